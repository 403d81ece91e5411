/*
 * Shows a list of trade orders in a RecyclerView, with a single placeholder row when the list is
 * null or empty. getItemCount and getItemViewType share the same emptiness test: an empty list
 * gives one row of type 0, and otherwise each order gets a row of type -1. onCreateViewHolder
 * picks the layout by that type and attaches click listeners once per holder. onBindViewHolder
 * fills the row and stores the order on the row view's tag and the explorer URL on the hash view's
 * tag. The listeners read those tags back, so a click acts on whatever order was last bound to
 * that holder.
 */
package com.dallavan.wallet.main.dex.trade;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.mode.response.dex.order.OrderItem;
import com.dallavan.wallet.util.TimeUtils;

import java.util.List;

public class BancorOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<OrderItem> orderItems;

    public BancorOrderAdapter(Context context, List<OrderItem> orderItems) {
        this.context = context;
        this.orderItems = orderItems;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row so the placeholder can be drawn; for
        // example, a null list gives count 1, and position 0 then has type 0.
        return (orderItems == null || orderItems.size() == 0) ? 1 : orderItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every real order row gets type -1, and onCreateViewHolder treats any type other than 0
        // as an order row, so the two methods must keep the same emptiness test.
        return (orderItems == null || orderItems.size() == 0) ? 0 : -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The placeholder holder has nothing to bind, and skipping it here also keeps
        // orderItems.get from being called on an empty or null list.
        if (viewHolder instanceof OrderViewHolder) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) viewHolder;
            OrderItem orderItem = orderItems.get(position);

            // 交易类型
            int side = orderItem.getSide();
            // A side other than 1 or 2 leaves the label and background unchanged, so a recycled
            // holder keeps the previous order's side.
            if (side == 1) {
                orderViewHolder.sideText.setText(context.getString(R.string.buy));
                orderViewHolder.sideText.setBackgroundResource(R.drawable.shape_trade_type_blue_5);
            } else if (side == 2) {
                orderViewHolder.sideText.setText(context.getString(R.string.sell));
                orderViewHolder.sideText.setBackgroundResource(R.drawable.shape_trade_type_red_5);
            }

            // 交易结果
            int state = orderItem.getState();
            // State 1 shows the success text with an arrow, matching the click listener, which
            // opens the detail screen only for state 1; state 3 shows the failure text, and any
            // other state blanks the text, with the drawable cleared in both cases.
            if (state == 1) {
                orderViewHolder.statusText.setText(context.getString(R.string.trade_success));
                orderViewHolder.statusText.setTextColor(Color.parseColor("#00b3b4"));
                orderViewHolder.statusText.setDrawableRight(context.getDrawable(R.drawable.green_arrow_icon));
            } else if(state == 3) {
                orderViewHolder.statusText.setText(context.getString(R.string.trade_failed));
                orderViewHolder.statusText.setTextColor(Color.parseColor("#ef336f"));
                orderViewHolder.statusText.setDrawableRight(null);
            } else {
                orderViewHolder.statusText.setText("");
                orderViewHolder.statusText.setTextColor(Color.parseColor("#ef336f"));
                orderViewHolder.statusText.setDrawableRight(null);
            }

            // 交易对
            orderViewHolder.itemView.setTag(orderItem);

                // The order put on the row tag just before this is what the row click listener
                // casts back; the pair label is stock over money in upper case, e.g. "abc" and
                // "xyz" give "ABC/XYZ".
                String tradePairText = orderItem.getStock().toUpperCase() + "/" + orderItem.getMoney().toUpperCase();
                orderViewHolder.symbolText.setText(tradePairText);
                orderViewHolder.timeText.setText(TimeUtils.formatTime(orderItem.getTime()));

                // Each column title is a format string filled with the coin it is measured in:
                // money for price and deal, stock for amount.
                orderViewHolder.priceTitleText.setText(context.getString(R.string.bancor_trade_order_price, orderItem.getMoney().toUpperCase()));
                orderViewHolder.priceText.setText(orderItem.getAve_price());

                orderViewHolder.amountTitleText.setText(context.getString(R.string.bancor_trade_order_amount, orderItem.getStock().toUpperCase()));
                orderViewHolder.amountText.setText(orderItem.getQuantity());

                orderViewHolder.dealTitleText.setText(context.getString(R.string.bancor_trade_order_deal, orderItem.getMoney().toUpperCase()));
                orderViewHolder.dealText.setText(orderItem.getDeal_money());

                orderViewHolder.orderIdText.setText(orderItem.getOrder_id());
                orderViewHolder.txHashText.setText(orderItem.getTx_hash());
                // The hash view's tag carries the explorer URL that its click listener passes to
                // BaseHybridActivity.openUrl.
                orderViewHolder.txHashText.setTag(orderItem.getExplorer_url());

        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Type 0 comes only from an empty or null list, so this branch builds the placeholder row.
        if (type == 0) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_progress_empty_view_4_pending_order, viewGroup, false);
            return new EmptyViewHolder(emptyView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_bancor_order, viewGroup, false);
            OrderViewHolder orderViewHolder = new OrderViewHolder(view);
            // The listeners are attached once per holder instead of on each bind, and they read
            // the view tag at click time, so they always see the order currently bound.
            orderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderItem orderItem = (OrderItem) v.getTag();
                    if (orderItem.getState() == 1) {
                        BancorOrderDetailActivity.start(context, orderItem);
                    }
                }
            });
            orderViewHolder.txHashText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    BaseHybridActivity.openUrl(context, url);
                }
            });
            return orderViewHolder;
        }
    }

    /**
     * 空视图
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds only the placeholder view; it has no fields, and onBindViewHolder skips it.
         */
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * 交易单布局
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView sideText;
        private TextView symbolText;
        private TextWithDrawableView statusText;
        private TextView timeText;
        private TextView priceTitleText;
        private TextView priceText;
        private TextView amountTitleText;
        private TextView amountText;
        private TextView dealTitleText;
        private TextView dealText;
        private TextView orderIdText;
        private TextView txHashText;

        /**
         * All child views are looked up once here so that binding does no view searches.
         */
        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            sideText = itemView.findViewById(R.id.activity_recycler_view_trade_order_side_text_view);
            symbolText = itemView.findViewById(R.id.activity_recycler_view_trade_order_symbol_text_view);
            statusText = itemView.findViewById(R.id.tx_trade_status);
            timeText = itemView.findViewById(R.id.activity_recycler_view_trade_order_time_text_view);
            priceTitleText = itemView.findViewById(R.id.tx_price_title);
            priceText = itemView.findViewById(R.id.tx_price_value);
            amountTitleText = itemView.findViewById(R.id.tx_amount_title);
            amountText = itemView.findViewById(R.id.tx_amount_value);
            dealTitleText = itemView.findViewById(R.id.tx_deal_title);
            dealText = itemView.findViewById(R.id.tx_deal_value);
            orderIdText = itemView.findViewById(R.id.activity_recycler_view_trade_order_order_id_text_view);
            txHashText = itemView.findViewById(R.id.activity_recycler_view_bancor_order_tx_hash_view);
        }
    }


}
