package com.dallavan.wallet.base.component.wrapper.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh view of a RecyclerViewWrapper list: setRefreshEnabled turns pulling on or off,
 * stopRefreshing ends a running refresh.
 */
public interface IRefreshView {
    void setRefreshEnabled(boolean enabled);

    void stopRefreshing();

    boolean isRefreshing();

    void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);
}
