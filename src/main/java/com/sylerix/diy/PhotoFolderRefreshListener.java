package com.sylerix.diy;

import android.view.View;

final class PhotoFolderRefreshListener implements View.OnClickListener {
	final OSLWSelectPhotoFolder owner;

	PhotoFolderRefreshListener(OSLWSelectPhotoFolder folder) {
		this.owner = folder;
	}

	public final void onClick(View v) {
		OSLWSelectPhotoFolder.finishSelection(this.owner);
	}
}
