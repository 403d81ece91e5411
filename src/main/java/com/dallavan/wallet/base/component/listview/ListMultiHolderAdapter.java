/*
 * Backs a ListView with rows of several kinds. Each item reports an integer type, registerType
 * maps that type to an ItemRenderer, and getView asks the matching renderer to inflate and fill
 * the row. ViewHolder ties a row view to its renderer through the view's tag and caches child
 * lookups, so a recycled row is reused when its layout matches. The item list is shared state
 * guarded by lock, and every change calls notifyDataSetChanged. Every type an item can report
 * needs a registered renderer before the list draws, because an unregistered type throws in
 * getView.
 */
package com.dallavan.wallet.base.component.listview;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Keep;

import com.dallavan.wallet.util.LogUtil;
import java.util.ArrayList;
import java.util.List;

public class ListMultiHolderAdapter<T extends ListMultiHolderAdapter.IListItem> extends BaseAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Maps an item type, as returned by IListItem.getItemType, to the renderer that draws rows of
     * that type.
     */
    public final SparseArray<ItemRenderer> renderers;
    public ArrayList<T> items;
    /**
     * Every read and write of items made through this adapter's methods synchronizes on this
     * object.
     */
    public final Object lock = new Object();

    public ListMultiHolderAdapter.MessageListener listener;

    public ListMultiHolderAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.renderers = new SparseArray<>();
        setItemList(items);
    }

    /**
     * Appends the elements in order and redraws; addAll copies them into items, so later changes
     * to the passed list do not reach the adapter.
     */
    public void addItems(List<T> indexes) {
        synchronized (lock) {
            items.addAll(indexes);
            notifyDataSetChanged();
        }
    }

    /**
     * A second call with the same type replaces the earlier renderer. Returns this so
     * registrations and setListener can be chained, as the demos do.
     */
    public <E extends ListMultiHolderAdapter.IListItem> ListMultiHolderAdapter<T> registerType(int type, ItemRenderer<E> renderer) {
        this.renderers.put(type, renderer);
        return this;
    }

    /**
     * Throws IllegalArgumentException for a type with no registered renderer.
     */
    public ListMultiHolderAdapter.ItemRenderer<T> getRenderer(int type) {
        ListMultiHolderAdapter.ItemRenderer renderer = this.renderers.get(type);
        if (renderer == null) {
            throw new IllegalArgumentException("Unsupport view type " + type);
        }

        return renderer;
    }

    @Override
    public T getItem(int position) {
        synchronized (lock) {
            return items.get(position);
        }
    }

    /**
     * Empties items and refills it in place, so the adapter keeps the same list object, unlike
     * setItemList.
     */
    public void replaceItems(List<T> indexes) {
        synchronized (lock) {
            items.clear();
            items.addAll(indexes);
            notifyDataSetChanged();
        }
    }

    /**
     * Adopts the given list itself, not a copy, so changes the caller makes to it later show after
     * the next notify.
     */
    public void setItemList(ArrayList<T> items) {
        synchronized (lock) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public ListMultiHolderAdapter<T> setListener(ListMultiHolderAdapter.MessageListener l) {
        this.listener = l;
        return this;
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            // A null list, which setItemList accepts, counts as empty.
            return items != null ? items.size() : 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        LogUtil.d("ListMultiHolderAdapter", "getItemViewType: " + getItem(position).getItemType());
        // The value must lie from 0 to 9, because ListView requires every view type to be below
        // getViewTypeCount, which is 10.
        return getItem(position).getItemType();
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        ListMultiHolderAdapter.ViewHolder holder = ListMultiHolderAdapter.ViewHolder.obtain(oldView, getRenderer(getItemViewType(position)), parent, this.inflater);
        ListMultiHolderAdapter.ItemRenderer renderer = holder.getRenderer();
        if (renderer != null) {
            // Draws with the renderer stored in the holder, which is the one attached when the
            // holder was inflated.
            renderer.render(this.context, position, getItem(position), holder, this.listener, getCount());
        }

        return ListMultiHolderAdapter.ViewHolder.getRootView(holder);
    }

    @Override
    public int getViewTypeCount() {
        LogUtil.d("ListMultiHolderAdapter", "getViewTypeCount: 10");

        // A fixed upper bound on distinct types, not the number registered; ListView sizes its
        // recycle pools by it.
        return 10;
    }

    @Keep
    public interface IListItem {
        int getItemType();
    }

    public interface MessageListener {
        /**
         * Handed to every render call, so a renderer can report row events to the owning screen;
         * the adapter itself never calls it.
         */
        void onMessage(int what, int itemId, View view, Message extra);
    }

    public abstract static class ItemRenderer<I extends ListMultiHolderAdapter.IListItem> {
        public ItemRenderer() {
        }

        /**
         * Serves both as the layout to inflate and as the key that decides whether a recycled
         * holder can be reused.
         */
        public abstract int getLayoutId();

        public abstract void render(Context context, int position, I item, ViewHolder holder, ListMultiHolderAdapter.MessageListener listener, int count);
    }

    public static class ViewHolder {
        public final View itemView;
        public ListMultiHolderAdapter.ItemRenderer renderer;
        public final SparseArray<View> views;
        /**
         * Holds the layout id the row was inflated from, not the item type.
         */
        public final int viewType;

        public ViewHolder(View itemView, int viewType) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            } else {
                this.itemView = itemView;
                this.viewType = viewType;
                this.views = new SparseArray();
            }
        }

        public static View getRootView(ViewHolder holder) {
            return holder.getItemView();
        }

        public static ViewHolder obtain(View recycled, ItemRenderer renderer, ViewGroup parent, LayoutInflater inflater) {
            ViewHolder holder = null;
            if (recycled != null) {
                // Recycled views must be ones this class inflated, because their tag is cast to
                // ViewHolder.
                holder = (ViewHolder) recycled.getTag();
            }

            // A recycled holder is reused only when it was inflated from the same layout
            if (holder == null || renderer.getLayoutId() != holder.getViewType()) {
                View rootView = inflater.inflate(renderer.getLayoutId(), parent, false);
                holder = new ViewHolder(rootView, renderer.getLayoutId());
                holder.setRenderer(renderer);
                // Storing the holder as the tag is what lets the next obtain call find it on a
                // recycled view.
                rootView.setTag(holder);
            }

            return holder;
        }

        /**
         * Each id is searched in the row once and then served from views. An id that is not found
         * gives null and is searched again on every call. The cast is unchecked, so the caller's
         * target type must match the real view.
         */
        public <E extends View> E findView(int id) {
            View view = this.views.get(id);
            if (view == null) {
                view = this.itemView.findViewById(id);
                this.views.put(id, view);
            }

            return (E) view;
        }

        public final int getViewType() {
            return this.viewType;
        }

        public final View getItemView() {
            return this.itemView;
        }

        public ItemRenderer getRenderer() {
            return this.renderer;
        }

        public void setRenderer(ItemRenderer renderer) {
            this.renderer = renderer;
        }
    }
}
