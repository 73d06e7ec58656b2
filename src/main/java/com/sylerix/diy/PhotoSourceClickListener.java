/*
 * Preference click handler on the photo settings screen that opens OSLWSettingsPhotoSource as a
 * plain activity, without waiting for a result, and reports the click as handled.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.preference.Preference;

final class PhotoSourceClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettingsPhoto owner;

	PhotoSourceClickListener(OSLWSettingsPhoto settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		this.owner.startActivity(new Intent(this.owner, OSLWSettingsPhotoSource.class));
		return true;
	}
}
