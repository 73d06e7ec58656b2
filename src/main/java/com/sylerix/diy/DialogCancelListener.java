/*
 * When a dialog is cancelled, for example with the back button, this asks the preview to cancel
 * its app list.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	DialogCancelListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onCancel(DialogInterface dialog) {
		preview.cancelAppList();
	}
}
