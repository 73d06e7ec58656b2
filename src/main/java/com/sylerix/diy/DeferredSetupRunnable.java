package com.sylerix.diy;

/**
 * Sends the login request of the detail screen; run on a background thread.
 * @see OSLWDetail
 */
final class DeferredSetupRunnable implements Runnable {
	final OSLWDetail activity;

	DeferredSetupRunnable(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void run() {
		// Started on a background thread by AccessClickListener, so the request stays off the UI
		// thread.
		OSLWDetail.login(activity);
	}
}
