package com.sylerix.diy;

import android.widget.RatingBar;

final class DetailRateChangeListener implements RatingBar.OnRatingBarChangeListener {
	final OSLWDetail detail;

	DetailRateChangeListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
		if (fromUser) {
			// a rating asks for a comment, after the login when there is none
			detail.showDialog(DrawUtils.loadUserInfo(detail) != null ? 6 : 2);
		}
	}
}
