/*
 * Click handler that opens OSLWPubStore as a search intent, so the store runs a query for the
 * shown wallpaper's owner.
 */
package com.sylerix.diy;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

final class DetailOwnerClickListener implements View.OnClickListener {
	final OSLWDetail detail;

	DetailOwnerClickListener(final OSLWDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(final View view) {
		// the owner's wallpapers: the store's search for "o:" + owner
		final Intent intent = new Intent(detail, OSLWPubStore.class);
		intent.setAction(Intent.ACTION_SEARCH);
		// For a username of "demo" the query becomes "o:demo"; the name is read from lwpInfo at
		// click time.
		intent.putExtra(SearchManager.QUERY, "o:" + detail.lwpInfo.getString("username"));
		detail.startActivity(intent);
	}
}
