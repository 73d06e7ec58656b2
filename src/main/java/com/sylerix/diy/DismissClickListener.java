/*
 * Dialog button listener that keeps a reference to the detail screen but does nothing when its
 * button is clicked.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

/**
 * Simply dismisses the dialog.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail activity;

	DismissClickListener(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
