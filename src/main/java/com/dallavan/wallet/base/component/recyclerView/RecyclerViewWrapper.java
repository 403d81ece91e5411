/*
 * Ties a RecyclerView to a MultiHolderAdapter and to optional pull-to-refresh, empty-state and
 * footer objects, all taken from a RecyclerViewBuilder in the constructor. A scroll listener asks
 * the footer to load more when scrolling stops on the last row, while pull-to-refresh and
 * empty-view taps are passed to the footer as a refresh or reload. Callers hand results back
 * through loadData, setData or onLoadComplete, which stop the loading indicators, add or replace
 * rows, and then choose between showing rows and an empty or error state. A loading row at the end
 * of the list is tracked by a bit in flags and is removed before new rows are appended.
 */
package com.dallavan.wallet.base.component.recyclerView;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.base.component.wrapper.empty.IEmptyView;
import com.dallavan.wallet.base.component.wrapper.refresh.IRefreshView;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener;

import java.util.List;

public class RecyclerViewWrapper<T extends MultiHolderAdapter.IRecyclerItem> {
    public final RecyclerView recyclerView;
    public final MultiHolderAdapter<T> adapter;
    public final RecyclerView.LayoutManager layoutManager;

    public final IEmptyView emptyView;
    public final IRefreshView refreshView;
    public RecyclerViewListener footerView;
    public final static ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);

    /**
     * Bit set read by hasFlag and changed by toggleFlag; FLAG_LOADING_ITEM marks that the
     * adapter's last row is treated as a loading row.
     */
    public int flags = 0;
    private final static int FLAG_LOADING_ITEM = 1 << 30;

    /**
     * Set by loadData from its argument and read on each idle scroll to decide whether onLoadMore
     * may be called.
     */
    public boolean canLoadMore = true;
    /**
     * Whether pull-to-refresh should be enabled once data has arrived; loadData and onLoadComplete
     * apply it again.
     */
    public boolean refreshing = true;
    /**
     * Set by scrollToPosition and cleared when the list next reaches the idle state.
     */
    public boolean autoScrolling;
    /**
     * Running total of -dy from onScrolled: after scrolls with dy 30 and then 10 it is -40.
     */
    public int scrollOffset = 0;

    public RecyclerViewWrapper(RecyclerViewBuilder<T> builder) {
        this(builder, false);
    }

    /**
     * horizontal only takes effect when no layout manager was given. It makes the default
     * LinearLayoutManager horizontal.
     */
    public RecyclerViewWrapper(RecyclerViewBuilder<T> builder, boolean horizontal) {
        this.recyclerView = builder.recyclerView;
        this.adapter = builder.adapter;
        recyclerView.setAdapter(adapter);

        if (builder.itemTouchHelper != null) {
            builder.itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        this.emptyView = builder.emptyView;
        this.refreshView = builder.refreshView;
        this.footerView = builder.footerView;

        if (builder.layoutManager != null) {
            layoutManager = builder.layoutManager;
        } else {
            // Without a layout manager from the builder, the default is a vertical
            // LinearLayoutManager.
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
            if (horizontal) {
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
            }
        }
        recyclerView.setLayoutManager(layoutManager);

        if (builder.itemDecorations != null && builder.itemDecorations.size() > 0) {
            for (int i = 0; i < builder.itemDecorations.size(); i++) {
                recyclerView.addItemDecoration(builder.itemDecorations.get(i));
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int childCount = recyclerView.getChildCount();
                    int itemCount = adapterOf(RecyclerViewWrapper.this).getItemCount();
                    int lastVisibleItemPosition = findLastVisiblePosition();

                    // Load more fires only when scrolling has stopped with the last adapter row on
                    // screen, no loading row is shown, canLoadMore is true and a footer is set;
                    // with 20 rows the last visible position must be 19.
                    if (childCount > 0 && lastVisibleItemPosition == itemCount - 1) {
                        if (!isLoadingItemShown() && isCanLoadMore(RecyclerViewWrapper.this) && getFooterView(RecyclerViewWrapper.this) != null) {
                            getFooterView(RecyclerViewWrapper.this).onLoadMore();
                        }
                    }
                }
                // Any scroll that ends in the idle state clears autoScrolling, including one the
                // user started.
                if (isAutoScrolling(RecyclerViewWrapper.this)) { // 监听自动滚动
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        setAutoScrolling(RecyclerViewWrapper.this,false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                getLoadMoreListener(RecyclerViewWrapper.this);
                // onScrolled reports each step's dy, so the offset is kept as a running sum.
                setScrollOffset(RecyclerViewWrapper.this,getScrollOffset(RecyclerViewWrapper.this) - dy);
            }
        });
        if (refreshView != null) {
            // Pull-to-refresh only forwards to the footer; it does not clear rows or change flags
            // itself.
            refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (getFooterView(RecyclerViewWrapper.this) != null){
                        getFooterView(RecyclerViewWrapper.this).onRefresh();
                    }

                }
            });
        } else {
            LogUtil.INSTANCE.w("RecyclerViewWrapper", "PullRefreshView not set.");
        }

        if (emptyView != null) {
            // A tap on the empty view runs updateEmptyView, which reacts to the view's current
            // status.
            emptyView.setOnEmptyViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEmptyViewClick(RecyclerViewWrapper.this);
                }
            });
        } else {
            LogUtil.INSTANCE.w("RecyclerViewWrapper", "EmptyView not set.");
        }
    }

    public interface LoadMoreListener{

    }

    /**
     * These static accessors read and write the wrapper's fields, and the listeners in the
     * constructor go through them.
     */
    public static boolean isCanLoadMore(RecyclerViewWrapper wrapper) {
        return wrapper.canLoadMore;
    }

    public static LoadMoreListener getLoadMoreListener(RecyclerViewWrapper wrapper) {
        return null;
    }

    public static RecyclerViewListener getFooterView(RecyclerViewWrapper wrapper) {
        return wrapper.footerView;
    }

    public static MultiHolderAdapter adapterOf(RecyclerViewWrapper wrapper) {
        return wrapper.adapter;
    }

    public static boolean isAutoScrolling(RecyclerViewWrapper wrapper) {
        return wrapper.autoScrolling;
    }

    public static void setAutoScrolling(RecyclerViewWrapper wrapper, boolean scrolling) {
        wrapper.autoScrolling = scrolling;
    }

    public static int getScrollOffset(RecyclerViewWrapper wrapper) {
        return wrapper.scrollOffset;
    }

    public static void setScrollOffset(RecyclerViewWrapper wrapper, int offset) {
        wrapper.scrollOffset = offset;
    }

    public void refreshAdapter() {
        adapter.refreshAll();
    }

    public final void replaceItems(List<T> items) {
        adapter.replaceItems(items);
    }

    public static void onEmptyViewClick(RecyclerViewWrapper wrapper) {
        wrapper.updateEmptyView();
    }

    /**
     * Status 1 and status 4 both stop the refresh indicator and call emptyView.startLoading(), but they call
     * different footer methods. Status 3 and any other status do nothing.
     */
    public final void updateEmptyView() {
        // 根据空视图状态处理点击
        if (emptyView != null)
            switch (emptyView.getEmptyViewStatus()) {
                case 1:
                    if (refreshView != null)
                        refreshView.setRefreshEnabled(false);
                    if (emptyView != null)
                        emptyView.startLoading();
                    if (footerView != null)
                        footerView.onRefresh();
                    break;
                case 3:
                    break;
                case 4:
                    if (refreshView != null)
                        refreshView.setRefreshEnabled(false);
                    if (footerView != null)
                        footerView.onReload();
                    if (emptyView != null)
                        emptyView.startLoading();
            }
    }



    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshView != null) {
            refreshView.setRefreshEnabled(refreshing);
        }
    }

    public void startEmptyLoading() {
        // Skips the call when the empty view is already loading, so loading is not restarted.
        if (emptyView != null && !emptyView.isLoading()) {
            emptyView.startLoading();
        }
    }


    /**
     * 滚动指定位置至顶部
     *
     * @param position 指定位置
     */
    public void scrollToPosition(int position) {
        autoScrolling = true;
        // Casts to LinearLayoutManager, so this works only with that class or a subclass; any
        // other layout manager throws ClassCastException.
        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // A row at or above the first visible one is jumped to directly, without animation.
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // A visible row is smooth-scrolled by its top offset so it lands at the top: with
            // first visible 10 and position 12, child 2 with top 240 gives a 240 px scroll.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        recyclerView.addOnScrollListener(onScrollListener);
    }


    public final void toggleFlag(int flag) {
        // XOR: calling twice with the same flag restores the old value.
        flags ^= flag;
    }


    public void onLoadComplete() {
        if (emptyView != null && emptyView.isLoading()) {
            emptyView.stopLoading();
        }

        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.stopRefreshing();
        }
        // The loading row is removed before the count check so it is not counted as data.
        if (isLoadingItemShown()) {
            removeLoadingItem();
        }
        // With no rows after loading, pull-to-refresh is switched off and the network-error state
        // is shown.
        if (getItemCount() == 0) {
            if (refreshView != null) {
                refreshView.setRefreshEnabled(false);
            }
            if (emptyView != null) {
                emptyView.showNetworkError();
            }
        } else {
            // Pull-to-refresh is switched back on only when the refreshing field allows it.
            if (refreshView != null && refreshing) {
                refreshView.setRefreshEnabled(true);
            }
            if (emptyView != null && emptyView.isEmptyViewShown()) {
                emptyView.hideEmptyView();
            }
        }
    }


    public void setData(List<T> items) {
        // Replaces all rows and turns load-more off, so no further onLoadMore calls follow.
        loadData(true, items, false);
    }

    //用于设置数据
    public void loadData(boolean replace, List<T> items, final boolean canLoadMore) {
        if (emptyView != null && emptyView.isLoading()) {
            emptyView.stopLoading();
        }
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.stopRefreshing();
        }


        // Appending to an empty list is done as a replace, which reports a full data change rather
        // than an insert.
        if (replace || getItemCount() <= 0) {
            replaceItems(items);
        } else {
            // The loading row is dropped first so the new rows follow the last real row and not
            // the loading row.
            if (isLoadingItemShown()) {
                removeLoadingItem();
            }
            appendItems(items);
        }

        if (refreshView != null) {
            refreshView.setRefreshEnabled(refreshing);
        }

        if (getItemCount() > 0) {
            if (emptyView != null && emptyView.isEmptyViewShown()) {
                emptyView.hideEmptyView();
            }
        } else {
            if (emptyView != null) {
                // An empty result calls showError here, while onLoadComplete shows the
                // network-error state instead.
                emptyView.showError();
            }
        }
        // Set last, so the value applies from the next idle scroll on.
        this.canLoadMore = canLoadMore;
    }

    public MultiHolderAdapter<T> getAdapter() {
        return adapter;
    }

    public View getViewAt(int position) {
        // Null when the row at position is not laid out.
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    public List<T> getItems() {
        return adapter.getItems();
    }

    public int getItemCount() {
        // Counts the adapter's list directly, so a loading row, if shown, is included.
        return adapter.getItems().size();
    }

    public int findLastVisiblePosition() {
        int position = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers give -1, so the load-more check never matches while the list has
        // rows.
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return position;
    }

    public void removeLoadingItem() {
        if (isLoadingItemShown()) {
            // The loading row must be the last row; the flag is toggled off only after that row is
            // removed.
            adapter.removeLastItem();
            toggleFlag(FLAG_LOADING_ITEM);
        }
    }

    public void stopEmptyLoading() {
        if (emptyView != null && emptyView.isLoading()) {
            emptyView.stopLoading();
        }
    }

    /** Ends any loading or refresh and shows the empty view's network-error state (tap to retry). */
    public void showError() {
        stopEmptyLoading();
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.stopRefreshing();
        }
        if (emptyView != null) {
            emptyView.showNetworkError();
        }
    }

    public boolean isLoadingItemShown() {
        return hasFlag(FLAG_LOADING_ITEM);
    }

    public final boolean hasFlag(int flag) {
        // True only when all bits of flag are set: with flags 0, hasFlag(1 << 30) is false, and
        // after toggleFlag(1 << 30) it is true.
        return (flags & flag) == flag;
    }

    public final void appendItems(List<T> items) {
        adapter.appendItems(items);
    }

    public void replaceItemsFrom(int posStart, List<T> items) {
        adapter.replaceItemsFrom(posStart, items);
    }

}
