/*
 * Dialog button handler that asks the ActivityManager to restart the package named by the tabs
 * activity's application context.
 */
package com.sylerix.diy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

final class RestartClickListener implements DialogInterface.OnClickListener 
{
    final OSLWTabs tabs;	    
    RestartClickListener(OSLWTabs tabs) { this.tabs = tabs; }
    
    public void onClick(DialogInterface dialog, int whichButton) 
    {
        ActivityManager am = (ActivityManager)tabs.getSystemService(Context.ACTIVITY_SERVICE);
        
        am.restartPackage(tabs.getApplicationContext().getPackageName());
            
    }    
}
