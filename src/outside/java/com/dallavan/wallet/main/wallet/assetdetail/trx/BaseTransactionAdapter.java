/*
 * Feeds a RecyclerView with transaction rows, or with a single empty or error placeholder chosen
 * by the status field. getItemCount and getItemViewType check status first, so while it is 1 or 2
 * the list holds exactly one placeholder row and the data list is ignored; onCreateViewHolder then
 * inflates the layout that matches the view type. For ordinary rows the base class picks the icon,
 * arrow, color and sign prefix from getSign, and subclasses fill in the rest through bindItem.
 * Changes to status and data show on screen only after refresh() calls notifyDataSetChanged.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.transaction.BaseTransactionsItemData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.TimeUtils;

import java.util.List;

public abstract class BaseTransactionAdapter<T extends BaseTransactionsItemData> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> data;
    protected Context context;
    protected TokenItem tokenItem;
    // -1 shows the list, 1 the empty view, 2 the error view
    private int status = -1;
    /**
     * Placeholder view types; data rows use -1, which matches neither and so falls through to the
     * row layout in onCreateViewHolder.
     */
    private int emptyViewType = 0;
    private int errorViewType = 1;
    private OnItemClickListener<T> itemClickListener;
    private OnRetryListener retryListener;

    public BaseTransactionAdapter(Context context, TokenItem tokenItem) {
        this.context = context;
        this.tokenItem = tokenItem;
    }

    /**
     * Every sign except -1, including 0, gets the green arrow; getAmountColor splits the same way.
     */
    private int getArrowIcon(int sign) {
        switch (sign) {
            case -1:
                return R.drawable.blue_arrow_right;
            case 1:
            default:
                return R.drawable.green_arrow_icon;
        }
    }

    private int getAmountColor(int sign) {
        switch (sign) {
            case -1:
                return Color.parseColor("#2a64fd");
            case 1:
            default:
                return Color.parseColor("#00b3b4");
        }
    }

    /**
     * Here only 1 picks the receipt icon and every other value picks the transfer icon, so a sign
     * of 0 shows the transfer icon with green text.
     */
    private int getTypeIcon(int sign) {
        switch (sign) {
            case -1:
            default:
                return R.drawable.transfer_icon;
            case 1:
                return R.drawable.receipt_icon;
        }
    }

    // -1 for an outgoing transfer, 1 for a receipt
    abstract int getSign(T transactionsItemData);

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; nothing changes on screen until refresh() makes the list recount and
     * rebind.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    abstract void bindItem(ViewHolder viewHolder, T item);

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, String txId, T item);
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Keeps the caller's list itself, so rows the caller later adds to or clears from that list
     * appear after refresh() without another setData.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // Status 1 or 2 gives exactly one row whatever data holds; otherwise the row count is the
        // size of data, or zero when data is null.
        if (status == 1) {
            return 1;
        }
        if (status == 2) {
            return 1;
        }
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (status == 1) {
            return emptyViewType;
        }
        if (status == 2) {
            return errorViewType;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Placeholder holders fail this check and get no binding.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Reached only in list mode, where getItemCount keeps position below data.size(); a
            // null entry returns before any view is touched.
            T item = data.get(position);
            if (item == null) {
                return;
            }
            int sign = getSign(item);

            holder.icon.setImageResource(getTypeIcon(sign));
            holder.amountView.setTextColor(getAmountColor(sign));
            holder.arrowIcon.setImageResource(getArrowIcon(sign));

            // Runs after the shared styling and before the amount text, so for signs -1 and 1 any
            // amount text set in bindItem is replaced.
            bindItem(holder, item);

            String amount = item.getValue();
            // The value keeps its own text and gains a prefix: "5" with sign -1 shows "-5", and
            // with sign 1 shows "+5"; other signs leave the amount view untouched here.
            if (sign == -1) {
                holder.amountView.setText("-" + amount);
            } else if (sign == 1) {
                holder.amountView.setText("+" + amount);
            }
            holder.timeView.setText(TimeUtils.format(item.getTime()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Uses the position and item captured at bind time and hands over the
                        // item's tx id.
                        itemClickListener.onItemClick(v, position, item.getTx_id(), item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == emptyViewType) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_progress_empty_view_4_transaction, parent, false);
            emptyView.setBackgroundColor(Color.parseColor("#ebeef5"));
            return new EmptyViewHolder(emptyView);
        } else if (viewType == errorViewType) {
            View errorView = LayoutInflater.from(context).inflate(R.layout.layout_progress_error_view_4_transaction, parent, false);
            errorView.setBackgroundColor(Color.parseColor("#ebeef5"));
            return new ErrorViewHolder(errorView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_view_transaction, parent, false);
            return new ViewHolder(itemView);
        }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {
        TextView refreshView;

        public ErrorViewHolder(@NonNull View itemView) {
            super(itemView);
            refreshView = itemView.findViewById(R.id.tv_refresh);
            // The adapter only forwards the tap; changing the status and reloading are left to the
            // listener.
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView subtitleView;
        public TextView timeView;
        public TextViewWithCustomFont amountView;
        public ImageView arrowIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.image_business_icon);
            titleView = itemView.findViewById(R.id.txt_business);
            timeView = itemView.findViewById(R.id.txt_business_time);
            amountView = itemView.findViewById(R.id.tv_business_amount);
            subtitleView = itemView.findViewById(R.id.tv_hash_hex);
            arrowIcon = itemView.findViewById(R.id.image_arrow);
        }
    }
}
