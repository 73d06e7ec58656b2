/*
 * Click handler that starts the store's search through the activity's onSearchRequested.
 */
package com.sylerix.diy;

import android.view.View;

final class PubStoreSearchListener implements
		View.OnClickListener {
	final OSLWPubStore owner;

	PubStoreSearchListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(View v) {
		owner.onSearchRequested();
	}
}
