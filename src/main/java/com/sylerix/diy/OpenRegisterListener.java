/*
 * Dialog button handler that performs a click on the store's listByButton, then starts the
 * OSLWRegister activity.
 */
package com.sylerix.diy;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenRegisterListener implements DialogInterface.OnClickListener {
	final OSLWPubStore owner;

	OpenRegisterListener(OSLWPubStore store) {
		owner = store;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.listByButton.performClick();
		Intent intent = new Intent(owner, OSLWRegister.class);
		owner.startActivity(intent);
	}
}
