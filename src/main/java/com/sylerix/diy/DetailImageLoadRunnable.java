/*
 * Runnable that calls OSLWDetail.loadImages for the detail screen given at construction.
 */
package com.sylerix.diy;

final class DetailImageLoadRunnable implements Runnable {
	final OSLWDetail detail;

	DetailImageLoadRunnable(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void run() {
		OSLWDetail.loadImages(detail);
	}
}
