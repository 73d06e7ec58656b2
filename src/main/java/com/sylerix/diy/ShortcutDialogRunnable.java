/*
 * Cancels the preview's list progress dialog and, unless listCancelled is set, opens a
 * single-choice dialog for picking a shortcut. Row 0 means none, later rows carry the itemList
 * labels, and the row matching the stored shortcut starts checked. The choice listener updates
 * preview.selectedIndex, and the confirm listener reads it.
 */
package com.sylerix.diy;

import android.app.AlertDialog;
import android.content.pm.ResolveInfo;

final class ShortcutDialogRunnable implements Runnable {
    final OSLWPreview preview;

    ShortcutDialogRunnable(OSLWPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void run() {
        this.preview.listProgressDialog.cancel();
        if (!this.preview.listCancelled) {
            // One extra slot holds the not-defined row at index 0.
            String[] labels = new String[(this.preview.itemList.size() + 1)];
            String shortcutKey = this.preview.getShortcut();
            // Stored shortcut has the form "package:activity"
            String[] shortcutParts = (shortcutKey == null || shortcutKey.length() <= 0) ? null : shortcutKey.split(":");
            labels[0] = this.preview.getString(R.string.notdefine);
            int selected = 0;
            for (int i = 1; i < labels.length; i++) {
                ResolveInfo resolveInfo = (ResolveInfo) this.preview.itemList.get(i - 1);
                labels[i] = resolveInfo.loadLabel(this.preview.getPackageManager()).toString();
                // Matches only when the stored value splits into exactly two parts equal to the
                // package and activity name. A value containing an extra colon splits into three
                // parts and matches nothing, which leaves row 0.
                if (!(shortcutParts == null || shortcutParts.length != 2 || !shortcutParts[0].equals(resolveInfo.activityInfo.packageName) || !shortcutParts[1].equals(resolveInfo.activityInfo.name))) {
                    selected = i;
                }
            }
            // Seeded with the current row, so pressing OK without tapping keeps the existing
            // shortcut.
            this.preview.selectedIndex = selected;
            new AlertDialog.Builder(this.preview)
                    .setIcon(R.drawable.shortcut)
                    .setTitle(R.string.assignshortcut)
                    .setSingleChoiceItems(labels, selected, new ShortcutChoiceListener(this))
                    .setPositiveButton(android.R.string.ok, new ShortcutConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, new ShortcutCancelListener(this))
                    .create()
                    .show();
        }
    }
}
