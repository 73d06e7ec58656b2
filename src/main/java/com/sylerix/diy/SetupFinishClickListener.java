/*
 * Dialog button listener that finishes the Activity passed to its constructor on any click,
 * without checking which button was pressed.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.content.DialogInterface;

final class SetupFinishClickListener implements DialogInterface.OnClickListener
{
    final SetupCheckTask setupTask;
    private final Activity activity;
    
    SetupFinishClickListener(SetupCheckTask setupTask, Activity activity) { this.setupTask = setupTask; this.activity = activity;}
    
    public void onClick(DialogInterface dialog, int whichButton) 
    { 
       /* close the activity */
        activity.finish();        
    }    
}
