/*
 * Handler that, when a dialog is cancelled, passes its photo-folder activity to the static
 * cancelScan.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class PhotoFolderCancelListener implements DialogInterface.OnCancelListener {
	final OSLWSelectPhotoFolder owner;

	PhotoFolderCancelListener(OSLWSelectPhotoFolder folder) {
		this.owner = folder;
	}

	public final void onCancel(DialogInterface dialog) {
		OSLWSelectPhotoFolder.cancelScan(this.owner);
	}
}
