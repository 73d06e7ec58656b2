package com.sylerix.diy;

import android.view.View;

final class ZeroSeekClickListener implements View.OnClickListener {
	
	ZeroSeekClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
		preview.alphaChangeSlider.setProgress(0);
    }
}
