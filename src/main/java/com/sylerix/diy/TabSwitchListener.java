/*
 * Dialog button handler that switches the shared OSLWTabs instance to tab index 1.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class TabSwitchListener implements DialogInterface.OnClickListener {
    final OSLWMyStore store;

    TabSwitchListener(OSLWMyStore myStore) {
        this.store = myStore;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OSLWTabs.getInstance().selectTab(1);
    }
}
