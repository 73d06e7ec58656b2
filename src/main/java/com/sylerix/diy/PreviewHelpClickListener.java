/*
 * Clicking the view this listener is attached to opens the preview's managed dialog with id 0.
 */
package com.sylerix.diy;

import android.view.View;

final class PreviewHelpClickListener implements View.OnClickListener {

	PreviewHelpClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) { 
		preview.showDialog(0);
	}
}
