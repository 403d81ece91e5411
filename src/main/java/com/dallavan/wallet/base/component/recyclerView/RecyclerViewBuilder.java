/*
 * Collects the RecyclerView, the adapter and the optional layout manager, decorations, touch
 * helper, refresh view, empty view and footer listener, then passes itself to RecyclerViewWrapper,
 * whose constructor reads these fields and wires them up. Each setter returns the builder so calls
 * can be chained, and build does no checks of its own.
 */
package com.dallavan.wallet.base.component.recyclerView;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.base.component.wrapper.empty.IEmptyView;
import com.dallavan.wallet.base.component.wrapper.refresh.IRefreshView;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewBuilder<T extends MultiHolderAdapter.IRecyclerItem> {
    public MultiHolderAdapter<T> adapter;
    public IEmptyView emptyView;
    public IRefreshView refreshView;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Starts empty and has no setter here; callers add to this list directly, and the wrapper adds
     * each decoration in list order.
     */
    public List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
    public ItemTouchHelper itemTouchHelper;
    public RecyclerViewListener footerView;
    public RecyclerView recyclerView;

    public RecyclerViewWrapper<T> build() {
        return new RecyclerViewWrapper<>(this);
    }

    @SuppressLint("RestrictedApi")
    public RecyclerViewBuilder(@NonNull RecyclerView recyclerView) {
        // Throws NullPointerException with this message when recyclerView is null.
        this.recyclerView = Preconditions.checkNotNull(recyclerView, "RecyclerView cannot be null!");;
    }

    @SuppressLint("RestrictedApi")
    public RecyclerViewBuilder<T> setAdapter(@NonNull MultiHolderAdapter<T> adapter) {
        // Same null check as the constructor; no other field is checked.
        this.adapter = Preconditions.checkNotNull(adapter, "Adapter cannot be null!");
        return this;
    }

    public RecyclerViewBuilder<T> setEmptyView(IEmptyView emptyView) {
        this.emptyView = emptyView;
        return this;
    }

    public RecyclerViewBuilder<T> setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
        return this;
    }

    public RecyclerViewBuilder<T> setLayoutManager(RecyclerView.LayoutManager layout) {
        this.layoutManager = layout;
        return this;
    }

    public RecyclerViewBuilder<T> setRefreshView(IRefreshView refreshView) {
        this.refreshView = refreshView;
        return this;
    }

    public RecyclerViewBuilder<T> setFooterView(RecyclerViewListener footerView) {
        this.footerView = footerView;
        return this;
    }
}
