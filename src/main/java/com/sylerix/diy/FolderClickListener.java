/*
 * Preference click handler on the photo source settings that starts OSLWSelectPhotoFolder for a
 * result with request code 0, so the result returns to that settings screen.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.preference.Preference;

final class FolderClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettingsPhotoSource owner;

	FolderClickListener(OSLWSettingsPhotoSource settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		this.owner.startActivityForResult(new Intent(this.owner, OSLWSelectPhotoFolder.class), 0);
		return true;
	}
}
