/*
 * Turns the register activity's errorMessage and signupResult into user feedback, after closing
 * the progress dialog. Checks run in order: a local error message, a missing result, a suggested
 * nickname, then the signuprsp code, each branch ending the run.
 */
package com.sylerix.diy;

import android.app.AlertDialog;

final class RegisterResponseRunnable implements Runnable {
	final OSLWRegister owner;

	RegisterResponseRunnable(OSLWRegister register) {
		this.owner = register;
	}

	public final void run() {
		try {
			// Any failure in dismissing is ignored so the result below is still handled.
			this.owner.progressDialog.dismiss();
		} catch (Exception e) {
		}

		// errorMessage must not be null, since its length is read.
		if (this.owner.errorMessage.length() > 0) {
			this.owner.showMessage(this.owner.errorMessage);
			return;
		}

		if (this.owner.signupResult == null) {
			this.owner.showMessage(this.owner.getString(R.string.neterr));
			return;
		}

		String nickSuggestion = this.owner.signupResult.get("nicksugg");

		if ((nickSuggestion != null) && (nickSuggestion.length() > 0)) {
			this.owner.usernameField.getText().toString();
			this.owner.showMessage(this.owner.getString(R.string.nickuse) + " "
					+ nickSuggestion);
			// The suggested name replaces the typed one and takes focus.
			this.owner.usernameField.setText(nickSuggestion);
			this.owner.usernameField.requestFocus();
			return;
		}

		String signupResponse = this.owner.signupResult.get("signuprsp");

		// Only "0" counts as success; it saves the trimmed username and password, and the dialog's
		// OK closes this screen.
		if ("0".equals(signupResponse)) {
			DrawUtils.saveUserInfo(this.owner, OSLWRegister.getTrimmedText(this.owner.usernameField),
					OSLWRegister.getTrimmedText(this.owner.passwordField));

			new AlertDialog.Builder(this.owner).setIcon(R.drawable.option)
					.setTitle(R.string.signup).setMessage(R.string.signupgood)
					.setPositiveButton("OK", new RegisterSuccessListener(this))
					.create().show();
		} else if ("9999".equals(signupResponse)) {
			this.owner.showMessage(this.owner.getString(R.string.neterr));
		} else if ("9009".equals(signupResponse)) {
			this.owner.showMessage(this.owner.getString(R.string.nickuse2));
			this.owner.usernameField.setText("");
			this.owner.usernameField.requestFocus();
		} else if ("9001".equals(signupResponse)) {
			this.owner.showMessage(this.owner.getString(R.string.emailerr));
			this.owner.emailField.setText("");
			this.owner.emailField.requestFocus();
		} else if (("9007".equals(signupResponse))
				|| ("9008".equals(signupResponse))) {
			this.owner.showMessage(this.owner.getString(R.string.doberr));
		} else {
			// Unlisted codes show the code after the generic error text; a missing code appears as
			// "null".
			this.owner.showMessage(this.owner.getString(R.string.signuperr) + " "
					+ signupResponse);
		}
	}
}
