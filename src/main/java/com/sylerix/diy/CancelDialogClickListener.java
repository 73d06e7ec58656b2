/*
 * Dialog button handler with an empty body, so choosing this button changes nothing.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	
	CancelDialogClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(DialogInterface dialog, int id) {}
}
