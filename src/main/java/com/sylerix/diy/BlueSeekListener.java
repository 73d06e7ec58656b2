/*
 * Writes the blue slider's value into the low byte of the selected layer's tint.
 */
package com.sylerix.diy;

import android.widget.SeekBar;

final class BlueSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	BlueSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar seekBar, int blue, boolean byUser) {
		// When the alpha slider is at zero it is first raised to 128 before the colour changes.
		if (preview.colorAlphaSlider.getProgress() == 0) preview.colorAlphaSlider.setProgress(128);
		// For example, tint 0xFF112233 with blue 0x80 becomes 0xFF112280.
		int color = (preview.engine.getSelectedTint() & 0xFFFFFF00) | blue;
		preview.engine.setSelectedTint(color);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
