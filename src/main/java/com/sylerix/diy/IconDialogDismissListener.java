package com.sylerix.diy;

import android.content.DialogInterface;

final class IconDialogDismissListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int whichButton) 
	{ 
	    /* Close the dialog */
		dialog.dismiss();		    
	}    
}
