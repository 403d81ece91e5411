/*
 * List item that holds a fixed label text and a mutable selected flag, and reports the fixed item
 * type 3 to the multi-holder adapter.
 */
package com.dallavan.wallet.main.wallet.search.model;

import androidx.annotation.Keep;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

@Keep
public final class AssetSearchLabel implements MultiHolderAdapter.IRecyclerItem {
    private final String label;
    /**
     * This is the only mutable state, so selection can be toggled in place through setSelected
     * without replacing the item.
     */
    private boolean selected;

    public AssetSearchLabel(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
