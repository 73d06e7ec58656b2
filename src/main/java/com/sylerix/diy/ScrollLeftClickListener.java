/*
 * Click listener that scrolls the preview surface by -1, hides the panels, then shows the
 * left/right panel.
 */
package com.sylerix.diy;

import android.view.View;

final class ScrollLeftClickListener implements View.OnClickListener {
	
	ScrollLeftClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) { 
		preview.surface.scrollScreen(-1);
		preview.hidePanels();
		preview.showLeftRightPanel();
	}
}
