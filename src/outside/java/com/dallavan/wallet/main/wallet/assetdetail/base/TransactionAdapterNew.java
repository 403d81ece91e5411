/*
 * A RecyclerView adapter that lists a token's transactions, or shows a single placeholder row for
 * the empty or network-error state. Callers set the transactions and load state, then call
 * refresh(), because neither setter notifies the view. The load state also serves as the view type
 * of every row. onCreateViewHolder picks a layout from that type, and onBindViewHolder fills only
 * transaction rows from each JSON object's fields through TransactionDisplayHelper. Row clicks and
 * retry clicks go to the optional listeners.
 */
package com.dallavan.wallet.main.wallet.assetdetail.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dallavan.wallet.R;
import com.dallavan.wallet.util.AmountTextUtil;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import java.util.List;

/**
 * Transaction list adapter of a token.
 */
public final class TransactionAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private TokenItem tokenItem;
    private List<JsonObject> transactions;
    private OnItemClickListener itemClickListener;
    private OnRetryLoadListener retryLoadListener;
    // 0 shows the empty view, 1 the network error view, anything else the transactions
    private int loadState = -1;
    private final int netErrorViewType = 1;
    /**
     * Never assigned here, so it keeps Java's default 0, which matches the loadState value meaning
     * empty.
     */
    private int emptyViewType;

    public TransactionAdapterNew(Context context, TokenItem tokenItem) {
        this.context = context;
        this.tokenItem = tokenItem;
    }

    /**
     * Call this after setTransactions or setLoadState, since those only store their values.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public final void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setOnRetryLoadListener(OnRetryLoadListener retryLoadListener) {
        this.retryLoadListener = retryLoadListener;
    }

    public interface OnRetryLoadListener {
        void onRetryLoad();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, JsonObject item);
    }

    /**
     * The list is kept as given. When it is null and the state is not a placeholder, the adapter
     * shows zero rows.
     */
    public final void setTransactions(List<JsonObject> transactions) {
        this.transactions = transactions;
    }

    @Override
    public int getItemCount() {
        // Empty and network error states show a single placeholder row
        return loadState == 0
                || loadState == 1 ? 1
                : transactions == null ? 0 : transactions.size();
    }

    /**
     * Every row gets the same type, so the list is either all placeholder or all transactions. For
     * example, loadState -1 with 5 transactions gives 5 rows of type -1, each built as a
     * ViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return loadState;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders need no binding. Indexing transactions by position relies on the
        // count equalling the list size outside states 0 and 1.
        if (holder instanceof ViewHolder) {
            JsonObject item = transactions.get(position);
            // A missing "time" is read as 0. The header below is set in both branches because a
            // recycled view may still carry another row's header.
            long time = item.get("time") == null ? 0 : item.get("time").getAsLong();
            // The day header is shown only where the day differs from the previous item
            if (position != 0 && !TimeUtil.isSameDay(time, transactions.get(position - 1).get("time") == null
                    ? 0 : transactions.get(position - 1).get("time").getAsLong())) {
                ((TextView) holder.itemView.findViewById(R.id.tx_day)).setVisibility(View.VISIBLE);
                ((TextView) holder.itemView.findViewById(R.id.tx_day)).setText(TimeUtil.format(time, context.getString(2131690250)));
            } else {
                ((TextView) holder.itemView.findViewById(R.id.tx_day)).setText("");
                ((TextView) holder.itemView.findViewById(R.id.tx_day)).setVisibility(View.GONE);
            }

            ((ImageView) holder.itemView.findViewById(R.id.image_business_icon)).setImageResource(
                    TransactionDisplayHelper.Companion.getIconRes(tokenItem, item));

            TextView statusView = (TextView) holder.itemView.findViewById(R.id.tx_status);
            // The layout may lack a status view, so its text is set only when one is found.
            if (statusView != null) {
                statusView.setText(TransactionDisplayHelper.Companion.getStatusText(context, tokenItem, item));
            }

            String amount = BigDecimalUtil.subZeroAndDot(TransactionDisplayHelper.Companion.getAmount(tokenItem, item));
            // A sign type of -1 prefixes "-", and 1 prefixes "+". Any other value, such as 0,
            // shows "--" in place of the amount.
            int signType = TransactionDisplayHelper.Companion.getSignType(tokenItem, item);
            ((TextView) holder.itemView.findViewById(R.id.tx_amount)).setText(
                    signType == -1 ? AmountTextUtil.formatAmount(context, "-", amount)
                            : signType == 1 ? AmountTextUtil.formatAmount(context, "+", amount)
                            : "--");
            ((TextView) holder.itemView.findViewById(R.id.tx_time)).setText(TimeUtil.format(time, "MM-dd HH:mm:ss"));
            // The listener is read at click time, so one set after binding still receives clicks.
            // The position passed is the one captured at bind time.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty check runs first. Any type other than 0 or 1, such as the default -1, falls
        // through to the transaction row layout.
        if (viewType == emptyViewType) {
            View emptyView = LayoutInflater.from(context)
                    .inflate(2131493050, parent, false);
            emptyView.setBackgroundColor(context.getColor(2131099909));
            return new EmptyViewHolder(emptyView);
        } else if (viewType == netErrorViewType) {
            View netErrorView = LayoutInflater.from(context)
                    .inflate(2131493053, parent, false);
            netErrorView.setBackgroundColor(context.getColor(2131099909));
            return new NetErrorViewHolder(netErrorView);
        }

        View view = LayoutInflater.from(context).inflate(2131493154, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds no view references, so rows look up their views by id on each bind.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class NetErrorViewHolder extends RecyclerView.ViewHolder {
        private TextView refreshView;

        public NetErrorViewHolder(View itemView) {
            super(itemView);
            refreshView = (TextView) itemView.findViewById(R.id.tv_refresh);
            // Retry clicks are forwarded only when a retry listener is set, and that check happens
            // at click time, not when the holder is created.
            refreshView.setOnClickListener(v -> {
                if (retryLoadListener != null) {
                    retryLoadListener.onRetryLoad();
                }
            });
        }
    }
}
