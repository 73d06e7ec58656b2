/*
 * Writes the red slider's value into bits 16 to 23 of the selected layer's tint.
 */
package com.sylerix.diy;

import android.widget.SeekBar;

final class RedSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	RedSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar seekBar, int red, boolean byUser) {
		// When the alpha slider is at zero it is first raised to 128 before the colour changes.
		if (preview.colorAlphaSlider.getProgress() == 0) preview.colorAlphaSlider.setProgress(128);
		// For example, tint 0xFF112233 with red 0x80 becomes 0xFF802233.
		int color = (preview.engine.getSelectedTint() & 0xFF00FFFF) | (red << 16);
		preview.engine.setSelectedTint(color);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
