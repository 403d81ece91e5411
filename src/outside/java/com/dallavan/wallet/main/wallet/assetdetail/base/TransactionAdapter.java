/*
 * Feeds a RecyclerView either one row per transaction JSON object or a single placeholder row for
 * the empty or network-error state. The caller picks the mode with setViewType, supplies rows with
 * setTransactions and then calls refresh, since none of the setters notify the view.
 * getItemViewType returns the same mode for every position and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills only transaction rows with date header, icon, status,
 * signed amount and time through TxDisplayHelper, DateUtils and SpanUtils. Row, cancel and
 * accelerate clicks go out through OnItemClickListener; the retry button goes through
 * OnRetryLoadListener.
 */
package com.dallavan.wallet.main.wallet.assetdetail.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dallavan.wallet.R;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import util.AmountUtils;
import util.DateUtils;
import util.SpanUtils;

import transaction.TxDisplayHelper;

import coin.TokenUtils;

@SuppressWarnings("unused")
public final class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mode value for the network-error placeholder; emptyViewType is never assigned, so it stays 0
     * and marks the empty placeholder.
     */
    private final int netErrorViewType = 1;

    private Context context;
    private TokenItem tokenItem;
    private List<JsonObject> transactions;
    private OnItemClickListener onItemClickListener;
    private OnRetryLoadListener onRetryLoadListener;

    /**
     * Starts at -1, which matches neither placeholder mode, so transaction rows are shown until
     * setViewType says otherwise.
     */
    private int viewType = -1;
    private int emptyViewType;

    public TransactionAdapter(Context context, TokenItem tokenItem) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(tokenItem, "mTokenItem");
        this.context = context;
        this.tokenItem = tokenItem;
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Stores the caller's list itself, so later changes to that list appear after the next
     * refresh.
     */
    public final void setTransactions(List<JsonObject> mTransactions) {
        Intrinsics.checkNotNullParameter(mTransactions, "transactions");
        this.transactions = mTransactions;
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.onItemClickListener = onItemClickListener;
    }

    public final void setOnRetryLoadListener(OnRetryLoadListener onRetryLoadListener) {
        Intrinsics.checkNotNullParameter(onRetryLoadListener, "onRetryLoadListener");
        this.onRetryLoadListener = onRetryLoadListener;
    }

    /**
     * The new token affects icon, status, amount and the acceleration area only when rows are
     * bound again, for example after refresh.
     */
    public final void setTokenItem(TokenItem tokenItem) {
        Intrinsics.checkNotNullParameter(tokenItem, "tokenItem");
        this.tokenItem = tokenItem;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Placeholder holders are skipped here; their content comes entirely from their layouts.
        if (holder instanceof ViewHolder) {
            JsonObject transactionJson = transactions.get(position);
            JsonElement jsonElement = transactionJson.get("time");
            // A missing time counts as 0 and still goes through the same-day check and formatting.
            long timestamp = jsonElement == null ? 0L : jsonElement.getAsLong();
            boolean showDay = false;
            if (position != 0) {
                // Show date if last item is not the same day; the first item gets no date
                JsonElement lastJsonElement = transactions.get(position - 1).get("time");
                long lastTimestamp = lastJsonElement == null ? 0L : lastJsonElement.getAsLong();
                // Example: if row 3 falls on a different day from row 2, row 3 shows its date
                // header; if both fall on the same day, the header stays hidden.
                showDay = !DateUtils.isSameDay(timestamp, lastTimestamp);
            }
            if (showDay) {
                ((TextView) holder.itemView.findViewById(R.id.tx_day)).setVisibility(View.VISIBLE);
                ((TextView) holder.itemView.findViewById(R.id.tx_day))
                        .setText(DateUtils.format(timestamp, context.getString(2131756053)));
            } else {
                ((TextView) holder.itemView.findViewById(R.id.tx_day)).setText("");
                ((TextView) holder.itemView.findViewById(R.id.tx_day)).setVisibility(View.GONE);
            }
            ((ImageView) holder.itemView.findViewById(R.id.image_business_icon)).setImageResource(TxDisplayHelper.INSTANCE.getTxIcon(tokenItem, transactionJson));

            // A missing io field counts as 0, so such a row never takes the io -1 paths below.
            int io = 0;
            JsonElement ioJsonElement = transactionJson.get("io");
            if (ioJsonElement != null) {
                io = ioJsonElement.getAsInt();
            }
            // For tokens that support acceleration, io -1 rows get extra nonce text after the
            // status when the transaction is flagged ismem and has a non-empty nonce; every other
            // row uses the plain status.
            if (TokenUtils.supportsTxAcceleration(tokenItem) && io == -1) {
                boolean ismen = false;
                JsonElement ismenJsonElement = transactionJson.get("ismem");
                if (ismenJsonElement != null) {
                    ismen = ismenJsonElement.getAsBoolean();
                }
                CharSequence nonce = "";
                JsonElement nonceJsonElement = transactionJson.get("nonce");
                if (nonceJsonElement != null) {
                    String nonceString = nonceJsonElement.getAsString();
                    if (nonceString != null) {
                        nonce = nonceString;
                    }
                }
                String status = TxDisplayHelper.INSTANCE.getTxStatus(context, tokenItem, transactionJson);
                if (ismen && nonce.length() != 0) {
                    // The nonce is the format argument of a string resource, and the formatted
                    // text is appended after the status.
                    status = Intrinsics.stringPlus(status, context.getString(2131756049, nonce));
                }
                TextView textStatus = (TextView) holder.itemView.findViewById(R.id.tx_status);
                // The status view may be absent from the row layout, so both branches check it for
                // null before setting text.
                if (textStatus != null) {
                    textStatus.setText(status);
                }
            } else {
                TextView textStatus = (TextView) holder.itemView.findViewById(R.id.tx_status);
                if (textStatus != null) {
                    textStatus.setText(TxDisplayHelper.INSTANCE.getTxStatus(context, tokenItem, transactionJson));
                }
            }
            String amount = AmountUtils.subZeroAndDot(TxDisplayHelper.INSTANCE.getTxAmount(tokenItem, transactionJson));
            // Direction -1 shows the trimmed amount with "-", 1 shows it with "+", and any other
            // value shows "--" without the amount.
            int type = TxDisplayHelper.INSTANCE.getTxDirection(tokenItem, transactionJson);
            ((TextView) holder.itemView.findViewById(R.id.tx_amount))
                    .setText(
                            type == -1 ? SpanUtils.buildSignedAmount(context, "-", amount) :
                                    type == 1 ?
                                            SpanUtils.buildSignedAmount(context, "+", amount) : "--");
            ((TextView) holder.itemView.findViewById(R.id.tx_time)).setText(DateUtils.format(timestamp, "MM-dd HH:mm:ss"));

            if (TokenUtils.supportsTxAcceleration(tokenItem)) {
                JsonElement ismenJsonElement = transactionJson.get("ismem");
                boolean ismem = ismenJsonElement == null ? false : ismenJsonElement.getAsBoolean();
                JsonElement canReplaceJsonElement = transactionJson.get("can_replace");
                boolean canReplace = canReplaceJsonElement == null ? false : canReplaceJsonElement.getAsBoolean();
                // The cancel/accelerate area appears only for io -1 transactions that are both
                // ismem and can_replace; a missing flag counts as false.
                boolean showAcc = ismem && canReplace && io == -1;
                (holder.itemView.findViewById(R.id.rl_acc)).setVisibility(showAcc ? View.VISIBLE :
                        View.GONE);
                (holder.itemView.findViewById(R.id.tx_cancel)).setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemOperate(transactionJson, false);
                    }
                });
                ((TextView) holder.itemView.findViewById(R.id.tx_acc)).setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemOperate(transactionJson, true);
                    }
                });
            } else {
                (holder.itemView.findViewById(R.id.rl_acc)).setVisibility(View.GONE);
            }

            // The listener field is read at click time, so a listener set after binding still
            // receives the click.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, transactionJson);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same mode, so placeholders and transaction rows never mix in
        // one list.
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Both placeholder layouts get the same background color resource; any other viewType
        // value, including the default -1, gets a transaction row.
        if (viewType == emptyViewType) {
            View emptyView = LayoutInflater.from(context).inflate(2131493065, parent, false);
            emptyView.setBackgroundColor(context.getColor(2131099908));
            return new EmptyViewHolder(emptyView);
        } else if (viewType == netErrorViewType) {
            View netErrorView = LayoutInflater.from(context).inflate(2131493068,
                    parent, false);
            netErrorView.setBackgroundColor(context.getColor(2131099908));
            return new NetErrorViewHolder(netErrorView);
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(2131493163, parent, false));
    }

    @Override
    public int getItemCount() {
        // A placeholder mode always has exactly one row, whatever the list holds; otherwise an
        // unset list gives zero rows, which also keeps onBindViewHolder from reading a null list.
        if (viewType == emptyViewType || viewType == netErrorViewType) {
            return 1;
        }
        if (transactions == null) {
            return 0;
        }
        return transactions.size();
    }

    public final void refresh() {
        // Rebinds every row; needed after any setter, since none of them notifies the
        // RecyclerView.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        /**
         * canReplace is true when the call comes from the accelerate view and false when it comes
         * from the cancel view.
         */
        void onItemOperate(JsonObject transactionJson, boolean canReplace);

        void onItemClick(View view, int position, JsonObject transactionJson);
    }

    public interface OnRetryLoadListener {

        void onRetry();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    public final class NetErrorViewHolder extends RecyclerView.ViewHolder {

        private TextView refreshView;

        public NetErrorViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            refreshView = itemView.findViewById(R.id.tv_refresh);
            // Reads the adapter's onRetryLoadListener on each tap, so a listener set after this
            // holder was created still gets the retry.
            refreshView.setOnClickListener(v -> {
                if (onRetryLoadListener != null) {
                    onRetryLoadListener.onRetry();
                }
            });
        }
    }
}
