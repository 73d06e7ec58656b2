/*
 * Preference click handler on the photo settings screen that opens a color picker starting at
 * WallpaperEngine.photoFrameColor, titled with the same string as the background color picker.
 */
package com.sylerix.diy;

import android.preference.Preference;

final class FrameColorClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettingsPhoto owner;

	FrameColorClickListener(OSLWSettingsPhoto settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		new ColorPickerDialog(this.owner, this.owner, this.owner.getString(R.string.settings_bg_color_dialog), WallpaperEngine.photoFrameColor).show();
		return true;
	}
}
