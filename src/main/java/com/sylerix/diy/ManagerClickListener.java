/*
 * Preference click handler on OSLWSettings that starts an ACTION_VIEW intent for a fixed market
 * details page and reports the click as handled.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

// "oslwmgr" of a standalone build: the manager's market page
final class ManagerClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettings owner;

	ManagerClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		// The page id is fixed here, unlike ShareClickListener, which builds its link from
		// getPackageName.
		this.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sylerix.diy")));
		return true;
	}
}
