package com.sylerix.diy;

import android.content.DialogInterface;

/**
 * Simply dismisses the message box.
 */
final class NeutralClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail activity;

	NeutralClickListener(OSLWDetail detail) {
		activity = detail;
	}

	/**
	 * No action is needed, because the dialog closes itself after a button click.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
