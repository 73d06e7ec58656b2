/*
 * Dialog button handler, the counterpart of CropOffClickListener: it sets cropEnabled to true on
 * the background settings screen before pickImage starts.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class CropOnClickListener implements DialogInterface.OnClickListener {
	final OSLWSettingsBackground owner;

	CropOnClickListener(OSLWSettingsBackground settings) {
		this.owner = settings;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.owner.cropEnabled = true;
		OSLWSettingsBackground.pickImage(this.owner);
	}
}
