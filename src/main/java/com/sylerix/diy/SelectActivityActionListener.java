/*
 * Dialog click handler that asks the select-activity screen to show its loading dialog.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class SelectActivityActionListener implements
		DialogInterface.OnClickListener {
	final OSLWSelectActivity owner;

	SelectActivityActionListener(OSLWSelectActivity activity) {
		this.owner = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.showLoadingDialog();
	}
}
