/*
 * View click handler on OSLWSettings that shares this app's market page as plain text through the
 * system chooser, titled with sharethis.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final OSLWSettings owner;

	ShareClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final void onClick(View v) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.owner.getText(R.string.app_name));
		// The address is built from getPackageName at run time, so each build shares the page of
		// its own package.
		sendIntent.putExtra(Intent.EXTRA_TEXT, this.owner.getText(R.string.sharetext) + ": https://market.android.com/details?id=" + this.owner.getPackageName());
		this.owner.startActivity(Intent.createChooser(sendIntent, this.owner.getText(R.string.sharethis)));
	}
}
