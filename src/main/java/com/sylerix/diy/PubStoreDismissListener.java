/*
 * Dialog click handler for the store whose body is empty, so it changes no state.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class PubStoreDismissListener implements
		DialogInterface.OnClickListener {
	final OSLWPubStore owner;

	PubStoreDismissListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
