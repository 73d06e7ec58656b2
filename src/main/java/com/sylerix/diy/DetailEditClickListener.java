/*
 * Click handler that opens OSLWPreview for the shown wallpaper, passing the lwpkey from the detail
 * screen's lwpInfo as the "lwp" extra.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.view.View;

final class DetailEditClickListener implements View.OnClickListener {
	final OSLWDetail detail;

	DetailEditClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent(detail, OSLWPreview.class);
		intent.putExtra("lwp", detail.lwpInfo.getString("lwpkey"));
		detail.startActivity(intent);
	}
}
