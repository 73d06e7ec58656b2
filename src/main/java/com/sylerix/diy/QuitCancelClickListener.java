/*
 * Dialog button listener with an empty body, so a click on its button starts no action of its own.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class QuitCancelClickListener implements DialogInterface.OnClickListener 
{
    final OSLWTabs tabs;	    
    QuitCancelClickListener(OSLWTabs tabs) { this.tabs = tabs; }
    
    public void onClick(DialogInterface dialog, int whichButton) 
    { /* do nothing */ }    
}
