/*
 * Fills a static list of photo folders from external storage, or reuses it when already filled. A
 * first scan walks each path from a PhotoSource, advancing the progress dialog, and folds
 * consecutive files with one parent into a PhotoFolder holding count and newest file; a later run
 * only re-marks selection from WallpaperEngine.photoFolder. Either way PhotoFolderUpdateRunnable
 * is posted to the UI thread.
 */
package com.sylerix.diy;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

final class PhotoFolderLoadRunnable implements Runnable {
	final OSLWSelectPhotoFolder owner;

	PhotoFolderLoadRunnable(OSLWSelectPhotoFolder folder) {
		this.owner = folder;
	}

	public final void run() {
		int i = 0;
		String[] savedFolders;
		String[] selectedFolders;
		
		try {
			if (OSLWSelectPhotoFolder.scannedFolders == null) {
				// The first scan stores the selection on the activity; the refresh branch below
				// uses a local copy instead.
				this.owner.selectedPaths = new Vector<String>();

				selectedFolders = WallpaperEngine.photoFolder.split("\n");
				
				while (i < selectedFolders.length) {
					this.owner.selectedPaths.add(selectedFolders[i]);
					i++;
				}

				OSLWSelectPhotoFolder.scannedFolders = new ArrayList<PhotoFolder>();
				// Empty until the first file arrives, which sends that file down the same-folder
				// branch.
				String folderPath = "";

				String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

				PhotoSource photoSource = new PhotoSource(this.owner, storagePath, true, -1);

				int total = photoSource.getCount();

				int fileCount = 0;
				long latestModified = 0L;
				String latestFile = "";

				this.owner.progressDialog.setMax(total);

				i = 0;
				
				// Files arrive grouped by folder; one entry per folder with its count and newest file.
				while (i < total && !this.owner.scanCancelled) {

					this.owner.progressDialog.setProgress(i);

					String filePath = photoSource.next();

					if (filePath != null) {
						
						File file = new File(filePath);

						String parentPath = file.getParent();
						

						// Worked case: a/1 (time 5), a/2 (time 3), b/3 (time 7); at b/3 this emits
						// a with 2 files, newest a/1, and b/3 starts a fresh group.
						if ((folderPath.length() > 0) && (!parentPath.equals(folderPath))) {

							PhotoFolder photoFolder = new PhotoFolder(folderPath, fileCount, latestModified, latestFile);

							photoFolder.setSelected(this.owner.selectedPaths.contains(folderPath));
							
							OSLWSelectPhotoFolder.scannedFolders.add(photoFolder);
							
							latestFile = file.getAbsolutePath();
							
							latestModified = file.lastModified();
							
							fileCount = 1;
							
							folderPath = parentPath;
						} else {

							fileCount++;
							
							// Zero means the group has no newest file yet; ties keep the earlier
							// file.
							if ((latestModified != 0L) && (file.lastModified() <= latestModified)) {
								
								folderPath = parentPath;

							} else {
								latestModified = file.lastModified();
								
								latestFile = file.getAbsolutePath();
								
								folderPath = parentPath;
							}
							
						}
						
						// The final group is emitted only here, so only when the last index yields
						// a path.
						if (i + 1 == total) {

							PhotoFolder photoFolder = new PhotoFolder(folderPath, fileCount, latestModified, latestFile);

							photoFolder.setSelected(this.owner.selectedPaths.contains(folderPath));
							
							OSLWSelectPhotoFolder.scannedFolders.add(photoFolder);

						}

					}

					i++;
				}

				// Reached after a cancellation too, since the loop simply stops.
				photoSource.close();

			} else {

				Vector<String> selectedPaths = new Vector<String>();

				// A null or empty setting leaves no folder selected.
				if ((WallpaperEngine.photoFolder != null)&& (WallpaperEngine.photoFolder.length() > 0)) {
					
					savedFolders = WallpaperEngine.photoFolder.split("\n");
					
				} else {
					savedFolders = null;
				}

				if (savedFolders != null) {
					for (i = 0; i < savedFolders.length; i++) {
						selectedPaths.add(savedFolders[i]);
					}
				}

				i = 0;
				
				while (i < OSLWSelectPhotoFolder.scannedFolders.size()) {

					PhotoFolder photoFolder = (PhotoFolder) OSLWSelectPhotoFolder.scannedFolders.get(i);

					photoFolder.setSelected(selectedPaths.contains(photoFolder.getPath()));
					
					i++;
				}
			}

			// Posted even after a cancelled scan; the update runnable checks the flag.
			this.owner.runOnUiThread(new PhotoFolderUpdateRunnable(this));
			
		} catch (Exception e) {
			// a scan that broke off is not kept: the next opening scans again
			OSLWSelectPhotoFolder.scannedFolders = null;
			this.owner.progressDialog.dismiss();
		}
	}
}
