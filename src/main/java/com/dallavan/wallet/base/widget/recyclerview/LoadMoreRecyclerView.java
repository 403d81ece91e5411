package com.dallavan.wallet.base.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its listener for the next page when it is scrolled to the last item,
 * while more data is announced (setHasMoreData) and no load is running. finishLoading (or
 * resetLoadingState after a failure) ends the running load.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private RecyclerViewListener listener;
    private boolean hasMoreData = true;
    private boolean loading;

    public interface RecyclerViewListener {
        void onLoadMore();
    }

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (listener != null && hasMoreData && !loading) {
            loading = true;
            listener.onLoadMore();
        }
    }

    public void setRecyclerViewListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void finishLoading() {
        loading = false;
    }

    public void resetLoadingState() {
        finishLoading();
    }

    public void onLoadComplete() {
        finishLoading();
    }

    public void loadMoreComplete() {
        finishLoading();
    }
}
