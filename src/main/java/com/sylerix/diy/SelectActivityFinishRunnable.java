/*
 * Step that dismisses the loading dialog, then finishes the activity if cancelled or else fills
 * its list.
 */
package com.sylerix.diy;

final class SelectActivityFinishRunnable implements Runnable {
	final OSLWSelectActivity owner;

	SelectActivityFinishRunnable(OSLWSelectActivity activity) {
		this.owner = activity;
	}

	public final void run() {
		this.owner.loadingDialog.dismiss();

		if (this.owner.cancelled) {
			this.owner.finish();
			return;
		}

		this.owner.fillList();
	}
}
