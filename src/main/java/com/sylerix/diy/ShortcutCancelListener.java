/*
 * Cancel button of the shortcut dialog. It leaves the stored shortcut unchanged and returns the
 * preview to its left-right panel.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class ShortcutCancelListener implements DialogInterface.OnClickListener {
    final ShortcutDialogRunnable runnable;

    ShortcutCancelListener(ShortcutDialogRunnable shortcutDialogRunnable) {
        this.runnable = shortcutDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.runnable.preview.showLeftRightPanel();
    }
}
