package com.sylerix.diy;

final class PhotoFolderUpdateRunnable implements Runnable {
	final PhotoFolderLoadRunnable owner;
	PhotoFolderUpdateRunnable(PhotoFolderLoadRunnable loadRunnable) {
		this.owner = loadRunnable;
	}

	public final void run() {
		
		this.owner.owner.progressDialog.dismiss();

		if (this.owner.owner.scanDone) {
			this.owner.owner.finish();
			return;
		}

		if ((OSLWSelectPhotoFolder.selectedPhotos == null)|| (OSLWSelectPhotoFolder.selectedPhotos.size() <= 0)) {
			return;
		}

		this.owner.owner.adapter.notifyDataSetChanged();
		
		for (int i = 0; i < OSLWSelectPhotoFolder.selectedPhotos.size(); i++) {

			PhotoFolder photoFolder = (PhotoFolder) OSLWSelectPhotoFolder.selectedPhotos.get(i);

			this.owner.owner.adapter.add(photoFolder);
		}

		this.owner.owner.adapter.notifyDataSetChanged();
		
	}
}
