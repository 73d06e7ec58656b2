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
		 final String defaltKey = DrawUtils.readFirstLine(WallpaperEngine.defaultFile);
    	 final String seledKey = detail.lwpInfo.getString("lwpkey");
    	 // clear data
         DrawUtils.deleteRecursively(new File(WallpaperEngine.appLwpDir + "/" + seledKey), true);
         
         final File lwpfile = new File(WallpaperEngine.lwpDir + "/" + detail.lwpInfo.getString("lwpkey"));
         lwpfile.delete();

         final File previewfile = new File(WallpaperEngine.lwpDir + "/" + detail.lwpInfo.getString("lwpkey") + ".p");
         previewfile.delete();
        
         final File modfile = new File(WallpaperEngine.modDir + "/" + detail.lwpInfo.getString("lwpkey"));
         modfile.delete();
        
         DrawUtils.removeProperty(WallpaperEngine.listFile, detail.lwpInfo.getString("lwpkey"));

		 detail.installed = false;
		 detail.openDeleteView.setVisibility(View.GONE);
		 detail.installView.setVisibility(View.VISIBLE);
		 
		 DrawUtils.startBackgroundJob(detail.lwpInfo.getString("lwpkey"));
		 // reset default wallpaper
         if (seledKey.equals(defaltKey)) {
        	 final String firstKey = DrawUtils.getFirstKey(WallpaperEngine.listFile);
        	 if (firstKey != null) {
        		 DrawUtils.notifyWallpaperChanged(detail, firstKey);
        	 }
         }
	}
}
