package com.sylerix.diy;

/**
 * Runs a deferred step of the detail screen.
 * @see OSLWDetail
 */
final class DeferredSetupRunnable implements Runnable {
	final OSLWDetail activity;

	DeferredSetupRunnable(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void run() {
		OSLWDetail.login(activity);
	}
}
