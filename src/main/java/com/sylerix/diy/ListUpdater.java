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
		if (!activity.destroyed) {
			if (activity.loadedEntries != null && activity.loadedEntries.size() > 0) {
				activity.entryAdapter.notifyDataSetChanged();
				for (int i = 0; i < activity.loadedEntries.size(); i++)
					// populate list
					activity.entryAdapter.add((ListEntry) activity.loadedEntries.get(i));
			}
			if (activity.networkError)
				// if network error occurred
				DrawUtils.showIconDialog(activity, activity.getString(R.string.warning), R.drawable.warning,
						activity.getString(R.string.neterr));
			activity.entryAdapter.notifyDataSetChanged();
			activity.progressView.setVisibility(View.GONE);
			if (activity.loadCount == 0) {
				// swap the loading view for the content view
				activity.loadingView.setVisibility(View.GONE);
				activity.contentView.setVisibility(View.VISIBLE);
			}
		}
	}
}
