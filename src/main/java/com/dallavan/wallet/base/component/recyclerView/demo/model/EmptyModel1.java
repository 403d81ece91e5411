/*
 * Placeholder list item with no fields that reports the fixed item type 101 through the
 * multi-holder adapter's item interface.
 */
package com.dallavan.wallet.base.component.recyclerView.demo.model;

import androidx.annotation.Keep;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

@Keep
public class EmptyModel1 implements MultiHolderAdapter.IRecyclerItem {
    public EmptyModel1() {
    }

    @Override
    public int getItemType() {
        return 101;
    }
}
