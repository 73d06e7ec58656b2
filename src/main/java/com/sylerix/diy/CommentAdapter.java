package com.sylerix.diy;

import android.widget.ArrayAdapter;

/**
 * The comment list of the detail screen, one row per UserComment.
 */
final class CommentAdapter extends ArrayAdapter<UserComment> {

	CommentAdapter(final OSLWDetail detail) {
		super(detail, android.R.layout.simple_list_item_1);
	}
}
