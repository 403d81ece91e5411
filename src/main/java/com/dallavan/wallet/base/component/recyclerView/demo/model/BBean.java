/*
 * Demo list item of type 1, shown by the binder the demo activity registers under key 1.
 */
package com.dallavan.wallet.base.component.recyclerView.demo.model;

import androidx.annotation.Keep;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

@Keep
public class BBean implements MultiHolderAdapter.IRecyclerItem {
    public String title = "BBB";

    @Override
    public int getItemType() {
        return 1;
    }
}
