/*
 * Records that a wallpaper was opened. It sets OSLWTabs.shouldFinish when a tabs instance exists,
 * tracks an OPEN usage event for the key, and then hands the progress dialog to a SetupCheckTask
 * run on the activity's UI thread.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.app.ProgressDialog;

final class OpenUsageTask implements Runnable
{
    private final String usageKey;
    private final Activity activity;
    private final ProgressDialog progress;
    
    OpenUsageTask(String usageKey, Activity activity, ProgressDialog progress) { this.usageKey = usageKey; this.activity = activity; this.progress = progress;}
        
    public void run() 
    {
        if (OSLWTabs.getInstance() != null) {
            OSLWTabs.shouldFinish = true;
        }
        
        UsageTracker.trackEvent("LWP_USAGE", "OPEN", usageKey, 0);
        
        activity.runOnUiThread(new SetupCheckTask(this, progress, activity));
    }

}
