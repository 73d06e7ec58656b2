/*
 * Runnable that calls OSLWDetail.downloadContent for the detail screen given at construction.
 */
package com.sylerix.diy;

final class DetailDownloadRunnable implements Runnable {
	final OSLWDetail detail;

	DetailDownloadRunnable(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void run() {
		OSLWDetail.downloadContent(detail);
	}
}
