/*
 * Dialog button listener that dismisses the dialog, clears the activity's shortcut and then
 * finishes the activity, in that order.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class SelectActivityClearListener implements
		DialogInterface.OnClickListener {
	final OSLWSelectActivity owner;
	
	SelectActivityClearListener(OSLWSelectActivity activity) {
		this.owner = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.clearShortcut();
		this.owner.finish();
	}
}
