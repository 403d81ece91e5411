/*
 * Data-free list row that only reports the fixed item type 1 to the multi-holder adapter.
 */
package com.dallavan.wallet.main.wallet.search.model;

import androidx.annotation.Keep;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

@Keep
public final class AssetSearchResultEmpty implements MultiHolderAdapter.IRecyclerItem {
    @Override
    public int getItemType() {
        return 1;
    }
}
