/*
 * Dialog button handler that empties the save-as text field in the store's saveDialogView without
 * saving anything.
 */
package com.sylerix.diy;

import android.content.DialogInterface;
import android.widget.EditText;

final class SaveAsClearListener implements DialogInterface.OnClickListener {
    final OSLWMyStore store;

    SaveAsClearListener(OSLWMyStore myStore) {
        this.store = myStore;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((EditText) this.store.saveDialogView.findViewById(R.id.saveastext)).setText("");
    }
}
