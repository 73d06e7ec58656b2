/*
 * Unhides the selected layer, shows the remove button in place of the add button, and shows the
 * show tip.
 */
package com.sylerix.diy;

import android.view.View;

final class ShowTipClickListener implements View.OnClickListener {
	
	ShowTipClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.engine.setSelectedHidden(false);
		preview.removeItemButton.setVisibility(View.VISIBLE);
		preview.addItemButton.setVisibility(View.GONE);
		preview.showTip(R.string.tip_show);
    }
}
