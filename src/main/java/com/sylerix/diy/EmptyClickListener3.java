package com.sylerix.diy;

import android.content.DialogInterface;

final class EmptyClickListener3 implements DialogInterface.OnClickListener 
{
    EmptyClickListener3() {  }
        
    public void onClick(DialogInterface dialog, int whichButton) 
    { 
        //do nothing
    }    
}
