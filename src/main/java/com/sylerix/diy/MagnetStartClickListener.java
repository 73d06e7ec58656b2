package com.sylerix.diy;

import android.content.DialogInterface;

final class MagnetStartClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail detail;

    MagnetStartClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		new Thread(null, new MagnetTask(this), "MagnetBackgroud").start();
    }
}
