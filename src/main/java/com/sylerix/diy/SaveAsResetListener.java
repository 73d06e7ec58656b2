/*
 * Runs OSLWMyStore.saveAs on the store, then empties the save-as text field in the store's
 * saveDialogView.
 */
package com.sylerix.diy;

import android.content.DialogInterface;
import android.widget.EditText;

final class SaveAsResetListener implements DialogInterface.OnClickListener {
    final OSLWMyStore store;

    SaveAsResetListener(OSLWMyStore myStore) {
        this.store = myStore;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OSLWMyStore.saveAs(this.store);
        ((EditText) this.store.saveDialogView.findViewById(R.id.saveastext)).setText("");
    }
}
