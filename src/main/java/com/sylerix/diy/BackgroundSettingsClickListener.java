/*
 * Opens the OSLWSettingsBackground screen when the "background_settings" preference is clicked.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.preference.Preference;

// "background_settings"
final class BackgroundSettingsClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettings owner;

	BackgroundSettingsClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		// Returning true marks the click handled, so the preference takes no default action.
		this.owner.startActivity(new Intent(this.owner, OSLWSettingsBackground.class));
		return true;
	}
}
