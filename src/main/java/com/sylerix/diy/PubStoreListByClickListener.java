/*
 * Click listener whose only effect is to open the context menu of the store's listByButton.
 */
package com.sylerix.diy;

import android.view.View;

final class PubStoreListByClickListener implements
		View.OnClickListener {
	final OSLWPubStore owner;

	PubStoreListByClickListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(View v) {
		owner.listByButton.showContextMenu();
	}
}
