/*
 * Wraps a StoredKey as a recycler list item with an isCurrent flag, false unless the two-argument
 * constructor sets it; every instance reports item type 0.
 */
package com.dallavan.wallet.model.wrapper;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

import wallet.core.jni.StoredKey;

public class StoredKeyWrapper implements MultiHolderAdapter.IRecyclerItem {
    public StoredKey storedKey;
    public boolean isCurrent = false;
    public StoredKeyWrapper(StoredKey storedKey) {
        this.storedKey = storedKey;
    }
    public StoredKeyWrapper(StoredKey storedKey, boolean current) {
        isCurrent = current;
        this.storedKey = storedKey;
    }
    @Override
    public int getItemType() {
        return 0;
    }
}
