/*
 * OK button of the shortcut dialog. It turns the chosen row into a package:activity string, stores
 * it with setShortcut and returns to the left-right panel.
 */
package com.sylerix.diy;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

final class ShortcutConfirmListener implements DialogInterface.OnClickListener {
    final ShortcutDialogRunnable runnable;

    ShortcutConfirmListener(ShortcutDialogRunnable shortcutDialogRunnable) {
        this.runnable = shortcutDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String shortcut = "";
        // Row 0 saves the empty string, meaning no shortcut. Row i reads itemList entry i - 1, so
        // row 3 uses itemList.get(2).
        if (this.runnable.preview.selectedIndex > 0) {
            ResolveInfo resolveInfo = (ResolveInfo) this.runnable.preview.itemList.get(this.runnable.preview.selectedIndex - 1);
            shortcut = resolveInfo.activityInfo.packageName + ":" + resolveInfo.activityInfo.name;
        }
        this.runnable.preview.setShortcut(shortcut);
        this.runnable.preview.showLeftRightPanel();
    }
}
