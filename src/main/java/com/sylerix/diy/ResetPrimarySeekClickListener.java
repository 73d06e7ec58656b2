package com.sylerix.diy;

import android.view.View;

final class ResetPrimarySeekClickListener implements View.OnClickListener {
	
	ResetPrimarySeekClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.animationXSlider.setProgress(50);
    }
}
