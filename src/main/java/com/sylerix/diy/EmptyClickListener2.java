package com.sylerix.diy;

import android.content.DialogInterface;

final class EmptyClickListener2 implements DialogInterface.OnClickListener 
{
    final OSLWTabs tabs;	    
    EmptyClickListener2(OSLWTabs tabs) { this.tabs = tabs; }
        
    public void onClick(DialogInterface dialog, int whichButton) 
    { 
        //do nothing
    }    
}
