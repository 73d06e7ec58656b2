package com.sylerix.diy;

import android.widget.SeekBar;

final class DesktopCountSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	DesktopCountSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar p1, int delta, boolean byUser) {
		preview.setScreenText.setText(preview.getString(R.string.deskscreen) + (delta + 2));
		OSLWPreview.virtualScreens = delta + 2;
		WallpaperEngine.offsetX = WallpaperEngine.offsetY = 0;
		preview.saveEditScreenFile();
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
