package com.dallavan.wallet.base.component.wrapper.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh view of a RecyclerViewWrapper list: a(enabled) turns pulling on or off, b()
 * ends a running refresh, c() tells whether one is running and d() sets the refresh callback.
 */
public interface IRefreshView {
    void a(boolean enabled);

    void b();

    boolean c();

    void d(SwipeRefreshLayout.OnRefreshListener listener);
}
