/*
 * Shows the vertical animation sub-panel, records the outer animation panel's height and then
 * shows the vertical tip.
 */
package com.sylerix.diy;

import android.view.View;

final class VerticalTipClickListener implements View.OnClickListener {
	
	VerticalTipClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.showPanel(preview.animationYPanel);
		preview.panelHeight = preview.animationPanel.getHeight();
		preview.showTip(R.string.tip_vertical);
    }
}
