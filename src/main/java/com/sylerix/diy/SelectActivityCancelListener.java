/*
 * When a dialog is cancelled, hands control to the activity's handleDialogCancel.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class SelectActivityCancelListener implements DialogInterface.OnCancelListener {
	final OSLWSelectActivity owner;

	SelectActivityCancelListener(OSLWSelectActivity activity) {
		this.owner = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		this.owner.handleDialogCancel();
	}
}
