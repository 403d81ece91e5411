/*
 * RecyclerView adapter that shows one row per DApp entry in a history list, with each row's name
 * chosen by the current language: simplified Chinese, traditional Chinese, or English for any
 * other language. The adapter keeps a reference to the list it is given, so its owner changes that
 * list and then calls refresh to redraw all rows or just one. Taps on a row or on its delete icon
 * pass through a fast double-click filter and then go to the single listener set through
 * setOnOperateClickListener. If no listener has been set, taps do nothing.
 */
package com.dallavan.wallet.walletconnect.browser.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.mode.response.dapp.DAppItem;

import java.util.List;

import s7.ClickUtils;

import w7.LanguageUtil;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnOperateClickListener mOnOperateClickListener;
    private List<DAppItem> mHistoryDAppItems;

    public HistoryAdapter(Context context, List<DAppItem> searchHistoryList) {
        this.mHistoryDAppItems = searchHistoryList;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(2131493135, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int i) {
        // The position indexes the shared list directly, so the list must not shrink without a
        // matching refresh call, or this get goes out of bounds.
        DAppItem item = mHistoryDAppItems.get(i);
        String dAppName;
        if (LanguageUtil.isSimplifiedChinese()) {
            dAppName = item.getName_zh_cn();
        } else if (LanguageUtil.isTraditionalChinese()) {
            dAppName = item.getName_zh_hk();
        } else {
            dAppName = item.getName_en();
        }
        ((TextView) (viewHolder.itemView.findViewById(R.id.tx_searched_content))).setText(dAppName);

        // Listeners are set again on every bind, which replaces the ones from the row's previous
        // item when a view is recycled.
        viewHolder.itemView.setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick(v)) return;
            if (mOnOperateClickListener != null) {
                // The position is read when the tap happens, so it reflects the row's current
                // place, while the item is the one captured at bind time.
                mOnOperateClickListener.onItemClick(viewHolder.getLayoutPosition(), item);
            }
        });

        ((ImageView) (viewHolder.itemView.findViewById(R.id.image_delete))).setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick(v)) return;
            if (mOnOperateClickListener != null) {
                mOnOperateClickListener.onDeleteClick(viewHolder.getLayoutPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHistoryDAppItems.size();
    }

    public final void setOnOperateClickListener(OnOperateClickListener onOperateClickListener) {
        mOnOperateClickListener = onOperateClickListener;
    }

    public interface OnOperateClickListener {
        void onItemClick(int position, DAppItem item);

        void onDeleteClick(int position, DAppItem item);
    }

    public final class HistoryViewHolder extends RecyclerView.ViewHolder {

        public HistoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Redraws every row; needed after the owner adds or removes entries in the shared list.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Redraws only the row at this adapter position, for example after that one entry changes.
     */
    public final void refresh(int position) {
        notifyItemChanged(position);
    }
}
