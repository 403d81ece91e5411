/*
 * Maps each IRefreshView call onto the matching SwipeRefreshLayout method, and keeps no state of
 * its own.
 */
package com.dallavan.wallet.base.component.wrapper.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** IRefreshView over a SwipeRefreshLayout. */
public class PullRefreshViewWrapper implements IRefreshView {
    private final SwipeRefreshLayout layout;

    public PullRefreshViewWrapper(SwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // A disabled layout ignores the pull gesture.
        layout.setEnabled(enabled);
    }

    @Override
    public void stopRefreshing() {
        // Setting refreshing to false hides the spinner.
        layout.setRefreshing(false);
    }

    @Override
    public boolean isRefreshing() {
        return layout.isRefreshing();
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        layout.setOnRefreshListener(listener);
    }
}
