/*
 * Click listener that sets animationYSlider to 50, the same middle value the x reset uses.
 */
package com.sylerix.diy;

import android.view.View;

final class StopAnimationYClickListener implements View.OnClickListener {
	
	StopAnimationYClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) { 
		preview.animationYSlider.setProgress(50);
	}
}
