package com.sylerix.diy;

import android.content.Intent;
import android.preference.Preference;

// "photo_settings"
final class BackgroundSettingsClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettings owner;

	BackgroundSettingsClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(this.owner, OSLWSettingsPhoto.class);
		intent.putExtra("photonum", this.owner.photoCount);
		this.owner.startActivity(intent);
		return true;
	}
}
