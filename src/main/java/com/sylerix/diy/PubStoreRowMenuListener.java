package com.sylerix.diy;

import android.view.View;

final class PubStoreRowMenuListener implements
		View.OnClickListener {
	final OSLWPubStore owner;

	PubStoreRowMenuListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(View v) {
		owner.listByButton.showContextMenu();
	}
}
