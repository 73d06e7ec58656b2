/*
 * Copies a checkbox's state into the preview's showTips flag and saves the edit screen file
 * straight away.
 */
package com.sylerix.diy;

import android.widget.CompoundButton;

final class FlagCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	FlagCheckedListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		preview.showTips = isChecked;
		preview.saveEditScreenFile();
	}
}
