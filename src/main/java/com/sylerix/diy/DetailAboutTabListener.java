/*
 * Click handler for the About tab of the detail screen: it disables the About button and enables
 * the Comments button, so the disabled button marks the open tab.
 */
package com.sylerix.diy;

import android.view.View;
import android.widget.Button;

final class DetailAboutTabListener implements View.OnClickListener {
	final OSLWDetail detail;
	final Button aboutButton;
	final Button commentButton;

	DetailAboutTabListener(final OSLWDetail detail, final Button aboutButton, final Button commentButton) {
		this.detail = detail;
		this.aboutButton = aboutButton;
		this.commentButton = commentButton;
	}

	@Override
	public final void onClick(final View view) {
		aboutButton.setEnabled(false);
		commentButton.setEnabled(true);
		// Both comment views are hidden, including the no-comment notice that the Comments tab may
		// have shown.
		detail.commentList.setVisibility(View.GONE);
		detail.noCommentView.setVisibility(View.GONE);
		detail.detailScroll.setVisibility(View.VISIBLE);
	}
}
