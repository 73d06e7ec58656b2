/*
 * Rescan button: forgets the shared scannedFolders result and the adapter's rows, then scans for
 * photos again.
 */
package com.sylerix.diy;

import android.view.View;

final class PhotoFolderRescanListener implements View.OnClickListener {
	final OSLWSelectPhotoFolder owner;

	PhotoFolderRescanListener(OSLWSelectPhotoFolder folder) {
		this.owner = folder;
	}

	public final void onClick(View v) {
		OSLWSelectPhotoFolder.scannedFolders = null;
		this.owner.adapter.clear();
		this.owner.scanPhotos();
	}
}
