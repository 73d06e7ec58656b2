/*
 * Runnable that only calls the store's login(), on whatever thread runs it.
 */
package com.sylerix.diy;

final class PubStoreLoginRunnable implements Runnable {
	final OSLWPubStore owner;

	PubStoreLoginRunnable(OSLWPubStore store) {
		this.owner = store;
	}

	public final void run() {
		this.owner.login();
	}
}
