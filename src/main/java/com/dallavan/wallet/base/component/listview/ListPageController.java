package com.dallavan.wallet.base.component.listview;

import android.widget.AbsListView;
import android.widget.ListView;

import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener;
import com.dallavan.wallet.base.component.wrapper.empty.IEmptyView;
import com.dallavan.wallet.base.component.wrapper.refresh.IRefreshView;
import com.dallavan.wallet.util.LogUtil;

import java.util.List;

/**
 * Drives a paged ListView built by ListPageBuilder, as RecyclerViewWrapper does for a RecyclerView:
 * pulling to refresh asks the listener for onRefresh, scrolling to rest on the last row asks it for
 * onLoadMore (once, while more data is announced), and onDataLoaded hands back each result.
 */
public class ListPageController<T extends ListMultiHolderAdapter.IListItem> {
    public final ListView listView;
    public final ListMultiHolderAdapter<T> adapter;
    public final IEmptyView emptyView;
    public final IRefreshView refreshView;
    public final RecyclerViewListener loadListener;

    /** Set by onDataLoaded: whether a further page may be asked for. */
    public boolean canLoadMore = false;
    /** True from an onLoadMore request until its result (or a refresh) arrives. */
    public boolean loadingMore = false;

    public ListPageController(ListPageBuilder<T> builder) {
        this.listView = builder.listView;
        this.adapter = builder.adapter;
        this.emptyView = builder.emptyView;
        this.refreshView = builder.refreshView;
        this.loadListener = builder.loadListener;
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    int count = adapter.getCount();
                    if (count > 0 && view.getLastVisiblePosition() == count - 1) {
                        requestMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        if (refreshView != null) {
            refreshView.setOnRefreshListener(() -> {
                loadingMore = false;
                if (loadListener != null) {
                    loadListener.onRefresh();
                }
            });
        } else {
            LogUtil.INSTANCE.w("ListPageController", "PullRefreshView not set.");
        }

        if (emptyView != null) {
            emptyView.setOnEmptyViewClickListener(view -> onEmptyViewClick());
        } else {
            LogUtil.INSTANCE.w("ListPageController", "EmptyView not set.");
        }
    }

    /** Asks the listener for the next page unless one is already asked for or none is announced. */
    public void requestMore() {
        if (!loadingMore && canLoadMore && loadListener != null) {
            loadingMore = true;
            loadListener.onLoadMore();
        }
    }

    /**
     * Hands back a result: with replace, or while the list is empty, the items replace the rows;
     * otherwise they are appended. canLoadMore tells whether a further page may be asked for.
     */
    public void onDataLoaded(boolean replace, List<T> items, boolean canLoadMore) {
        if (emptyView != null && emptyView.isLoading()) {
            emptyView.stopLoading();
        }
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.stopRefreshing();
        }
        loadingMore = false;

        if (replace || adapter.getCount() <= 0) {
            adapter.replaceItems(items);
        } else {
            adapter.addItems(items);
        }

        if (adapter.getCount() > 0) {
            if (emptyView != null && emptyView.isEmptyViewShown()) {
                emptyView.hideEmptyView();
            }
        } else if (emptyView != null) {
            emptyView.showError();
        }
        this.canLoadMore = canLoadMore;
    }

    /** A tap on the empty view, as in RecyclerViewWrapper: status 1 (network error, tap to retry) refreshes, status 4 reloads. */
    public void onEmptyViewClick() {
        if (emptyView == null) {
            return;
        }
        switch (emptyView.getEmptyViewStatus()) {
            case 1:
                emptyView.startLoading();
                if (loadListener != null) {
                    loadListener.onRefresh();
                }
                break;
            case 4:
                emptyView.startLoading();
                if (loadListener != null) {
                    loadListener.onReload();
                }
                break;
            default:
                break;
        }
    }
}
