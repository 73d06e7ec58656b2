/*
 * Shows the rotate animation sub-panel, records the outer animation panel's height and then shows
 * the rotate tip.
 */
package com.sylerix.diy;

import android.view.View;

final class RotateTipClickListener implements View.OnClickListener {

	RotateTipClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.showPanel(preview.animationRPanel);
		preview.panelHeight = preview.animationPanel.getHeight();
		preview.showTip(R.string.tip_rotate);
    }
}
