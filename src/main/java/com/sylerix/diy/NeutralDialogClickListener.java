/*
 * Neutral dialog button handler with an empty body, so pressing it changes nothing.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class NeutralDialogClickListener implements DialogInterface.OnClickListener {
	
	NeutralDialogClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;
	
	public final void onClick(DialogInterface dialog, int id) {}
}
