package com.sylerix.diy;

import android.content.DialogInterface;

/**
 * Passes an empty text on to the detail screen.
 */
final class ClearNameClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail activity;

	ClearNameClickListener(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Submits an empty string in the background in place of any entered text.
		OSLWDetail.submitInBackground(activity, "");
	}
}
