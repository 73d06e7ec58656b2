/*
 * Dialog button listener that starts the registration screen from the detail screen it was given.
 * It does not finish the detail screen, so that screen stays on the back stack.
 */
package com.sylerix.diy;

import android.content.DialogInterface;
import android.content.Intent;

final class RegisterClickListener implements DialogInterface.OnClickListener {
	final OSLWDetail detail;
	
	RegisterClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		final Intent intent = new Intent(detail, OSLWRegister.class);
		detail.startActivity(intent);
	}
}
