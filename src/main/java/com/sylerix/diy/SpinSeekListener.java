/*
 * Seek bar listener that passes every progress change, whether made by the user or by code, to the
 * engine as the selected spin.
 */
package com.sylerix.diy;

import android.widget.SeekBar;

final class SpinSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	SpinSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
	 	// Progress equal to rotateCenter maps to spin 0, and lower progress gives a negative spin.
	 	preview.engine.setSelectedSpin(progress - OSLWPreview.rotateCenter);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
