/*
 * Demo list item with no data of its own that reports the fixed item type 111 through the
 * multi-holder adapter's item interface.
 */
package com.dallavan.wallet.base.component.recyclerView.demo.model;

import androidx.annotation.Keep;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

@Keep
public class CBean implements MultiHolderAdapter.IRecyclerItem {
    @Override
    public int getItemType() {
        return 111;
    }
}
