/*
 * Placeholder list item of fixed type 102 that carries one mutable canShow flag, which starts as
 * true.
 */
package com.dallavan.wallet.base.component.recyclerView.demo.model;

import androidx.annotation.Keep;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

@Keep
public class EmptyModel2 implements MultiHolderAdapter.IRecyclerItem {
    /**
     * The flag is a boxed Boolean, so the setter can store null, and getCanShow then returns null
     * instead of a boolean.
     */
    Boolean canShow = true;

    public EmptyModel2() {
    }

    public Boolean getCanShow() {
        return canShow;
    }

    public void setCanShow(Boolean canShow) {
        this.canShow = canShow;
    }

    @Override
    public int getItemType() {
        return 102;
    }
}
