/*
 * Dialog button handler that hides the store's loader, finishes the store only while a search
 * query is set, then selects the first tab if tabs exist.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class PubStoreExitListener implements
		DialogInterface.OnClickListener {
	final OSLWPubStore owner;

	PubStoreExitListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.hideLoader();

		if (owner.query != null && owner.query.length() > 0) {
			owner.finish();
		}

		OSLWTabs tabs = OSLWTabs.getInstance();

		if (tabs != null) {
			tabs.selectTab(0);
		}
	}
}
