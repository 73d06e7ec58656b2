package com.sylerix.diy;

final class AppListLoadRunnable implements Runnable {
	final OSLWSelectActivity owner;

	AppListLoadRunnable(OSLWSelectActivity activity) {
		this.owner = activity;
	}

	public final void run() {
		AppUtils.logDebug("listing app...");

		if (this.owner.resolveInfos == null) {
			this.owner.resolveInfos = AppUtils.getLauncherApps(this.owner);
		}

		this.owner.runOnUiThread(this.owner.listLoader);
	}
}
