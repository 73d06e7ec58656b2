package com.sylerix.diy;

import android.content.DialogInterface;

/**
 * Passes the entered text on to the detail screen.
 */
final class SaveNameClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail activity;

	SaveNameClickListener(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The text is read at click time and submitted in the background, even when empty.
		OSLWDetail.submitInBackground(activity, activity.commentEdit.getText().toString());
	}
}
