/*
 * Demo list item of type 0, shown by the binder the demo activity registers under key 0.
 */
package com.dallavan.wallet.base.component.recyclerView.demo.model;

import androidx.annotation.Keep;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

@Keep
public class ABean implements MultiHolderAdapter.IRecyclerItem {
    public String title = "AAA";

    @Override
    public int getItemType() {
        return 0;
    }
}
