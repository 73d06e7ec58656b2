/*
 * Click handler that calls setMoreVisible(false) on the store, then opens the context menu
 * registered on listByButton.
 */
package com.sylerix.diy;

import android.view.View;

final class PubStoreMenuButtonListener implements
		View.OnClickListener {
	final OSLWPubStore owner;

	PubStoreMenuButtonListener(OSLWPubStore store) {
		this.owner = store;
	}

	public final void onClick(View v) {
		this.owner.setMoreVisible(false);
		this.owner.listByButton.showContextMenu();
	}
}
