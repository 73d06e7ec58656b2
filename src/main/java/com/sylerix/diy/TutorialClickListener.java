/*
 * Preference click listener that opens a fixed tutorial web page with an ACTION_VIEW intent
 * started from the settings screen.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

// "oslwtool": the tutorial on making wallpapers with the tool
final class TutorialClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettings owner;

	TutorialClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		this.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lwpstudio.example/lwp_phone_tutorial.jsp")));
		// Returning true tells the preference framework that the click was handled.
		return true;
	}
}
