/*
 * Records the tapped row of the shortcut dialog in preview.selectedIndex. Row 0 is the not-defined
 * entry, and row i stands for itemList entry i - 1.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class ShortcutChoiceListener implements DialogInterface.OnClickListener {
    final ShortcutDialogRunnable runnable;

    ShortcutChoiceListener(ShortcutDialogRunnable shortcutDialogRunnable) {
        this.runnable = shortcutDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.runnable.preview.selectedIndex = which;
    }
}
