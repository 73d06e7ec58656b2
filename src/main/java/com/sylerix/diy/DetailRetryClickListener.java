/*
 * Retries loading the detail screen when its dialog button is clicked.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class DetailRetryClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail detail;

    DetailRetryClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// Loading runs on a new thread through DetailRetryTask, off the UI thread.
		new Thread(null, new DetailRetryTask(this), "MagnetBackgroud").start();
    }
}
