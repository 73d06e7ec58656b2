/*
 * Click handler that offers the shown wallpaper as plain text through the system share chooser.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.view.View;

final class DetailShareClickListener implements View.OnClickListener {
	final OSLWDetail detail;

	DetailShareClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, detail.getText(R.string.sharelwp));
		// The text is the sharelwp string, a colon and a watch page address that ends in the
		// wallpaper's lwpkey; the same sharelwp string also serves as the subject.
		intent.putExtra(Intent.EXTRA_TEXT, detail.getText(R.string.sharelwp)
				+ ": http://www.skinshare.example/watch?k=" + detail.lwpInfo.getString("lwpkey"));
		// createChooser makes the system show its app picker, titled with sharetitle, on every
		// click.
		detail.startActivity(Intent.createChooser(intent, detail.getText(R.string.sharetitle)));
	}
}
