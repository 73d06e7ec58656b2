package com.sylerix.diy;

import android.content.DialogInterface;

/**
 * Hands the cancelling of a dialog back to the detail screen.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
	final OSLWDetail activity;

	CancelListener(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling the dialog is handed to OSLWDetail.cancelDownload.
		OSLWDetail.cancelDownload(activity);
	}
}
