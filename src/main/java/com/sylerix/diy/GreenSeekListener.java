/*
 * Writes the green slider's value into bits 8 to 15 of the selected layer's tint.
 */
package com.sylerix.diy;

import android.widget.SeekBar;

final class GreenSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	GreenSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;
	
	public final void onProgressChanged(SeekBar seekBar, int green, boolean byUser) {
		// When the alpha slider is at zero it is first raised to 128 before the colour changes.
		if (preview.colorAlphaSlider.getProgress() == 0) preview.colorAlphaSlider.setProgress(128);
		// For example, tint 0xFF112233 with green 0x80 becomes 0xFF118033.
		int color = (preview.engine.getSelectedTint() & 0xFFFF00FF) | (green << 8);
		preview.engine.setSelectedTint(color);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
