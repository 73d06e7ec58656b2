/*
 * On a long press, stores the pressed row's key and name in the store's selectedLwp and
 * selectedTitle, then opens the list's context menu. Handlers such as DeleteFolderListener then
 * act on selectedLwp.
 */
package com.sylerix.diy;

import android.view.View;
import android.widget.AdapterView;

final class MyStoreItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final OSLWMyStore store;

    MyStoreItemLongClickListener(OSLWMyStore myStore) {
        this.store = myStore;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        this.store.selectedLwp = ((StoreItem) this.store.adapter.getItem(position)).getKey();
        this.store.selectedTitle = ((StoreItem) this.store.adapter.getItem(position)).getName();
        this.store.getListView().showContextMenu();
        // Returning true consumes the long press, so no ordinary item click follows.
        return true;
    }
}
