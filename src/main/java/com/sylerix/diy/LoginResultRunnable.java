package com.sylerix.diy;

import android.widget.Toast;

/**
 * Display the results of the authentication and either fail or save user credentials.
 * This step is run when the authentication thread is done, and so is in the UI thread.
 * @see OSLWDetail
 */
final class LoginResultRunnable implements Runnable {
	final OSLWDetail activity;

	LoginResultRunnable(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void run() {
		if (!activity.paused) {
			activity.loadingDialog.dismiss();
			// A null result means no response. A loginrsp of "0" means success, and anything else
			// is a failed login.
			if (activity.loginResult == null)
				// if a network error occurred
				DrawUtils.showIconDialog(activity, activity.getString(R.string.warning), R.drawable.warning,
						activity.getString(R.string.neterr));
			else {
				// login success or failure
				if ("0".equals(activity.loginResult.get("loginrsp"))) {
					// Credentials are read from the edit fields at result time and are saved only
					// on success.
					String username = activity.loginUserEdit.getText().toString();
					String password = activity.loginPasswordEdit.getText().toString();
					DrawUtils.saveUserInfo(activity, username, password);
					// Success opens dialog 6, and failure shows dialog 3 again.
					activity.showDialog(6);
				} else {
					Toast.makeText(activity, R.string.loginerr, Toast.LENGTH_LONG).show();
					activity.showDialog(3);
				}
			}
		}
	}
}
