package com.sylerix.diy;

import android.content.DialogInterface;

final class NoSupportOkClickListener implements DialogInterface.OnClickListener 
{
    final OSLWTabs tabs;	    
    NoSupportOkClickListener(OSLWTabs tabs) { this.tabs = tabs; }
        
    public void onClick(DialogInterface dialog, int whichButton) 
    { 
        //do nothing
    }    
}
