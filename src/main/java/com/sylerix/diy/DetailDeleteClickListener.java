/*
 * Click handler that passes the detail screen it was built with to OSLWDetail.confirmDelete.
 */
package com.sylerix.diy;

import android.view.View;

final class DetailDeleteClickListener implements View.OnClickListener {
	final OSLWDetail detail;

	DetailDeleteClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final View view) {
		OSLWDetail.confirmDelete(detail);
	}
}
