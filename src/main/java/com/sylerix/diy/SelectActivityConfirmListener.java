package com.sylerix.diy;

import android.content.DialogInterface;

final class SelectActivityConfirmListener implements
		DialogInterface.OnClickListener {
	final OSLWSelectActivity owner;
	
	SelectActivityConfirmListener(OSLWSelectActivity activity) {
		this.owner = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.applySelectedActivity();
		this.owner.finish();
	}
}
