/*
 * Holds the parts of a paged ListView in public fields until build() passes the builder itself to
 * ListPageController, whose constructor reads each field once. Every setter returns the builder,
 * so calls chain.
 */
package com.dallavan.wallet.base.component.listview;

import android.annotation.SuppressLint;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;

import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener;
import com.dallavan.wallet.base.component.wrapper.empty.IEmptyView;
import com.dallavan.wallet.base.component.wrapper.refresh.IRefreshView;

/**
 * Collects the parts of a paged ListView (the ListView counterpart of RecyclerViewBuilder). Only
 * the ListView is required at construction; an adapter should be set before build.
 */
public class ListPageBuilder<T extends ListMultiHolderAdapter.IListItem> {
    public final ListView listView;
    public ListMultiHolderAdapter<T> adapter;
    public IEmptyView emptyView;
    public IRefreshView refreshView;
    public RecyclerViewListener loadListener;

    /**
     * Preconditions in androidx.core is restricted to its library group, so lint flags the call
     * without this.
     */
    @SuppressLint("RestrictedApi")
    public ListPageBuilder(@NonNull ListView listView) {
        // checkNotNull throws a NullPointerException with this message on null, and otherwise
        // returns the argument.
        this.listView = Preconditions.checkNotNull(listView, "ListView cannot be null!");
    }

    @SuppressLint("RestrictedApi")
    public ListPageBuilder<T> setAdapter(@NonNull ListMultiHolderAdapter<T> adapter) {
        this.adapter = Preconditions.checkNotNull(adapter, "Adapter cannot be null!");
        return this;
    }

    public ListPageBuilder<T> setEmptyView(IEmptyView emptyView) {
        this.emptyView = emptyView;
        return this;
    }

    public ListPageBuilder<T> setRefreshView(IRefreshView refreshView) {
        this.refreshView = refreshView;
        return this;
    }

    public ListPageBuilder<T> setLoadListener(RecyclerViewListener loadListener) {
        this.loadListener = loadListener;
        return this;
    }

    /**
     * The controller copies the fields when it is made, so setter calls after build do not reach
     * it.
     */
    public ListPageController<T> build() {
        return new ListPageController<>(this);
    }
}
