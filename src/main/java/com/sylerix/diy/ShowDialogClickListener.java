/*
 * Dialog button listener that asks the detail screen to show its managed dialog with id 3.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class ShowDialogClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail detail;
	
	ShowDialogClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		detail.showDialog(3);
	}
}
