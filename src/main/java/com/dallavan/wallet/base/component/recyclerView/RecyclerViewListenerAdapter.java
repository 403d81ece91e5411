package com.dallavan.wallet.base.component.recyclerView;

/** RecyclerViewListener with empty callbacks; override the ones needed. */
public class RecyclerViewListenerAdapter implements RecyclerViewListener {
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onRefresh() {
    }
}
