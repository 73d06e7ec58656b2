package com.sylerix.diy;

import android.view.View;

final class ShowDialogClickListener2 implements View.OnClickListener {

	ShowDialogClickListener2(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) { 
		preview.showDialog(0);
	}
}
