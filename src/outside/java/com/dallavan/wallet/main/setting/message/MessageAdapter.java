/*
 * RecyclerView adapter that inflates message rows and fills them by position. setItems stores a
 * list reference, and refresh rebinds every row after that list changes. The row count and the
 * text on each row come from fixed values in getItemCount and bindHolder. The red-dot drawable is
 * loaded once and put on the first row only.
 */
package com.dallavan.wallet.main.setting.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.mode.response.message.MessageItem;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Drawable redDot;
    private List<MessageItem> items;

    public MessageAdapter(Context context) {
        this.context = context;
        // Loaded once here and reused on every bind instead of being resolved each time.
        redDot = ContextCompat.getDrawable(context, R.drawable.shape_red_dot);
    }

    // Fixed number of sample rows
    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Inflating against the parent with attachToRoot false gives the row the parent's layout
     * params and leaves attaching to the RecyclerView.
     */
    public ViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_view_messages, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns this adapter's ViewHolder.
        bindHolder((ViewHolder) holder, position);
    }

    public void refresh() {
        // Rebinds every visible row. No per-item change events are sent.
        notifyDataSetChanged();
    }

    public void bindHolder(ViewHolder holder, int position) {
        // Position 0 sets the dot and position 1 clears it explicitly. Holders are recycled, so a
        // reused holder would otherwise keep the dot. Positions above 1 return before any text is
        // set.
        if (position == 0) {
            holder.timeView.setText("今天");
            holder.timeView.setDrawableRight(redDot);
        } else if (position == 1) {
            holder.timeView.setText("10月23日");
            holder.timeView.setDrawableRight(null);
        } else {
            return;
        }
        holder.titleView.setText("成功发出1.39758939 BTC成功发出1.39758939 BTC成功发出1.39758939 BTC成功发出1.39758939 BTC");
        holder.detailView.setText("接收方:mzExampleAddressTestnet0mzExampleAddressTestnet0mzExampleAddressTestnet0mzExampleAddressTestnet0mzExampleAddressTestnet0mzExampleAddressTestnet0");
    }

    /**
     * Stores the caller's list reference. The activity's later changes to that list become visible
     * after refresh.
     */
    public void setItems(List<MessageItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView businessIcon;
        public TextView titleView;
        public TextView detailView;
        public TextWithDrawableView timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            businessIcon = itemView.findViewById(R.id.image_business_icon);
            titleView = itemView.findViewById(R.id.tx_title);
            detailView = itemView.findViewById(R.id.tx_detail);
            timeView = itemView.findViewById(R.id.tx_time);
        }
    }
}
