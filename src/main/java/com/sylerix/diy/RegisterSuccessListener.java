/*
 * Button handler for the signup success dialog that closes the register activity reached through
 * the response runnable.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class RegisterSuccessListener implements DialogInterface.OnClickListener {
	final RegisterResponseRunnable owner;

	RegisterSuccessListener(RegisterResponseRunnable responseRunnable) {
		this.owner = responseRunnable;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.finish();
	}
}
