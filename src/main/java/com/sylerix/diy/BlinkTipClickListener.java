/*
 * Shows the blink animation sub-panel, records the outer animation panel's height and then shows
 * the blink tip.
 */
package com.sylerix.diy;

import android.view.View;

final class BlinkTipClickListener implements View.OnClickListener {
	
	BlinkTipClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.showPanel(preview.animationAPanel);
		preview.panelHeight = preview.animationPanel.getHeight();
		preview.showTip(R.string.tip_blink);
    }
}
