package com.sylerix.diy;

import android.view.View;

/**
 * Adds the loaded entries to the list. Runs on the UI thread.
 * @see OSLWDetail
 */
final class ListUpdater implements Runnable {
	final OSLWDetail activity;

	ListUpdater(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void run() {
		if (!activity.paused) {
			// Entries are appended, so earlier pages stay in the list.
			if (activity.comments != null && activity.comments.size() > 0) {
				activity.commentAdapter.notifyDataSetChanged();
				for (int i = 0; i < activity.comments.size(); i++)
					// populate list
					activity.commentAdapter.add((UserComment) activity.comments.get(i));
			}
			if (activity.loadFailed)
				// if network error occurred
				DrawUtils.showIconDialog(activity, activity.getString(R.string.warning), R.drawable.warning,
						activity.getString(R.string.neterr));
			activity.commentAdapter.notifyDataSetChanged();
			activity.commentLoader.setVisibility(View.GONE);
			// Cleared so another page can be requested.
			activity.loadingMore = false;
			// Up to commentPage 2 the content view replaces the loading view, and later loads only
			// append.
			if (activity.commentPage <= 2) {
				// swap the loading view for the content view
				activity.loadingContainer.setVisibility(View.GONE);
				activity.detailContainer.setVisibility(View.VISIBLE);
			}
		}
	}
}
