/*
 * Writes the alpha slider's value into the top byte of the selected layer's tint.
 */
package com.sylerix.diy;

import android.widget.SeekBar;

final class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	AlphaSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar seekBar, int alpha, boolean byUser) {
	    // Keeps the RGB bits and replaces alpha, so tint 0x80112233 with alpha 255 becomes
	    // 0xFF112233.
	    int color = (preview.engine.getSelectedTint() & 0xFFFFFF) | (alpha << 24);
		preview.engine.setSelectedTint(color); }
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
