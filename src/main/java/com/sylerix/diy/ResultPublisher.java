package com.sylerix.diy;

import android.view.View;

/**
 * Fills the loaded wallpapers into the adapter on the UI thread
 * and shows the list or the empty view.
 * @see WallpaperListLoader
 */
final class ResultPublisher implements Runnable {
	final WallpaperListLoader loader;

	ResultPublisher(WallpaperListLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		// add new wallpapers to adapter view
		if (loader.items != null && loader.items.size() > 0) {
			loader.adapter.notifyDataSetChanged();
			for (int i = 0; i < loader.items.size(); i++)
				loader.adapter.add((StoreItem) loader.items.get(i));
		}
		// warn if network failed
		if (loader.loadFailed && !loader.store.isStopped())
			// network failed
			loader.store.showDialog(1);
		// notify adapter change
		loader.adapter.notifyDataSetChanged();
		// make list visible or empty view as appropriate to total wallpaper count
		if (loader.store.currentAdapter() == loader.adapter) {
			// Only the adapter currently shown changes list visibility, so a load for another
			// adapter leaves the shown list alone.
			loader.store.hideLoader();
			// The empty view depends on the server's reported total, not on the items in this
			// page.
			if (loader.adapter.getTotalCount() == 0) {
				loader.store.getListView().setVisibility(View.GONE);
				loader.store.showEmptyMessage();
			} else
				loader.store.getListView().setVisibility(View.VISIBLE);
		}
		// Cleared last, after items and visibility are settled.
		loader.adapter.setLoading(false);
	}
}
