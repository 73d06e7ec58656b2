package com.sylerix.diy;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishClickListener2 implements DialogInterface.OnClickListener
{
    final SetupCheckTask setupTask;
    private final Activity activity;
    
    FinishClickListener2(SetupCheckTask setupTask, Activity activity) { this.setupTask = setupTask; this.activity = activity;}
    
    public void onClick(DialogInterface dialog, int whichButton) 
    { 
       /* close the activity */
        activity.finish();        
    }    
}
