/*
 * Click handler for the Comments tab, the mirror of DetailAboutTabListener: it swaps which tab
 * button is enabled, hides the detail scroll view and shows the comment list.
 */
package com.sylerix.diy;

import android.view.View;
import android.widget.Button;

final class DetailCommentTabListener implements View.OnClickListener {
	final OSLWDetail detail;
	final Button aboutButton;
	final Button commentButton;

	DetailCommentTabListener(final OSLWDetail detail, final Button aboutButton, final Button commentButton) {
		this.detail = detail;
		this.aboutButton = aboutButton;
		this.commentButton = commentButton;
	}

	@Override
	public final void onClick(final View view) {
		aboutButton.setEnabled(true);
		commentButton.setEnabled(false);
		detail.detailScroll.setVisibility(View.GONE);
		detail.commentList.setVisibility(View.VISIBLE);
		// The notice shows only when lwpInfo's commentcount is the string "0" and the adapter
		// holds no rows; a count of "3" hides it even before any comment has loaded.
		detail.noCommentView.setVisibility("0".equals(detail.lwpInfo.getString("commentcount"))
				&& detail.commentAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		// the first page of comments loads when the list is first shown
		if (detail.totalComments < 0)
			detail.loadMoreComments();
	}
}
