package com.sylerix.diy;

import android.view.View;

final class PubStoreUpdateClickListener implements
		View.OnClickListener {
	final OSLWPubStore owner;

	PubStoreUpdateClickListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(View v) {
		owner.setMoreVisible(false);
	}
}
