/*
 * Feeds a RecyclerView with a token's transaction history, switching between a single placeholder
 * row and the real list through the state value. State 1 yields one empty-view row, and state 2
 * yields one error row whose refresh button calls the RefreshListener. Any other state binds each
 * TransactionDetailData into a row. Row binding picks the icon, arrow and amount colour from the
 * io direction, then bindStatus fills the counterpart address and the status text. Callers set
 * items and state, then call refresh to redraw.
 */
package com.dallavan.wallet.main.wallet.transaction;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.model.response.transaction.TransactionAddress;
import com.dallavan.wallet.model.response.transaction.TransactionDetailData;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TransactionDetailData> items;
    private Context context;
    private TokenItem tokenItem;
    private ItemClickListener itemClickListener;
    private RefreshListener refreshListener;
    /**
     * Display mode: 1 shows the empty placeholder, 2 the error placeholder, and anything else
     * (including the initial -1) shows the transaction list.
     */
    private int state = -1;
    /**
     * View-type codes returned by getItemViewType. List rows get -1, which matches neither code,
     * so onCreateViewHolder falls through to the transaction row layout.
     */
    private int emptyViewType = 0;
    private int errorViewType = 1;

    public interface ItemClickListener {
        void onItemClick(View view, int position, String txId, TransactionDetailData item);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public TransactionAdapter(Context context, TokenItem tokenItem) {
        this.context = context;
        this.tokenItem = tokenItem;
    }

    /**
     * Only notifies the view. setState and setItems store their values without redrawing, so call
     * this after either one for the change to show.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setItems(List<TransactionDetailData> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // In either placeholder state the list contents are ignored and exactly one row is shown,
        // even when items is null or empty.
        if (state == 1) {
            return 1;
        }
        if (state == 2) {
            return 1;
        }
        // Null items count as an empty list, giving no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (state == 1) {
            return emptyViewType;
        }
        if (state == 2) {
            return errorViewType;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Placeholder holders need no binding. Only transaction rows go on to read items, which
        // happens only outside states 1 and 2.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final TransactionDetailData item = items.get(pos);
            // A null entry still counts toward getItemCount, but its row is not filled.
            if (item != null) {
                int io = item.getIo();
                // 头像
                viewHolder.iconView.setImageResource(getDirectionIcon(io));
                // 金额颜色
                viewHolder.amountView.setTextColor(getAmountColor(io));
                // 箭头图片
                viewHolder.directionView.setImageResource(getArrowIcon(io));
                bindStatus(viewHolder, item);
                String value = item.getValue();
                // io 0 matches neither sign branch and shows the value without a sign.
                if (io == -1) { // 转出
                    viewHolder.amountView.setText("-" + value);
                } else if (io == 1) { // 转入
                    viewHolder.amountView.setText("+" + value);
                } else {
                    viewHolder.amountView.setText(value);
                }
                viewHolder.timeView.setText(TimeUtil.formatLong2Time(item.getTime()));
                // The listener is read at click time, so a listener set after binding still fires.
                // The reported position is pos as it was when the row was bound.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, pos, item.getTx_id(), item);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == emptyViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_empty_view_4_transaction, parent, false);
            // Both placeholders get the same fixed background colour, set in code over whatever
            // the layout declares.
            view.setBackgroundColor(Color.parseColor("#ebeef5"));
            return new EmptyViewHolder(view);
        }
        if (viewType == errorViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_error_view_4_transaction, parent, false);
            view.setBackgroundColor(Color.parseColor("#ebeef5"));
            return new ErrorViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_transaction, parent, false);
        return new ViewHolder(view);
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {
        TextView refreshButton;

        public ErrorViewHolder(@NonNull View itemView) {
            super(itemView);
            refreshButton = itemView.findViewById(R.id.tv_refresh);
            // The click handler reads refreshListener when tapped, so setRefreshListener may be
            // called after this holder already exists.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    /**
     * Looks up the row's subviews once per inflated view, so binding does not search the layout
     * again on each recycle.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView addressView;
        public TextView timeView;
        public TextViewWithCustomFont amountView;
        public TextView statusView;
        public ImageView directionView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_business_icon);
            addressView = itemView.findViewById(R.id.text_business_name);
            timeView = itemView.findViewById(R.id.tv_date);
            amountView = itemView.findViewById(R.id.tv_message_num);
            statusView = itemView.findViewById(R.id.tv_status);
            directionView = itemView.findViewById(R.id.iv_message_right);
        }
    }

    /**
     * Maps io to the row icon. 1 gives the receipt icon, while -1, 0 and any other value give the
     * transfer icon. Case 1 has no break, but it is last, so nothing falls through.
     */
    private int getDirectionIcon(int io) {
        int icon = R.drawable.transfer_icon;
        switch (io) {
            case -1: { // 转出
                icon = R.drawable.transfer_icon;
                break;
            }
            case 0: {
                break;
            }
            case 1: { // 转入
                icon = R.drawable.receipt_icon;
            }
        }
        return icon;
    }

    /**
     * Maps io to the amount colour. Only -1 gets its own colour; 1, 0 and unknown values all keep
     * the initial colour.
     */
    private int getAmountColor(int io) {
        int color = Color.parseColor("#00b3b4");
        switch (io) {
            case -1: { // 转出
                color = Color.parseColor("#2a64fd");
                break;
            }
            case 0: {
                break;
            }
            case 1: { // 转入
                color = Color.parseColor("#00b3b4");
            }
        }
        return color;
    }

    /**
     * Maps io to the arrow image. -1 gives the blue right arrow, and every other value gives the
     * green arrow.
     */
    private int getArrowIcon(int io) {
        int icon = R.drawable.green_arrow_icon;
        switch (io) {
            case -1: { // 转出
                icon = R.drawable.blue_arrow_right;
                break;
            }
            case 0: {
                break;
            }
            case 1: { // 转入
                icon = R.drawable.green_arrow_icon;
            }
        }
        return icon;
    }

    /**
     * Fills the address and status text. UTXO-ness is judged by the adapter's tokenItem type, not
     * by the item's coin. UTXO items read the first address entry: outgoing rows show its
     * to_address and incoming rows its from_address. They report pending until isCheck is true,
     * then completed or failed by isSuccess. Other coins show other_address and derive status from
     * confirmations.
     */
    protected void bindStatus(ViewHolder holder, TransactionDetailData item) {
        int io = item.getIo();
        String coin = item.getCoin();
        if (CoinUtil.isUtxo(tokenItem.getType())) {
            List<TransactionAddress> addresses = item.getAddresses();
            // With no address entries, the address text is not set for this row.
            if (CheckDataUtil.hasData(addresses)) {
                TransactionAddress transactionAddress = addresses.get(0);
                if (io == -1) { // 转出使用to_address
                    holder.addressView.setText(transactionAddress.getTo_address());
                } else if (io == 1) { // 转入使用from_address
                    holder.addressView.setText(transactionAddress.getFrom_address());
                }
            }
            if (!item.isCheck()) {
                holder.statusView.setText(R.string.to_be_included);
            } else {
                boolean success = item.isSuccess();
                if (io == -1) { // 转出
                    holder.statusView.setText(success ? context.getString(R.string.transfer_completed) : context.getString(R.string.transfer_failed));
                } else if (io == 1) { // 转入

                    holder.statusView.setText(success ? context.getString(R.string.receipt_completed) : context.getString(R.string.receipt_failed));
                }
            }
        } else {
            String otherAddress = item.getOther_address();
            String address;
            // BSV addresses pass through StoredKeyUtil.parseBSVAddress before display; other coins
            // show the raw other_address.
            if ("BSV".equals(coin)) {
                address = StoredKeyUtil.parseBSVAddress(coin, otherAddress);
            } else {
                address = otherAddress;
            }
            holder.addressView.setText(address);
            int confirmations = item.getConfirmations();
            // Confirmations fall into three bands. Zero or negative shows pending. 1 to 5 shows
            // progress, e.g. 3 fills the confirming string with "3/6". 6 or more shows completed
            // for the direction.
            if (confirmations <= 0) {
                holder.statusView.setText(R.string.to_be_included);
            } else if (confirmations < 6) {
                String format = String.format(context.getString(R.string.confirming), confirmations + "/" + 6);
                holder.statusView.setText(format);
            } else {
                if (io == -1) { // 转出
                    holder.statusView.setText(context.getString(R.string.transfer_completed));
                } else if (io == 1) { // 转入
                    holder.statusView.setText(context.getString(R.string.receipt_completed));
                }
            }
        }
    }
}
