/*
 * Maps the angle seek bar's progress to the engine's selected rotation.
 */
package com.sylerix.diy;

import android.widget.SeekBar;

final class AngleSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	AngleSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar seekBar, int angle, boolean byUser) {
		// Progress 180 gives 0, 270 gives 90 and 0 gives 180, so the bar's midpoint means no turn.
		preview.engine.setSelectedRotation((angle >= 180) ? (angle - 180) : ((angle - 180) + 360));
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
