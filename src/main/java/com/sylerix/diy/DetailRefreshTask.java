/*
 * Runnable that reloads the comments of the given detail screen when run.
 */
package com.sylerix.diy;

final class DetailRefreshTask implements Runnable {
	final OSLWDetail detail;
	
	DetailRefreshTask(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void run() {
		OSLWDetail.loadComments(detail);
	}
}
