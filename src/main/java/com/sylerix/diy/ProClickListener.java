package com.sylerix.diy;

import android.content.Intent;
import android.preference.Preference;

// "background_settings"
final class ProClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettings owner;

	ProClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		this.owner.startActivity(new Intent(this.owner, OSLWSettingsBackground.class));
		return true;
	}
}
