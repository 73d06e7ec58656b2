package com.sylerix.diy;

import android.content.Context;
import android.content.DialogInterface;

/** The OK button of DrawUtils.showConfirmDialog: closes the dialog. */
final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	ConfirmClickListener(Context context) {  }

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}
