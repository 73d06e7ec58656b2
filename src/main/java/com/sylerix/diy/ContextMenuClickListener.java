/*
 * Opens the context menu attached to the prompt's run button when the view is tapped.
 */
package com.sylerix.diy;

import android.view.View;

final class ContextMenuClickListener implements View.OnClickListener {
	
	ContextMenuClickListener(OSLWPrompt p) { prompt = p; }
	final OSLWPrompt prompt;

	public final void onClick(View v) {
		prompt.runButton.showContextMenu();
	}
}
