/*
 * Dialog confirmation handler that resets the engine's layers when the user accepts.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class ConfirmResetDialogClickListener implements DialogInterface.OnClickListener {
	
	ConfirmResetDialogClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;
	
	public final void onClick(DialogInterface dialog, int id) {
		preview.engine.resetLayers();
	}
}
