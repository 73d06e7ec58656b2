package com.sylerix.diy;

import android.content.Intent;
import android.preference.Preference;

// "oslwmgr": the manager
final class ManagerTabsClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettings owner;

	ManagerTabsClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		this.owner.startActivity(new Intent(this.owner, OSLWTabs.class));
		return true;
	}
}
