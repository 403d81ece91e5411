/*
 * Lists the staking transactions of one node in a RecyclerView, one row per TransactionItem. Every
 * row is built from a single normal layout and filled in onBindViewHolder with a label chosen from
 * the item's type string, the item's coin, a status text and colour from TransactionStatusHelper,
 * the time and the amount. The list is kept by reference, so callers change it and then call
 * refreshData. Row taps go to whichever OnOperateClickListener is set when the tap happens.
 */
package com.dallavan.wallet.main.staking.node;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.main.wallet.transaction.TransactionStatusHelper;
import com.dallavan.wallet.mode.response.staking.transactions.TransactionItem;
import com.dallavan.wallet.util.TimeUtils;

import java.util.List;

public final class NodeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion();
    private Context context;
    /**
     * This coin is passed to TransactionStatusHelper for every row's status text and colour, while
     * the coin label on each row comes from the item itself.
     */
    private final String coin;
    /**
     * Kept as passed in rather than copied; a null list makes the adapter empty.
     */
    private List<TransactionItem> transactions;
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private OnOperateClickListener onOperateClickListener;
    private LayoutInflater inflater;

    public NodeDetailAdapter(Context context, String coin, List<TransactionItem> transactions) {
        this.context = context;
        this.coin = coin;
        this.transactions = transactions;
        // The inflater is built once here from the context and reused for every row in
        // onCreateViewHolder.
        LayoutInflater from = LayoutInflater.from(this.context);
        this.inflater = from;
    }

    /**
     * Redraws all rows from the current list; call it after changing the list given to the
     * constructor, since the adapter holds that same list.
     */
    public final void refreshData() {
        notifyDataSetChanged();
    }

    public final void setOnOperateClickListener(OnOperateClickListener ol) {
        this.onOperateClickListener = ol;
    }

    @Override
    public int getItemCount() {
        List<TransactionItem> list = this.transactions;
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    // Every row uses the normal layout.
    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores this value, so it only has to be the same for every row.
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only ever creates NormalViewHolder, so every bound row passes this
        // check.
        if (viewHolder instanceof NormalViewHolder) {
            List<TransactionItem> list = this.transactions;
            final TransactionItem item = list != null ? list.get(position) : null;
            String type;
            if (item != null) {
                type = item.getType();
            } else {
                type = null;
            }

            // The labelled block lets an unknown type jump past setText, and a null type skips it
            // too, so in both cases the label view keeps whatever text it already had. For example
            // "cosmos-sdk/MsgUndelegate" maps to release_delegate, while "add/delegate" and
            // "cosmos-sdk/MsgDelegate" both map to delegate.
            LabelSwitch: {
                TextView typeView;
                Context typeContext;
                int resId;
                if (type != null) {
                    resId = R.string.delegate;

                    switch (type) {
                        case "add/delegate": {
                            View itemView = viewHolder.itemView;
                            typeView = (TextView) itemView.findViewById(R.id.tx_business_type);
                            typeContext = this.context;
                            resId = R.string.delegate;
                            break;
                        }
                        case "cosmos-sdk/MsgDelegate": {
                            View itemView = viewHolder.itemView;
                            typeView = (TextView) itemView.findViewById(R.id.tx_business_type);
                            typeContext = this.context;
                            resId = R.string.delegate;
                            break;
                        }
                        case "cosmos-sdk/MsgUndelegate": {
                            View itemView = viewHolder.itemView;
                            typeView = (TextView) itemView.findViewById(R.id.tx_business_type);
                            typeContext = this.context;
                            resId = R.string.release_delegate;
                            break;
                        }
                        case "cosmos-sdk/MsgRedelegate": {
                            View itemView = viewHolder.itemView;
                            typeView = (TextView) itemView.findViewById(R.id.tx_business_type);
                            typeContext = this.context;
                            resId = R.string.repeat_profit;
                            break;
                        }
                        case "cosmos-sdk/MsgWithdrawDelegationReward": {
                            View itemView = viewHolder.itemView;
                            typeView = (TextView) itemView.findViewById(R.id.tx_business_type);
                            typeContext = this.context;
                            resId = R.string.extract_profit;
                            break;
                        }
                        case "cosmos-sdk/MsgBeginRedelegate": {
                            View itemView = viewHolder.itemView;
                            typeView = (TextView) itemView.findViewById(R.id.tx_business_type);
                            typeContext = this.context;
                            resId = R.string.transfer_delegate;
                            break;
                        }
                        // Any type string not listed above leaves the label unchanged.
                        default:
                            break LabelSwitch;
                    }

                    typeView.setText((CharSequence) typeContext.getString(resId));
                }

            }

            View coinItemView = viewHolder.itemView;
            TextView coinView = (TextView) coinItemView.findViewById(R.id.tx_coin_type);
            // The coin shown here is the item's own, not the adapter-wide coin field.
            coinView.setText((CharSequence) (item != null ? item.getCoin() : null));
            // getCheck feeds the helper's pending flag and getSuccess its confirmed flag; both are
            // false when there is no item.
            boolean pending = item != null ? item.getCheck() : false;
            boolean confirmed = item != null ? item.getSuccess() : false;
            View statusItemView = viewHolder.itemView;
            TextView statusView = (TextView) statusItemView.findViewById(R.id.tx_status);
            statusView.setText((CharSequence) TransactionStatusHelper.getStatusText(this.context, this.coin, pending, confirmed));
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // helper's colour has to be in a form it accepts, such as #RRGGBB.
            View colorItemView = viewHolder.itemView;
            ((TextView) colorItemView.findViewById(R.id.tx_status)).setTextColor(Color.parseColor(TransactionStatusHelper.getStatusColor(this.coin, pending, confirmed)));
            Long itemTime = item != null ? item.getTime() : null;
            // Rows without a time leave the time view's existing text in place.
            if (itemTime != null) {
                View timeItemView = viewHolder.itemView;
                TextView timeView = (TextView) timeItemView.findViewById(R.id.tx_time);
                timeView.setText((CharSequence) TimeUtils.formatTime(itemTime.longValue()));
            }

            View amountItemView = viewHolder.itemView;
            TextViewWithCustomFont amountView = (TextViewWithCustomFont) amountItemView.findViewById(R.id.tx_amount);
            amountView.setText((CharSequence) (item != null ? item.getValue() : (String) null));
            // The position and item are captured when the row is bound and handed to the listener
            // on tap.
            final long itemPosition = (long) position;
            viewHolder.itemView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The field is read at tap time, so a listener set after binding still
                    // receives taps.
                    OnOperateClickListener onOperateClickListener = NodeDetailAdapter.this.onOperateClickListener;
                    if (onOperateClickListener != null) {
                        onOperateClickListener.onOperateClick((int) itemPosition, item);
                    }

                }
            }));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View v = this.inflater.inflate(R.layout.recycler_view_node_detail_normal, parent, false);

        RecyclerView.ViewHolder normalViewHolder = new NormalViewHolder(v);
        holder = normalViewHolder;
        return holder;
    }

    public interface OnOperateClickListener {

        /**
         * position is the value captured when the row was bound, and data is the TransactionItem
         * bound to that row.
         */
        void onOperateClick(int position, TransactionItem data);
    }

    public static final class Companion {
        private Companion() {
        }
    }


    public final class NormalViewHolder extends RecyclerView.ViewHolder {
        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class DelegateViewHolder extends RecyclerView.ViewHolder {
        protected DelegateViewHolder() {
            super(null);
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected HeaderViewHolder() {
            super(null);
        }
    }
}
