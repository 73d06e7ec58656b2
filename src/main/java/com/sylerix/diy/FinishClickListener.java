/*
 * Dialog button listener that closes the detail screen it was built with by calling finish on it.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail detail;
	
	FinishClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		detail.finish();
	}
}
