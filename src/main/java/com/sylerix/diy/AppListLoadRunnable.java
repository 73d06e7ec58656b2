/*
 * Background job that lists launcher apps once, caching them on the activity, then hands the
 * activity's listLoader to the UI thread.
 */
package com.sylerix.diy;

final class AppListLoadRunnable implements Runnable {
	final OSLWSelectActivity owner;

	AppListLoadRunnable(OSLWSelectActivity activity) {
		this.owner = activity;
	}

	public final void run() {
		DrawUtils.logDebug("listing app...");

		if (this.owner.resolveInfos == null) {
			this.owner.resolveInfos = DrawUtils.getLauncherApps(this.owner);
		}

		this.owner.runOnUiThread(this.owner.listLoader);
	}
}
