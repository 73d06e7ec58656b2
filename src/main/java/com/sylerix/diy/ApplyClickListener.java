/*
 * Handles the apply button by asking the preview to close its editor.
 */
package com.sylerix.diy;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener {

	ApplyClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.closeEditor();
	}
}
