/*
 * View click handler that uses the OSLWPrompt it holds to start an ACTION_VIEW intent on a fixed
 * market details URI.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

// Opens the manager's market page
final class LinkClickListener implements View.OnClickListener {
	
	/**
	 * The prompt is kept because it is the activity that starts the intent.
	 */
	LinkClickListener(OSLWPrompt p) { prompt = p; }
	final OSLWPrompt prompt;

	public final void onClick(View v) {
		prompt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sylerix.diy")));
	}
}
