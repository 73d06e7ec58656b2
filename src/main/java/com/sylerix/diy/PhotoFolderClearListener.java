package com.sylerix.diy;

import android.view.View;

final class PhotoFolderClearListener implements View.OnClickListener {
	final OSLWSelectPhotoFolder owner;

	PhotoFolderClearListener(OSLWSelectPhotoFolder folder) {
		this.owner = folder;
	}

	public final void onClick(View v) {
		OSLWSelectPhotoFolder.selectedPhotos = null;
		this.owner.adapter.clear();
		this.owner.scanPhotos();
	}
}
