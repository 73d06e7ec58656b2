package com.sylerix.diy;

import android.widget.SeekBar;

/**
 * Sets the selected layer's scale from a slider centred at 50.
 */
final class ScaleSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	ScaleSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;
	
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
		// Each step changes the scale by 2 percent, so progress 0 gives 0, 50 gives 1 and 100
		// gives 2.
		preview.engine.setSelectedScale(1F + (progress - 50)*.02F);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
