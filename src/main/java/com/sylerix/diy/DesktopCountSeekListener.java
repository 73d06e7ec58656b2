/*
 * Sets the number of virtual desktop screens from a slider, updates the label, resets the engine's
 * shared offsets and saves the setting.
 */
package com.sylerix.diy;

import android.widget.SeekBar;

final class DesktopCountSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	DesktopCountSeekListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
		// Progress 0 maps to 2 screens, so progress 3 gives 5.
		preview.setScreenText.setText(preview.getString(R.string.deskscreen) + (progress + 2));
		OSLWPreview.virtualScreens = progress + 2;
		WallpaperEngine.offsetX = WallpaperEngine.offsetY = 0;
		preview.saveEditScreenFile();
	}
	public final void onStartTrackingTouch(SeekBar seek) {}
	public final void onStopTrackingTouch(SeekBar seek) {}
}
