/*
 * Click listener that returns rotateSlider to rotateCenter, the progress that SpinSeekListener
 * turns into a spin of 0.
 */
package com.sylerix.diy;

import android.view.View;

final class StopAnimationRClickListener implements View.OnClickListener {
	
	StopAnimationRClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v){ 
		preview.rotateSlider.setProgress(OSLWPreview.rotateCenter);
	}
}
