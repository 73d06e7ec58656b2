/*
 * Sends a rating and comment for the shown wallpaper when run, and sends nothing if loadUserInfo
 * returns null.
 */
package com.sylerix.diy;

import java.net.URLEncoder;

final class RateSubmitTask implements Runnable {
	final OSLWDetail detail;
	private final String comment;

	RateSubmitTask(final OSLWDetail detail, final String comment) {
		this.detail = detail;
		this.comment = comment;
	}

	@Override
	public final void run() {
		final String[] authItems = DrawUtils.loadUserInfo(detail);
		if (authItems != null) {
			String params = "key=" + detail.lwpInfo.getString("lwpkey");
			params += "&username=" + authItems[0];
			params += "&password=" + URLEncoder.encode(authItems[1]);
			// The rating is written in float form, for example four stars becomes 4.0; the comment
			// and password are URL-encoded.
			params += "&rate=" + String.valueOf(detail.ratingBar.getRating());
			params += "&comment=" + URLEncoder.encode(comment);

			DrawUtils.openUrlStream("https://android.lwpstudio.example/lwp_phone_rate.jsp?" + params);
		}
	}
}
