/*
 * Unpins and unhides the selected layer, shows the pin-on button in place of the pin-off button,
 * and shows the unlock tip.
 */
package com.sylerix.diy;

import android.view.View;

final class UnlockTipClickListener implements View.OnClickListener {
	
	UnlockTipClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.engine.setSelectedPinned(false);
		preview.engine.setSelectedHidden(false);
		preview.pinOffButton.setVisibility(View.GONE);
		preview.pinOnButton.setVisibility(View.VISIBLE);
		preview.showTip(R.string.tip_unlock);
    }
}
