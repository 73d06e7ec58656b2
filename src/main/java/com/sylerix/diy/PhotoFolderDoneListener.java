/*
 * Done button of the photo folder picker: hands the picker to
 * OSLWSelectPhotoFolder.finishSelection.
 */
package com.sylerix.diy;

import android.view.View;

final class PhotoFolderDoneListener implements View.OnClickListener {
	final OSLWSelectPhotoFolder owner;

	PhotoFolderDoneListener(OSLWSelectPhotoFolder folder) {
		this.owner = folder;
	}

	public final void onClick(View v) {
		OSLWSelectPhotoFolder.finishSelection(this.owner);
	}
}
