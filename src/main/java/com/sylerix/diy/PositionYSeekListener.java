package com.sylerix.diy;

import android.widget.SeekBar;

final class PositionYSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	PositionYSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar p1, int delta, boolean byUser) {
		if (preview.settings.isSelectedActive())
			p1.setProgress(50);
		else
			preview.settings.setSelectedY(delta - 50);
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
