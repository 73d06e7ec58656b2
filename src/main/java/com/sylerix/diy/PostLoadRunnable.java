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
		OSLWDetail.access$3900(activity);
	}
}
