/*
 * Dialog button handler that sets cropEnabled to false on the background settings screen and then
 * starts pickImage, so the flag is already recorded when the pick begins.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class CropOffClickListener implements DialogInterface.OnClickListener {
	final OSLWSettingsBackground owner;

	CropOffClickListener(OSLWSettingsBackground settings) {
		this.owner = settings;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.owner.cropEnabled = false;
		OSLWSettingsBackground.pickImage(this.owner);
	}
}
