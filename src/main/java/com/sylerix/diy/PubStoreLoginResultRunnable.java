/*
 * Handles a finished store login in four outcomes. It first dismisses the progress dialog. If no
 * result map came back, it shows a network error. If the code is not "0", it shows a login error
 * and dialog 3. On success it saves the credentials and reloads the full list.
 */
package com.sylerix.diy;

import android.widget.Toast;

final class PubStoreLoginResultRunnable implements Runnable {
	final OSLWPubStore owner;
	
	PubStoreLoginResultRunnable(OSLWPubStore store) {
		this.owner = store;
	}

	public final void run() {
		this.owner.progressDialog.dismiss();

		if (this.owner.loginResult == null) {
			DrawUtils.showIconDialog(this.owner, this.owner.getString(R.string.warning),
					R.drawable.warning, this.owner.getString(R.string.neterr));

			return;
		}

		String loginCode = this.owner.loginResult.get("loginrsp");

		// Only the exact string "0" counts as success; a missing "loginrsp" entry gives null and
		// lands in the error branch.
		if ("0".equals(loginCode)) {
			String username = owner.userField.getText().toString().trim();
			String password = owner.passwordField.getText().toString();

			owner.loginUser = username;
			owner.loginPassword = password;
			
			DrawUtils.saveUserInfo(owner, username, password);

			// All three states are set back to 0 before startLoad reads listMode and
			// categoryIndex.
			owner.listMode = 0;
			owner.categoryIndex = 0;
			owner.sourceMode = 0;

			owner.hideLoader();

			owner.setListAdapter(owner.allAdapter);

			owner.allAdapter.recycleAll(true);

			owner.allAdapter.reset();

			owner.allAdapter.clearLoadQueue();

			owner.startLoad(owner.listMode, owner.categoryIndex,
					owner.allAdapter);

			owner.updateTitle();

			owner.banner.b();

			Toast.makeText(
					owner,
					owner.getString(R.string.bymesize) + " "
							+ WallpaperEngine.deviceWidth + "x"
							+ WallpaperEngine.deviceHeight,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner, R.string.loginerr, Toast.LENGTH_LONG).show();
			owner.showDialog(3);
		}
	}
}
