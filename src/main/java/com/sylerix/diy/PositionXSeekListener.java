/*
 * Moves the selected layer horizontally with a slider whose middle value of 50 means no offset.
 */
package com.sylerix.diy;

import android.widget.SeekBar;

final class PositionXSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	PositionXSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
		// A pinned layer stays put, so the slider snaps back to the centre.
		if (preview.engine.isSelectedPinned())
			seekBar.setProgress(50);
		else
			preview.engine.setSelectedX(progress - 50);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
