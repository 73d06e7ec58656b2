/*
 * Preference click handler for the background settings screen: it opens a color picker that starts
 * at WallpaperEngine.ownBackgroundColorVal and reports the click as handled.
 */
package com.sylerix.diy;

import android.preference.Preference;

final class BackgroundColorClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettingsBackground owner;

	BackgroundColorClickListener(OSLWSettingsBackground settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		// The settings screen is passed as both of the dialog's first two arguments.
		new ColorPickerDialog(this.owner, this.owner, this.owner.getString(R.string.settings_bg_color_dialog), WallpaperEngine.ownBackgroundColorVal).show();
		return true;
	}
}
