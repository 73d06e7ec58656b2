/*
 * Refreshes whichever store adapters exist, recycling their items and notifying their views, then
 * requests a garbage collection.
 */
package com.sylerix.diy;

final class AdapterRefreshRunnable implements Runnable {
	final OSLWPubStore owner;
	private final boolean refresh;

	AdapterRefreshRunnable(OSLWPubStore store) {
		this.owner = store;
		// The only constructor sets this true, so each run notifies after recycling.
		this.refresh = true;
	}

	public final void run() {

		if (owner.allAdapter != null) {

			owner.allAdapter.recycleAll(this.refresh);

			if (this.refresh) {

				owner.allAdapter.notifyDataSetChanged();
			}
		}

		if (owner.searchAdapter != null) {

			owner.searchAdapter.recycleAll(this.refresh);

			if (this.refresh) {

				owner.searchAdapter.notifyDataSetChanged();
			}
		}

		System.gc();
	}

}
