package com.sylerix.diy;

import android.app.AlertDialog;
import android.content.pm.ResolveInfo;

final class ShortcutDialogRunnable implements Runnable {
    final OSLWPreview preview;

    ShortcutDialogRunnable(OSLWPreview oSLWPreview) {
        this.preview = oSLWPreview;
    }

    @Override
    public final void run() {
        this.preview.listProgressDialog.cancel();
        if (!this.preview.listCancelled) {
            String[] appListCache = new String[(this.preview.itemList.size() + 1)];
            String shortcutKey = this.preview.getShortcut();
            // Stored shortcut has the form "package:activity"
            String[] split = (shortcutKey == null || shortcutKey.length() <= 0) ? null : shortcutKey.split(":");
            appListCache[0] = this.preview.getString(R.string.notdefine);
            int selected = 0;
            for (int i = 1; i < appListCache.length; i++) {
                ResolveInfo resolveInfo = (ResolveInfo) this.preview.itemList.get(i - 1);
                appListCache[i] = resolveInfo.loadLabel(this.preview.getPackageManager()).toString();
                if (!(split == null || split.length != 2 || !split[0].equals(resolveInfo.activityInfo.packageName) || !split[1].equals(resolveInfo.activityInfo.name))) {
                    selected = i;
                }
            }
            this.preview.selectedIndex = selected;
            new AlertDialog.Builder(this.preview)
                    .setIcon(R.drawable.shortcut)
                    .setTitle(R.string.assignshortcut)
                    .setSingleChoiceItems(appListCache, selected, new ShortcutChoiceListener(this))
                    .setPositiveButton(17039370, new ShortcutConfirmListener(this))
                    .setNegativeButton(17039360, new ShortcutCancelListener(this))
                    .create()
                    .show();
        }
    }
}
