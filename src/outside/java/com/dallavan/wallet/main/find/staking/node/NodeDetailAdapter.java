/*
 * Lists staking transactions for one coin in a RecyclerView, each row showing an operation label,
 * the coin, status, time and amount. getItemViewType always returns 3 and onCreateViewHolder
 * ignores the type, so every row uses the same layout and NormalViewHolder. The coin passed to the
 * constructor, not each item's own coin, goes to TokenUtils with the item's check and success
 * flags to get the status text and colour. The inflater is built once in the constructor and
 * reused for each row. Taps send the position and item to the listener from
 * setOnOperateClickListener.
 */
package com.dallavan.wallet.main.find.staking.node;

import token.TokenUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.staking.transactions.TransactionItem;

import java.util.List;

import datetime.DateUtils;

public final class NodeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnOperateClickListener onOperateClickListener;
    private List<TransactionItem> transactions;
    private final String coin;
    /**
     * Created once from the constructor's context so onCreateViewHolder does not look it up for
     * each row.
     */
    private LayoutInflater inflater;

    public NodeDetailAdapter(Context context, String coin, List<TransactionItem> transactions) {
        this.context = context;
        this.coin = coin;
        this.transactions = transactions;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnOperateClickListener(OnOperateClickListener onOperateClickListener) {
        this.onOperateClickListener = onOperateClickListener;
    }

    @Override
    public int getItemCount() {
        return transactions == null ? 0 : transactions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof NormalViewHolder) {
            TransactionItem item = transactions == null ? null : transactions.get(position);
            String type = item == null ? null : item.getType();
            // A null type, or a type not listed below, skips the switch, and tx_business_type
            // keeps whatever text it already had.
            if(type!=null) {
                switch (type) {
                    // Both add/delegate and cosmos-sdk/MsgDelegate show the stake label.
                    case "add/delegate":
                        ((TextView) viewHolder.itemView.findViewById(R.id.tx_business_type)).setText(context.getString(R.string.stake));
                        break;
                    case "cosmos-sdk/MsgDelegate":
                        ((TextView) viewHolder.itemView.findViewById(R.id.tx_business_type)).setText(context.getString(R.string.stake));
                        break;
                    // The two redelegate types look up their label by a raw resource id number
                    // instead of an R.string constant.
                    case "cosmos-sdk/MsgBeginRedelegate":
                        ((TextView) viewHolder.itemView.findViewById(R.id.tx_business_type)).setText(context.getString(2131756058));
                        break;
                    case "cosmos-sdk/MsgRedelegate":
                        ((TextView) viewHolder.itemView.findViewById(R.id.tx_business_type)).setText(context.getString(2131755856));
                        break;
                    case "cosmos-sdk/MsgUndelegate":
                        ((TextView) viewHolder.itemView.findViewById(R.id.tx_business_type)).setText(context.getString(R.string.unstake));
                        break;
                    case "cosmos-sdk/MsgWithdrawDelegationReward":
                        ((TextView) viewHolder.itemView.findViewById(R.id.tx_business_type)).setText(context.getString(R.string.received_interest));
                        break;
                }
            }
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_coin_type)).setText(item==null?null:item.getCoin());
            // A missing item counts as unchecked and unsuccessful, and that false/false pair goes
            // to both the status text lookup and the colour lookup.
            boolean check = item==null?false:item.getCheck();
            boolean success = item == null ? false : item.getSuccess();
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_status)).setText(TokenUtils.getStatusText(context, coin, check, success));
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_status)).setTextColor(Color.parseColor(TokenUtils.getStatusColor(coin, check, success)));
            // The time is boxed, so an item with no time skips the time text instead of formatting
            // a default value.
            Long time = item==null?null:item.getTime();
            if(time!=null) {
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_time)).setText(DateUtils.formatTime(time));
            }
            ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_amount)).setText(item == null ? null : item.getValue());
            // The position and item are captured at bind time and passed unchanged to
            // onOperateClick.
            viewHolder.itemView.setOnClickListener(v -> {
                if(onOperateClickListener!=null){
                    onOperateClickListener.onOperateClick(position, item);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the pending-info layout, whatever view type is asked for.
        View v = inflater.inflate(R.layout.item_kv_node_detail_pending_info, parent, false);
        return new NormalViewHolder(v);
    }

    /**
     * Rebinds all rows against the list reference held since construction.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public interface OnOperateClickListener {
        void onOperateClick(int position, TransactionItem transactionItem);
    }

    public final class NormalViewHolder extends RecyclerView.ViewHolder {
        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }
}
