/*
 * A stateless list item whose only behaviour is to report the fixed type 1 to MultiHolderAdapter.
 */
package com.dallavan.wallet.mode.address;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

public final class CoinEmpty implements MultiHolderAdapter.IRecyclerItem {
    @Override
    public int getItemType() {
        return 1;
    }
}
