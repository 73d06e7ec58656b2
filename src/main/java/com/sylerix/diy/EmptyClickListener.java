/*
 * Dialog button listener with an empty click handler, so pressing the button runs no code of its
 * own.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail detail;
	
	EmptyClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
	}
}
