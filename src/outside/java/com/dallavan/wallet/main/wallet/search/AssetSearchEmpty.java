/*
 * A list item with no data whose only role is to report view type 2 to MultiHolderAdapter.
 */
package com.dallavan.wallet.main.wallet.search;

import androidx.annotation.Keep;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

@Keep
public final class AssetSearchEmpty implements MultiHolderAdapter.IRecyclerItem {
    @Override
    public int getItemType() {
        return 2;
    }
}
