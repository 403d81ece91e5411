/*
 * Pairs a StoredKey with a flag that marks it as the current key, so it can be shown as a recycler
 * row; the one-argument constructor leaves the flag false.
 */
package com.dallavan.wallet.mode.wrapper;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

import wallet.core.jni.StoredKey;

public class StoredKeyWrapper implements MultiHolderAdapter.IRecyclerItem {
    public boolean isCurrent = false;
    public StoredKey storedKey;

    public StoredKeyWrapper(StoredKey key) {
        this.storedKey = key;
    }

    public StoredKeyWrapper(StoredKey key, boolean current) {
        this.isCurrent = current;
        this.storedKey = key;
    }

    @Override
    public int getItemType() {
        // The type is a constant 0, so all these rows share one holder type.
        return 0;
    }
}
