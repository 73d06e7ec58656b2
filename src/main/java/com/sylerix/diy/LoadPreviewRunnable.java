/*
 * Fetches the launcher app list only when the preview has none yet, then posts the refresh
 * runnable to the UI thread.
 */
package com.sylerix.diy;

final class LoadPreviewRunnable implements Runnable {

	LoadPreviewRunnable(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void run() {
	    if (preview.itemList == null)
	    	preview.itemList = DrawUtils.getLauncherApps(preview);
	    preview.runOnUiThread(preview.refreshRunnable);
	}
}
