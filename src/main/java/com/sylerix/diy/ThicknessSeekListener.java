package com.sylerix.diy;

import android.widget.SeekBar;

final class ThicknessSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	ThicknessSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;
	
	public final void onProgressChanged(SeekBar seekBar, int fadeSpeed, boolean byUser) {
		preview.settings.setSelectedAlphaStep(fadeSpeed);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
