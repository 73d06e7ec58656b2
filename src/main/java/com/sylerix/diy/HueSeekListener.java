package com.sylerix.diy;

import android.widget.SeekBar;

final class HueSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	HueSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar p1, int hue, boolean byUser) {
		preview.settings.setSelectedFade((hue >= 180) ? (hue - 180) : ((hue - 180) + 360));
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
