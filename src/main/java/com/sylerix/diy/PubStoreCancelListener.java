/*
 * Empty dialog click handler for the store; clicking has no effect beyond the dialog's own.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class PubStoreCancelListener implements
		DialogInterface.OnClickListener {
	final OSLWPubStore owner;

	PubStoreCancelListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
