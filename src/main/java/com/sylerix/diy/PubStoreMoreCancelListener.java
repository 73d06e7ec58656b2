/*
 * Click listener that calls setMoreVisible(false) on the store and does nothing else.
 */
package com.sylerix.diy;

import android.view.View;

final class PubStoreMoreCancelListener implements
		View.OnClickListener {
	final OSLWPubStore owner;

	PubStoreMoreCancelListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(View v) {
		owner.setMoreVisible(false);
	}
}
