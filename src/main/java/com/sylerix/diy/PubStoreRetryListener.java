/*
 * Dialog button listener that restarts loading with the store's listMode, categoryIndex and
 * current adapter as they stand when the button is clicked.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class PubStoreRetryListener implements DialogInterface.OnClickListener {
	final OSLWPubStore owner;
	
	PubStoreRetryListener(OSLWPubStore store) {
		this.owner = store;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.startLoad(this.owner.listMode, this.owner.categoryIndex,
				this.owner.currentAdapter());
	}
}
