/*
 * Uninstalls the wallpaper shown on a detail screen when its dialog button is clicked. It deletes
 * the wallpaper's data folder and its files and removes its key from the list file. It then swaps
 * the screen's delete view for the install view and reports the removal. If the removed wallpaper
 * was the default, a new default is chosen.
 */
package com.sylerix.diy;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

final class DeleteAppClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail detail;
	
	DeleteAppClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		 // Read before anything is deleted, so the removed key can still be compared with the
		 // stored default afterwards.
		 final String defaultKey = DrawUtils.readFirstLine(WallpaperEngine.defaultFile);
    	 final String selectedKey = detail.lwpInfo.getString("lwpkey");
    	 // clear data
         DrawUtils.deleteRecursively(new File(WallpaperEngine.appLwpDir + "/" + selectedKey), true);
         
         final File lwpFile = new File(WallpaperEngine.lwpDir + "/" + detail.lwpInfo.getString("lwpkey"));
         lwpFile.delete();

         final File previewFile = new File(WallpaperEngine.lwpDir + "/" + detail.lwpInfo.getString("lwpkey") + ".p");
         previewFile.delete();
        
         final File modFile = new File(WallpaperEngine.modDir + "/" + detail.lwpInfo.getString("lwpkey"));
         modFile.delete();
        
         DrawUtils.removeProperty(WallpaperEngine.listFile, detail.lwpInfo.getString("lwpkey"));

		 detail.installed = false;
		 detail.openDeleteView.setVisibility(View.GONE);
		 detail.installView.setVisibility(View.VISIBLE);
		 
		 DrawUtils.reportUninstall(detail.lwpInfo.getString("lwpkey"));
		 // reset default wallpaper
         if (selectedKey.equals(defaultKey)) {
        	 // Reached only when the removed key was the default: the first key left in the list
        	 // becomes the new default. If getFirstKey returns null, no new default is set.
        	 final String firstKey = DrawUtils.getFirstKey(WallpaperEngine.listFile);
        	 if (firstKey != null) {
        		 DrawUtils.notifyWallpaperChanged(detail, firstKey);
        	 }
         }
	}
}
