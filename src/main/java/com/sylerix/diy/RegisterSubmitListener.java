/*
 * Click handler that shows an indeterminate, cancelable progress dialog and runs the activity's
 * signupTask on a new background thread, storing the dialog where RegisterResponseRunnable later
 * dismisses it.
 */
package com.sylerix.diy;

import android.app.ProgressDialog;
import android.view.View;

final class RegisterSubmitListener implements View.OnClickListener {
	final OSLWRegister owner;

	RegisterSubmitListener(OSLWRegister register) {
		this.owner = register;
	}

	public final void onClick(View v) {
		this.owner.progressDialog = ProgressDialog.show(this.owner, null, this.owner
				.getString(R.string.accessos), true, true);
		new Thread(null, this.owner.signupTask, "MagnetoBackground").start();
	}
}
