/*
 * Dialog click handler whose empty body adds nothing to the dialog's own handling of the click.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class PromptCancelListener implements
		DialogInterface.OnClickListener {
	final OSLWPrompt owner;

	PromptCancelListener(OSLWPrompt oslwPrompt) {
		owner = oslwPrompt;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
