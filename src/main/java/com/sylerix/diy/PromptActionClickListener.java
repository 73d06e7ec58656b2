/*
 * On click, asks the prompt screen to show its dialog for hiding the app icon.
 */
package com.sylerix.diy;

import android.view.View;

final class PromptActionClickListener implements View.OnClickListener {
	
	PromptActionClickListener(OSLWPrompt p) { prompt = p; }
	final OSLWPrompt prompt;

	public final void onClick(View v) { 
		prompt.showHideIconDialog();
	}
}
