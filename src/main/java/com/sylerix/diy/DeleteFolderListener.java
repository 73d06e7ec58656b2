/*
 * Dialog button handler that deletes the wallpaper named by the store's selectedLwp. It removes
 * the folder under appLwpDir recursively, the plain and .p files in lwpDir, the file in modDir and
 * the list-file entry, then reports the uninstall and reloads the store's list.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFolderListener implements DialogInterface.OnClickListener {
    final OSLWMyStore store;

    DeleteFolderListener(OSLWMyStore myStore) {
        this.store = myStore;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Read before anything is deleted, so it can be compared with the removed key afterwards.
        String currentKey = DrawUtils.readFirstLine(WallpaperEngine.defaultFile);
        String deletedKey = this.store.selectedLwp;
        DrawUtils.deleteRecursively(new File(WallpaperEngine.appLwpDir + "/" + this.store.selectedLwp), true);
        new File(WallpaperEngine.lwpDir + "/" + this.store.selectedLwp).delete();
        new File(WallpaperEngine.lwpDir + "/" + this.store.selectedLwp + ".p").delete();
        new File(WallpaperEngine.modDir + "/" + this.store.selectedLwp).delete();
        DrawUtils.removeProperty(WallpaperEngine.listFile, this.store.selectedLwp);
        DrawUtils.reportUninstall(this.store.selectedLwp);
        // The deleted wallpaper was the active one: switch to the first remaining entry
        if (deletedKey.equals(currentKey)) {
            // The key is reused for the first entry still listed. A null result skips the change
            // notice.
            deletedKey = DrawUtils.getFirstKey(WallpaperEngine.listFile);
            if (deletedKey != null) {
                DrawUtils.notifyWallpaperChanged(this.store, deletedKey);
            }
        }
        // Reloading drops the deleted row from the visible list.
        this.store.adapter.loadItems();
    }
}
