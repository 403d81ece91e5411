/*
 * Adapts a list of items to a RecyclerView, picking for each row the binder registered under the
 * value its getItemType returns. onCreateViewHolder inflates that binder's layout and stores the
 * binder in the holder, and each later bind or payload bind goes through the stored binder. Every
 * read or edit of the item list, and the change notification that follows an edit, runs while
 * holding lock. A binder must be registered for each type the items report before rows are
 * created, or view creation throws.
 */
package com.dallavan.wallet.base.component.recyclerView;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用于RecyclerView的多类型ViewHolder
 */
@SuppressWarnings("unchecked")
public class MultiHolderAdapter<T extends MultiHolderAdapter.IRecyclerItem> extends RecyclerView.Adapter<MultiHolderAdapter.MultiViewHolder> {
    @Keep
    public interface IRecyclerItem {
        int getItemType();
    }

    /**
     * Passed unchanged to every bind and bindPayload call; it stays null until setEventListener is
     * called.
     */
    public ItemEventListener eventListener;
    public final Context context;
    /**
     * Keyed by view type; a later registerBinder for the same type replaces the earlier binder.
     */
    public final SparseArray<ItemBinder> binders;
    /**
     * setItems stores the caller's list here as is, so the adapter and the caller then share one
     * list.
     */
    public ArrayList<T> items = new ArrayList<>();
    /**
     * Held by every method that reads or changes items, including while the notify calls run.
     */
    public final Object lock = new Object();

    public void appendItems(List<T> items) {
        synchronized (lock) {
            int posStart;
            // The old size is read before addAll so the insert range starts at the first new row:
            // 5 rows plus 3 new reports 3 rows inserted at 5.
            posStart = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(posStart, items.size());
        }
    }

    // 注册事件的ViewHolder绑定器
    // @param viewType 对应item类型，应对于T的getItemType的实现
    public <E extends IRecyclerItem> MultiHolderAdapter<T> registerBinder(int viewType, ItemBinder<E> binder) {
        this.binders.put(viewType, binder);
        return this;
    }

    public ArrayList<T> getItems() {
        synchronized (lock) {
            // Returns the live list, not a copy; the lock covers only fetching the reference.
            return items;
        }
    }

    public ItemBinder<T> getBinder(int viewType) {
        // Unchecked: the binder registered for this type must accept the items that report this
        // view type.
        ItemBinder binder = binders.get(viewType);
        if (binder == null) {
            throw new IllegalArgumentException("Unsupport view type " + viewType);
        }
        return binder;
    }

    public T getItem(final int position) {
        synchronized (lock) {
            return this.items.get(position);
        }
    }

    public void replaceItemsFrom(int posStart, List<T> items) {
        synchronized (lock) {
            // Both checks return without any change when posStart is past the end of either list;
            // posStart equal to a size is allowed.
            if (this.items.size() < posStart) return;
            if (items.size() < posStart) return;
            int currentSize = this.items.size();
            // The new list is read as the whole list: its rows before posStart are skipped and
            // only its tail replaces the old tail. With 10 old rows, 7 new rows and posStart 4,
            // rows 4 to 9 are removed and new rows 4 to 6 take their place.
            this.items.subList(posStart, this.items.size()).clear();
            this.items.addAll(items.subList(posStart, items.size()));
            // Reports the removal first, using the size saved before clear: 6 rows in the example
            // above.
            notifyItemRangeRemoved(posStart, currentSize - posStart);
            // Uses the size after addAll. Example: 7 new rows and posStart 4 report 3 inserted
            // rows.
            notifyItemRangeInserted(posStart, this.items.size() - posStart);
        }
    }

    @Override
    public void onBindViewHolder(MultiViewHolder holder, int position) {
        // Uses the binder saved when the holder was created rather than looking one up by
        // position, so the holder's view type must match the item.
        ItemBinder binder = holder.getBinder();
        if (binder != null) {
            binder.bind(context, position, getItem(position), holder, eventListener, getItemCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MultiViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // 目前payload是通过int表示
            ItemBinder binder = holder.getBinder();
            // Only the first payload is used, and only if it is an Integer; otherwise the holder
            // is left as it was.
            Object payload = payloads.get(0);
            if (binder != null && payload instanceof Integer) {
                binder.bindPayload(context, position, getItem(position), holder, eventListener, getItemCount(), (Integer) payload);
            }
        }
    }

    @Override
    public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws IllegalArgumentException when no binder is registered for viewType.
        ItemBinder<T> binder = getBinder(viewType);
        MultiViewHolder holder = MultiViewHolder.create(context, parent, binder.getLayoutId());
        holder.setBinder(binder);
        return holder;
    }

    @Override
    public void onViewRecycled(MultiViewHolder holder) {
        holder.getBinder();
        super.onViewRecycled(holder);
    }

    public void refreshAll() {
        synchronized (lock) {
            notifyDataSetChanged();
        }
    }

    public void replaceItems(List<T> items) {
        synchronized (lock) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void removeLastItem() {
        synchronized (lock) {
            // On an empty list position is -1, and the check below skips the removal.
            int position = items.size() - 1;
            if (position >= 0 && position < items.size()) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public void setItems(ArrayList<T> items) {
        synchronized (lock) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public MultiHolderAdapter<T> setEventListener(ItemEventListener listener) {
        this.eventListener = listener;
        return this;
    }

    public MultiHolderAdapter(Context context) {
        this.context = context;
        this.binders = new SparseArray<>();
        // items already holds the empty list from its initializer, so the adapter starts with no
        // rows.
        setItems(items);
    }

    @Override
    public int getItemCount() {
        synchronized (lock) {
            // setItems can store null, and a null list counts as zero rows.
            return items != null ? items.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type selects the binder in onCreateViewHolder.
        return getItem(position).getItemType();
    }

    public static class MultiViewHolder extends RecyclerView.ViewHolder {
        /**
         * Per-holder cache of views found by id, filled on the first lookup by findView.
         */
        public final SparseArray<View> views = new SparseArray<>();
        public ItemBinder binder;

        public MultiViewHolder(View itemView) {
            super(itemView);
        }

        public static MultiViewHolder create(Context context, ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new MultiViewHolder(view);
        }


        /**
         * The cast is unchecked, so asking for the wrong view class fails with ClassCastException
         * at the caller.
         */
        public <E extends View> E findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                /* if view not cached, try adding */
                views.put(id, view);
            }
            return (E) view;
        }

        public ItemBinder getBinder() {
            return binder;
        }

        public void setBinder(ItemBinder binder) {
            this.binder = binder;
        }
    }

    /**
     * item view 事件通知
     */
    public interface ItemEventListener {
        void onEvent(final int ID, final int position, final View viewEvent, final Message msg);
    }

    public static abstract class ItemBinder<I extends IRecyclerItem> {
        public abstract int getLayoutId();

        public abstract void bind(Context context, int position, I item, MultiViewHolder holder, ItemEventListener eventListener, int itemCount);

        /**
         * Does nothing by default, so a binder that does not override it keeps its current views
         * on a payload update.
         */
        public void bindPayload(Context context, int position, I item, MultiViewHolder holder, ItemEventListener eventListener, int itemCount, Integer payload) {
        }

    }
}
