/*
 * Dialog click handler that makes the store show its managed dialog with id 3.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class ShowErrorDialogListener implements DialogInterface.OnClickListener {
	final OSLWPubStore owner;

	ShowErrorDialogListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.showDialog(3);
	}
}
