/*
 * Opens OSLWSettingsPhoto, passing as "photonum" the photo count that BackgroundThreadTask reads
 * from the loaded wallpaper.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.preference.Preference;

// "photo_settings"
final class PhotoSettingsClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettings owner;

	PhotoSettingsClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(this.owner, OSLWSettingsPhoto.class);
		// The count is read at click time, so it may predate BackgroundThreadTask's update.
		intent.putExtra("photonum", this.owner.photoCount);
		this.owner.startActivity(intent);
		return true;
	}
}
