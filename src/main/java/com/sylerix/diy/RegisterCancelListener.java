/*
 * Click handler that closes the registration activity without sending anything.
 */
package com.sylerix.diy;

import android.view.View;

final class RegisterCancelListener implements View.OnClickListener {
	final OSLWRegister owner;

	RegisterCancelListener(OSLWRegister register) {
		this.owner = register;
	}

	public final void onClick(View v) {
		this.owner.finish();
	}
}
