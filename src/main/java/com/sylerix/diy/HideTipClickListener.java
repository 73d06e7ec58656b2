/*
 * Hides the selected layer, shows the add button in place of the remove button, and shows the hide
 * tip.
 */
package com.sylerix.diy;

import android.view.View;

final class HideTipClickListener implements View.OnClickListener {
	
	HideTipClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.engine.setSelectedHidden(true);
		preview.addItemButton.setVisibility(View.VISIBLE);
		preview.removeItemButton.setVisibility(View.GONE);
		preview.showTip(R.string.tip_hide);
    }
}
