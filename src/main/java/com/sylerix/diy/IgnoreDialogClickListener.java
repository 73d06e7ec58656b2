/*
 * Dialog button handler with an empty body, so pressing this button changes nothing.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class IgnoreDialogClickListener implements DialogInterface.OnClickListener {
	
	IgnoreDialogClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(DialogInterface dialog, int id) {}
}
