/*
 * Click handler that calls DrawUtils.showProgressAndRun with the detail screen and the wallpaper's
 * lwpkey, which it reads from lwpInfo at click time.
 */
package com.sylerix.diy;

import android.view.View;

final class DetailOpenClickListener implements View.OnClickListener {
	final OSLWDetail detail;

	DetailOpenClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final View view) {
		DrawUtils.showProgressAndRun(detail, detail.lwpInfo.getString("lwpkey"));
	}
}
