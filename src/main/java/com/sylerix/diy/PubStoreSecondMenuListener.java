package com.sylerix.diy;

import android.view.View;

final class PubStoreSecondMenuListener implements
		View.OnClickListener {
	final OSLWPubStore owner;
	
	PubStoreSecondMenuListener(OSLWPubStore store) {
		this.owner = store;
	}

	public final void onClick(View v) {
		owner.listCategoryButton.showContextMenu();
	}
}
