/*
 * Confirmation handler that disables the package's OSLWTabs activity component and then shows a
 * dialog telling the user the icon is hidden.
 */
package com.sylerix.diy;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

final class HideIconDialogClickListener implements DialogInterface.OnClickListener {
	
	HideIconDialogClickListener(OSLWPrompt p) { prompt = p; }
	final OSLWPrompt prompt;

	public final void onClick(DialogInterface dialog, int id) {
		String pkg = prompt.getPackageName();
		ComponentName tabsComponent = new ComponentName(pkg, pkg + ".OSLWTabs");
		// DONT_KILL_APP lets the running process continue while the component's enabled state
		// changes.
		prompt.getPackageManager().setComponentEnabledSetting(tabsComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		DrawUtils.showIconDialog(prompt, prompt.getString(R.string.oslwhide), R.drawable.icon, prompt.getString(R.string.hidenicon)); 
		}		
}
