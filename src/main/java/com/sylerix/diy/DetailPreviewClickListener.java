/*
 * Click handler that starts OSLWWatch for the shown wallpaper by copying four fields of the detail
 * screen's lwpInfo into extras.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.view.View;

final class DetailPreviewClickListener implements View.OnClickListener {
	final OSLWDetail detail;

	DetailPreviewClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent(detail, OSLWWatch.class);
		intent.putExtra("k", detail.lwpInfo.getString("lwpkey"));
		// Width and height are passed in the extras ww and wh as the strings that lwpInfo holds,
		// not as numbers.
		intent.putExtra("ww", detail.lwpInfo.getString("width"));
		intent.putExtra("wh", detail.lwpInfo.getString("height"));
		intent.putExtra("name", detail.lwpInfo.getString("name"));
		detail.startActivity(intent);
	}
}
