/*
 * Dialog button listener that launches its target through IntentLauncher from the tabs activity,
 * if a target was given.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class CancelActionClickListener implements android.content.DialogInterface.OnClickListener 
{
    final TabsMessageHandler handler;
    private final String target;
	    
    CancelActionClickListener(TabsMessageHandler handler, String target) { this.handler = handler; this.target = target; }

    public void onClick(DialogInterface dialog, int whichButton) 
    { 
    	// With a null target the click launches nothing.
    	if (this.target != null) {
        	IntentLauncher.launch(OSLWTabs.getInstance(), this.target);
    	}
    }    
}
