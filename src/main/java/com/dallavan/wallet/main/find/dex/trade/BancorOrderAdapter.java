/*
 * Backs a RecyclerView of trade orders: when the list is null or empty it yields a single
 * placeholder row, otherwise one row per OrderItem. onCreateViewHolder picks the layout from the
 * view type and attaches click listeners once per holder. onBindViewHolder fills the row and
 * stores the item and its explorer link as view tags, which those listeners read at click time.
 * Tapping a row opens BancorOrderDetailActivity for completed orders only, and tapping the
 * transaction hash opens the stored link in a hybrid page.
 */
package com.dallavan.wallet.main.find.dex.trade;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.mode.response.dex.order.OrderItem;

import java.util.List;

public class BancorOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, resolve strings and drawables, and start screens from the click
     * listeners.
     */
    private Context context;
    /**
     * Stored by reference as passed in; null and empty are both treated as the placeholder case by
     * getItemCount and getItemViewType.
     */
    private List<OrderItem> orderItems;

    public BancorOrderAdapter(Context context, List<OrderItem> orderItems) {
        this.context = context;
        this.orderItems = orderItems;
    }

    // An empty list still shows one placeholder item
    @Override
    public int getItemCount() {
        return orderItems == null || orderItems.size() == 0 ?
                1 : orderItems.size();
    }

    // 0 is the empty placeholder, -1 a regular order row
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        // Position is ignored because the whole adapter is in one mode, so with items every
        // position gets -1 and onCreateViewHolder falls through to the order layout.
        if (orderItems == null || orderItems.size() == 0) {
            type = 0;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has nothing to bind, and this check also keeps orderItems.get
        // from running when the list is empty, where position 0 would be out of range.
        if (holder instanceof OrderViewHolder) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            OrderItem orderItem = orderItems.get(position);
            int side = orderItem.getSide();
            // Side 1 is shown as buy on green and 2 as sell on red; other values set neither text
            // nor background here.
            if (side == 1) {
                orderViewHolder.sideView.setText(context.getString(R.string.buy));
                orderViewHolder.sideView.setBackgroundResource(R.drawable.bg_green_corner_4);
            } else if (side == 2) {
                orderViewHolder.sideView.setText(context.getString(R.string.sell));
                orderViewHolder.sideView.setBackgroundResource(R.drawable.bg_red_corner_4);
            }
            int state = orderItem.getState();
            // Only state 1 shows the trailing icon; the other branch clears it because holders are
            // reused and may still carry the icon from a completed order bound earlier.
            if (state == 1) {
                orderViewHolder.stateView.setText(context.getString(R.string.complete));
                orderViewHolder.stateView.setTextColor(Color.parseColor("#11B979"));
                orderViewHolder.stateView.setDrawableRight(context.getDrawable(R.drawable.ic_trade_complete));
            } else {
                if (state == 3) {
                    orderViewHolder.stateView.setText(context.getString(R.string.canceled));
                    orderViewHolder.stateView.setTextColor(Color.parseColor("#EB5943"));
                } else {
                    orderViewHolder.stateView.setText("");
                    orderViewHolder.stateView.setTextColor(Color.parseColor("#11B979"));
                }
                orderViewHolder.stateView.setDrawableRight(null);
            }
            // The row listener set in onCreateViewHolder reads this tag, so a reused holder always
            // acts on the item it currently shows.
            orderViewHolder.itemView.setTag(orderItem);
            // Example: stock "abc" and money "xyz" give "ABC/XYZ"; the same upper-cased symbols
            // are formatted into the column titles below.
            String pairText = orderItem.getStock().toUpperCase() + "/" + orderItem.getMoney().toUpperCase();
            orderViewHolder.pairView.setText(pairText);
            orderViewHolder.timeView.setText(TimeUtil.formatLong2Time(orderItem.getTime()));
            orderViewHolder.priceTitleView.setText(context.getString(R.string.ave_price_s, orderItem.getMoney().toUpperCase()));
            orderViewHolder.avePriceView.setText(orderItem.getAve_price());
            orderViewHolder.stockTitleView.setText(context.getString(R.string.quantity_s, orderItem.getStock().toUpperCase()));
            orderViewHolder.quantityView.setText(orderItem.getQuantity());
            orderViewHolder.dealMoneyTitleView.setText(context.getString(R.string.deal_money, orderItem.getMoney().toUpperCase()));
            orderViewHolder.dealMoneyView.setText(orderItem.getDeal_money());
            orderViewHolder.orderIdView.setText(orderItem.getOrder_id());
            orderViewHolder.txHashView.setText(orderItem.getTx_hash());
            // The hash view's tag carries the explorer link that its click listener opens.
            orderViewHolder.txHashView.setTag(orderItem.getExplorer_url());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType only in the empty case.
        if (viewType == 0) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_order_list, parent, false);
            return new EmptyViewHolder(emptyView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_bancor_order, parent, false);
        OrderViewHolder orderViewHolder = new OrderViewHolder(view);
        // Listeners are attached once per created holder, not on each bind, and take their data
        // from tags set in onBindViewHolder.
        orderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderItem orderItem = (OrderItem) view.getTag();
                // Rows in any state other than 1 ignore the tap.
                if (orderItem.getState() == 1) {
                    BancorOrderDetailActivity.start(context, orderItem);
                }
            }
        });
        orderViewHolder.txHashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link passed on is whatever onBindViewHolder last stored for this row.
                String explorerUrl = (String) view.getTag();
                BaseHybridActivity.startH5Page(context, explorerUrl);
            }
        });
        return orderViewHolder;
    }

    /**
     * Looks up the row's views once, so binding does not search the layout each time.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView sideView;
        private TextView pairView;
        private TextWithDrawableView stateView;
        private TextView timeView;
        private TextView priceTitleView;
        private TextView avePriceView;
        private TextView stockTitleView;
        private TextView quantityView;
        private TextView dealMoneyTitleView;
        private TextView dealMoneyView;
        private TextView orderIdView;
        private TextView txHashView;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            sideView = itemView.findViewById(R.id.side_view);
            pairView = itemView.findViewById(R.id.pair_view);
            stateView = itemView.findViewById(R.id.state_view);
            timeView = itemView.findViewById(R.id.time_view);
            priceTitleView = itemView.findViewById(R.id.price_title_view);
            avePriceView = itemView.findViewById(R.id.ave_price_view);
            stockTitleView = itemView.findViewById(R.id.stock_title_view);
            quantityView = itemView.findViewById(R.id.quantity_view);
            dealMoneyTitleView = itemView.findViewById(R.id.deal_money_title_view);
            dealMoneyView = itemView.findViewById(R.id.deal_money_view);
            orderIdView = itemView.findViewById(R.id.order_id_view);
            txHashView = itemView.findViewById(R.id.tx_hash_view);
        }
    }

    /**
     * Holds the inflated placeholder layout, which needs no binding.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
