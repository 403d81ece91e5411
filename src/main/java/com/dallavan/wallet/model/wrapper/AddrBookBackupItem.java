/*
 * Wraps a StoredKey as a recycler list item with an int backup value, default 0, and a delete
 * flag, default false. Each constructor sets the key and at most one of the two extras.
 */
package com.dallavan.wallet.model.wrapper;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

import wallet.core.jni.StoredKey;

public class AddrBookBackupItem implements MultiHolderAdapter.IRecyclerItem {
    public StoredKey storedKey;
    public int backup = 0;
    public boolean delete = false;
    public AddrBookBackupItem(StoredKey storedKey) {
        this.storedKey = storedKey;
    }

    public AddrBookBackupItem(StoredKey storedKey, int backup) {
        this.backup = backup;
        this.storedKey = storedKey;
    }
    public AddrBookBackupItem(StoredKey storedKey, boolean delete) {
        this.delete = delete;
        this.storedKey = storedKey;
    }

    /**
     * Every instance reports type 0, so all rows share one view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
