/*
 * Click listener that sets animationXSlider to 50, the value at which EditorTest expects a layer
 * to have no x velocity.
 */
package com.sylerix.diy;

import android.view.View;

final class StopAnimationXClickListener implements View.OnClickListener {
	
	StopAnimationXClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.animationXSlider.setProgress(50);
    }
}
