package com.sylerix.diy;

import android.content.DialogInterface;

final class IoErrorOkClickListener implements DialogInterface.OnClickListener 
{
    IoErrorOkClickListener() {  }
        
    public void onClick(DialogInterface dialog, int whichButton) 
    { 
        //do nothing
    }    
}
