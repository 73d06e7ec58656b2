/*
 * Dismisses the dialog, and starts loading the app list only when the dialog was built with the
 * shortcut icon.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class ShortcutDialogClickListener implements DialogInterface.OnClickListener {
	
	ShortcutDialogClickListener(OSLWPreview p, final int icon) { 
		preview = p;
		iconRes = icon;
    }
	final OSLWPreview preview;
    final private int iconRes;

	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		if (iconRes == R.drawable.shortcut)
			preview.loadAppList();
	}
}
