/*
 * Dialog button handler whose onClick takes no action.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final OSLWMyStore store;

    NoOpClickListener(OSLWMyStore myStore) {
        this.store = myStore;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
