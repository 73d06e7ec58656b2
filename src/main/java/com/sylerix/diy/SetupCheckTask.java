/*
 * Posted to the UI thread by OpenUsageTask. It closes the progress dialog, then either finishes
 * the activity or prompts the user to set the live wallpaper.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

final class SetupCheckTask implements Runnable
{
    final OpenUsageTask openTask;
    private final ProgressDialog progress;   
    private final Activity activity;
    
    SetupCheckTask(OpenUsageTask openTask, ProgressDialog progress, Activity activity) { this.openTask = openTask; this.progress = progress; this.activity = activity;}
    
    public void run() 
    {
        try {
            // A failed dismiss is ignored, so the check below still runs.
            progress.dismiss();
        }
        catch (Exception ex)
        {
            //do nothing
        }
        
        // The activity finishes when the store is loaded, the wallpaper is already active or the
        // service instance exists; only otherwise is the non-cancelable setlwp prompt shown, with
        // its OK button handled by SetupFinishClickListener.
        if (WallpaperEngine.pubStoreLoaded || DrawUtils.isWallpaperActive(activity)  || OSLWService.getInstance() != null) 
        {
            activity.finish();
        }
        else {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                
            .setCancelable(false)
            .create();                    
            dialog.setMessage(activity.getString(R.string.setlwp));
            dialog.setTitle(activity.getString(R.string.app_name));
            dialog.setIcon(R.drawable.icon);            
            dialog.setButton(activity.getString(android.R.string.ok), new SetupFinishClickListener(this, activity));
            dialog.show();                        
        }
    }

}
