package com.sylerix.diy;

final class PubStoreRefreshRunnable implements Runnable {
	final OSLWPubStore owner;

	PubStoreRefreshRunnable(OSLWPubStore store) {
		this.owner = store;
	}

	public final void run() {
		this.owner.login();
	}
}
