/*
 * Dialog button listener that runs the store's loginTask on a new background thread and shows a
 * progress dialog meanwhile.
 */
package com.sylerix.diy;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class PubStoreLoginOkListener implements DialogInterface.OnClickListener {
	final OSLWPubStore owner;

	PubStoreLoginOkListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(DialogInterface dialog, int which) {
		new Thread(null, owner.loginTask, "MagentoBackground").start();
		// The dialog is indeterminate and cancelable, and it is kept so the login result handler
		// can dismiss it.
		owner.progressDialog = ProgressDialog.show(owner, null,
				owner.getString(R.string.accessos), true, true);
	}
}
