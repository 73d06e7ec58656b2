package com.sylerix.diy;

/**
 * Runs a follow-up step of the detail screen.
 * @see OSLWDetail
 */
final class PostLoadRunnable implements Runnable {
	final OSLWDetail activity;

	PostLoadRunnable(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void run() {
		if (activity.loadFailed)
			activity.showDialog(1);
		else
			OSLWDetail.setupDetailView(activity);
	}
}
