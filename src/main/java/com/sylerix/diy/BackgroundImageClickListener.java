/*
 * Preference click handler that passes the background settings screen to its own showCropDialog,
 * then returns true so the click counts as handled.
 */
package com.sylerix.diy;

import android.preference.Preference;

final class BackgroundImageClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettingsBackground owner;

	BackgroundImageClickListener(OSLWSettingsBackground settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		this.owner.showCropDialog(this.owner);
		return true;
	}
}
