package com.sylerix.diy;

import android.widget.SeekBar;

final class FadeSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	FadeSpeedSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;
	
	public final void onProgressChanged(SeekBar seekBar, int fadeSpeed, boolean byUser) {
		preview.engine.setSelectedFadeSpeed(fadeSpeed);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
