package com.sylerix.diy;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Launches the login request in a background thread and shows a progress dialog.
 */
final class AccessClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail activity;

	AccessClickListener(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Login runs on its own thread, and the indeterminate, cancelable progress dialog is shown
		// right after the thread starts.
		new Thread(null, activity.deferredSetup, "MagentoBackground").start();
		activity.loadingDialog = ProgressDialog.show(activity, null, activity.getString(R.string.accessos), true, true);
	}
}
