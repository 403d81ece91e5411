/*
 * Wraps a StoredKey as a recycler row together with an int backup value and a delete flag. Each
 * constructor sets the key plus at most one of those two, leaving the other at 0 or false.
 */
package com.dallavan.wallet.mode.wrapper;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

import wallet.core.jni.StoredKey;

public class AddrBookBackupItem implements MultiHolderAdapter.IRecyclerItem {

    public int backup;
    public boolean delete = false;
    public StoredKey storedKey;

    public AddrBookBackupItem(StoredKey storedKey) {
        this.storedKey = storedKey;
    }

    public AddrBookBackupItem(StoredKey storedKey, boolean delete) {
        this.delete = delete;
        this.storedKey = storedKey;
    }

    public AddrBookBackupItem(StoredKey storedKey, int backup) {
        this.backup = backup;
        this.storedKey = storedKey;
    }

    @Override
    public int getItemType() {
        // Every instance reports the same type, 0, so the multi-holder adapter treats all these
        // rows as one kind.
        return 0;
    }
}
