package com.sylerix.diy;

/**
 * Once the wallpaper details have loaded, shows the error dialog
 * if loading failed or else sets up the detail view.
 * @see OSLWDetail
 */
final class PostLoadRunnable implements Runnable {
	final OSLWDetail activity;

	PostLoadRunnable(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void run() {
		// Dialog 1 is the load error, and the detail view is built only when loading succeeded.
		if (activity.loadFailed)
			activity.showDialog(1);
		else
			OSLWDetail.setupDetailView(activity);
	}
}
