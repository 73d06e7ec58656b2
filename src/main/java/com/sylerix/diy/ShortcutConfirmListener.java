package com.sylerix.diy;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

final class ShortcutConfirmListener implements DialogInterface.OnClickListener {
    final ShortcutDialogRunnable runnable;

    ShortcutConfirmListener(ShortcutDialogRunnable shortcutDialogRunnable) {
        this.runnable = shortcutDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str = "";
        if (this.runnable.preview.selectedIndex > 0) {
            ResolveInfo resolveInfo = (ResolveInfo) this.runnable.preview.itemList.get(this.runnable.preview.selectedIndex - 1);
            str = resolveInfo.activityInfo.packageName + ":" + resolveInfo.activityInfo.name;
        }
        this.runnable.preview.setShortcut(str);
        this.runnable.preview.showLeftRightPanel();
    }
}
