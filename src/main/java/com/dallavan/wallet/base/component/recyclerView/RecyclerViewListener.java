package com.dallavan.wallet.base.component.recyclerView;

/** Load callbacks of a RecyclerViewWrapper list. */
public interface RecyclerViewListener {
    /** The end of the list was reached: load the next page. */
    void onLoadMore();

    /** The empty view's retry was tapped: load again. */
    void onReload();

    /** Pulled to refresh: reload from the first page. */
    void onRefresh();
}
