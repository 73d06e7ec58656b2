/*
 * Turns progress messages into updates of the detail screen's download dialog; only messages whose
 * type is 1000 are handled, and others are ignored.
 */
package com.sylerix.diy;

import android.os.Handler;
import android.os.Message;

/**
 * Progress handler for LWP content download.
 */
final class DownloadProgressHandler extends Handler {
	final OSLWDetail activity;

	DownloadProgressHandler(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.getData().getInt("type")) {
			case 1000: {
				long totalSize = msg.getData().getLong("total");
				long currentBytes = msg.getData().getLong("current");
				// Multiplying before dividing keeps the long math exact: 512 of 2048 bytes gives
				// 25; at 100 the text switches to installing.
				int progress = (int) (100 * currentBytes / totalSize);
				activity.progressDialog.setMessage(activity.getString(R.string.saving) + ' '
						+ currentBytes + '/' + totalSize);
				activity.progressDialog.setProgress(progress);
				if (progress >= 100) {
					activity.progressDialog.setMessage(activity.getString(R.string.installing));
				}
				break;
			}
		}
	}
}
