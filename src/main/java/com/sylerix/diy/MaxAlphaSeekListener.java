package com.sylerix.diy;

import android.widget.SeekBar;

final class MaxAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	MaxAlphaSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar seekBar, int alpha, boolean byUser) {
		preview.engine.setSelectedAlpha(alpha);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
