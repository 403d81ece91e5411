package com.walletconnect;

import com.dallavan.wallet.base.component.listview.ListMultiHolderAdapter;

/** A row of type 1 of the ListView demos (ListDemo1Activity, ListDemo2Activity): one title. */
public class DemoBListItem implements ListMultiHolderAdapter.IListItem {
    public String title;

    @Override
    public int getItemType() {
        return 1;
    }
}
