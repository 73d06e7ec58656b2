package com.sylerix.diy;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

// "oslwmgr" of a standalone build with a pro version: its market page
final class ProMarketClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettings owner;

	ProMarketClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		// The market: URI opens the store page of proPackageName. If no app handles it,
		// startActivity throws ActivityNotFoundException.
		this.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.owner.proPackageName)));
		return true;
	}
}
