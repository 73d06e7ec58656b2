/*
 * Runs on the UI thread after a folder load: dismisses progress, finishes the activity if the scan
 * was cancelled, and otherwise appends every cached folder to the adapter.
 */
package com.sylerix.diy;

final class PhotoFolderUpdateRunnable implements Runnable {
	final PhotoFolderLoadRunnable owner;
	PhotoFolderUpdateRunnable(PhotoFolderLoadRunnable loadRunnable) {
		this.owner = loadRunnable;
	}

	public final void run() {
		
		this.owner.owner.progressDialog.dismiss();

		if (this.owner.owner.scanCancelled) {
			this.owner.owner.finish();
			return;
		}

		// A null or empty cache leaves the adapter untouched.
		if ((OSLWSelectPhotoFolder.scannedFolders == null)|| (OSLWSelectPhotoFolder.scannedFolders.size() <= 0)) {
			return;
		}

		this.owner.owner.adapter.notifyDataSetChanged();
		
		for (int i = 0; i < OSLWSelectPhotoFolder.scannedFolders.size(); i++) {

			PhotoFolder photoFolder = (PhotoFolder) OSLWSelectPhotoFolder.scannedFolders.get(i);

			this.owner.owner.adapter.add(photoFolder);
		}

		this.owner.owner.adapter.notifyDataSetChanged();
		
	}
}
