/*
 * Click listener whose only effect is to open the context menu of the store's listCategoryButton.
 */
package com.sylerix.diy;

import android.view.View;

final class PubStoreCategoryClickListener implements
		View.OnClickListener {
	final OSLWPubStore owner;
	
	PubStoreCategoryClickListener(OSLWPubStore store) {
		this.owner = store;
	}

	public final void onClick(View v) {
		owner.listCategoryButton.showContextMenu();
	}
}
