/*
 * Click listener that sets alphaChangeSlider to 0, and its change listener sees this if the value
 * changed.
 */
package com.sylerix.diy;

import android.view.View;

final class StopAnimationAClickListener implements View.OnClickListener {
	
	StopAnimationAClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.alphaChangeSlider.setProgress(0);
    }
}
