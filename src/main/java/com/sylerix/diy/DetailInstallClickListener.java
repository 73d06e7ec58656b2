/*
 * Click handler that calls OSLWDetail.startDownload for its detail screen; the clicked view is not
 * used.
 */
package com.sylerix.diy;

import android.view.View;

final class DetailInstallClickListener implements View.OnClickListener {
	final OSLWDetail detail;

	DetailInstallClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final View view) {
		OSLWDetail.startDownload(detail);
	}
}
