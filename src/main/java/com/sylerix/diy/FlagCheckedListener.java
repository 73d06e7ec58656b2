package com.sylerix.diy;

import android.widget.CompoundButton;

final class FlagCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	FlagCheckedListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onCheckedChanged(CompoundButton v, boolean c) {
		preview.showTips = c;
		preview.saveEditScreenFile();
	}
}
