/*
 * Runs OSLWDetail.loadDetail for the detail screen held by the retry listener.
 */
package com.sylerix.diy;

final class DetailRetryTask implements Runnable {
	final DetailRetryClickListener listener;
	
	DetailRetryTask(final DetailRetryClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		OSLWDetail.loadDetail(listener.detail);
	}
}
