/*
 * Data-free list row whose only behavior is reporting the fixed item type 2 to the multi-holder
 * adapter.
 */
package com.dallavan.wallet.main.wallet.search.model;

import androidx.annotation.Keep;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

@Keep
public final class AssetSearchEmpty implements MultiHolderAdapter.IRecyclerItem {
    @Override
    public int getItemType() {
        return 2;
    }
}
