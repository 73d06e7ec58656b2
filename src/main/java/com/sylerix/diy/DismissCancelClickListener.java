/*
 * Dialog button that turns tips off, unchecks the tips checkbox so it matches the flag, and
 * dismisses the dialog.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class DismissCancelClickListener implements DialogInterface.OnClickListener {
	
	DismissCancelClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(DialogInterface dialog, int id) {
		preview.showTips = false;
		preview.showTipCheckBox.setChecked(false);
		dialog.dismiss();
	}
}
