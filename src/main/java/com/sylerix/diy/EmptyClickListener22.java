package com.sylerix.diy;

import android.content.DialogInterface;

final class EmptyClickListener22 implements DialogInterface.OnClickListener 
{
    final OSLWTabs tabs;	    
    EmptyClickListener22(OSLWTabs tabs) { this.tabs = tabs; }
    
    public void onClick(DialogInterface dialog, int whichButton) 
    { /* do nothing */ }    
}
