/*
 * Sets WallpaperEngine.pubStoreLoaded, starts the tabs activity and finishes the prompt so it does
 * not stay on the back stack.
 */
package com.sylerix.diy;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenTabsDialogClickListener implements DialogInterface.OnClickListener {
	
	OpenTabsDialogClickListener(OSLWPrompt p) 	{ prompt = p; }
	final OSLWPrompt prompt;

	public final void onClick(DialogInterface dialog, int id) {
		WallpaperEngine.pubStoreLoaded = true;
		prompt.startActivity(new Intent(prompt, OSLWTabs.class));
		prompt.finish();
	}
}
