/*
 * Starts the settings activity from the prompt screen when the view is tapped, leaving the prompt
 * open behind it.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener {
	
	OpenSettingsClickListener(OSLWPrompt p) { prompt = p; }
	final OSLWPrompt prompt;

	public final void onClick(View v) {  
		prompt.startActivity(new Intent(prompt, OSLWSettings.class));
	}	
}
