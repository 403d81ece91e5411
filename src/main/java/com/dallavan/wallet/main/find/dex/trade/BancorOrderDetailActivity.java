/*
 * Shows the details of one order handed over by start(). start puts the OrderItem into the Intent
 * under the key "orderItem", handleIntent reads it back into the field, and initializeView fills
 * the labels from it, so that method depends on handleIntent having run first. When the extra is
 * missing the field stays null and the layout keeps its default content.
 */
package com.dallavan.wallet.main.find.dex.trade;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.main.find.dex.DexConfig;
import com.dallavan.wallet.mode.response.dex.order.OrderItem;

public class BancorOrderDetailActivity extends BaseActionbarActivity {
    private OrderItem orderItem;
    private TextView sideView;
    private TextView pairView;
    private TextView heightView;
    private TextView timeView;
    private TextView priceView;
    private TextView dealStockView;
    private TextView dealMoneyView;
    private TextView commissionView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_bancor_order_detail;
    }

    @Override
    public int getTitleId() {
        return R.string.details;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The key must match the one used in start; the method returns true whether or not the
        // extra was found.
        orderItem = (OrderItem) intent.getSerializableExtra("orderItem");
        return true;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        sideView = findViewById(R.id.side_view);
        pairView = findViewById(R.id.pair_view);
        heightView = findViewById(R.id.height_view);
        timeView = findViewById(R.id.time_view);
        priceView = findViewById(R.id.price_view);
        dealStockView = findViewById(R.id.deal_stock_view);
        dealMoneyView = findViewById(R.id.detail_deal_money_view);
        commissionView = findViewById(R.id.commission_view);

        if (orderItem != null) {
            int side = orderItem.getSide();
            // Same side mapping as the order list: 1 is buy on green, 2 is sell on red, and other
            // values leave the view untouched.
            if (side == 1) {
                sideView.setText(getString(R.string.buy));
                sideView.setBackgroundResource(R.drawable.bg_green_corner_4);
            } else if (side == 2) {
                sideView.setText(getString(R.string.sell));
                sideView.setBackgroundResource(R.drawable.bg_red_corner_4);
            }
            String pairText = orderItem.getStock().toUpperCase() + "/" + orderItem.getMoney().toUpperCase();
            pairView.setText(pairText);
            timeView.setText(TimeUtil.formatLong2Time(orderItem.getTime()));
            heightView.setText(orderItem.getHeight());
            // Amounts get their unit appended, e.g. price "1.5" with money "abc" shows "1.5 ABC";
            // the commission uses DexConfig.getCoin() as its unit rather than either pair symbol.
            priceView.setText(orderItem.getPrice() + " " + orderItem.getMoney().toUpperCase());
            dealStockView.setText(orderItem.getDeal_stock() + " " + orderItem.getStock().toUpperCase());
            dealMoneyView.setText(orderItem.getDeal_money() + " " + orderItem.getMoney().toUpperCase());
            commissionView.setText(orderItem.getCommission() + " " + DexConfig.getCoin());
        }
    }

    public static void start(Context context, OrderItem orderItem) {
        Intent intent = new Intent(context, BancorOrderDetailActivity.class);
        // The OrderItem travels as a Serializable extra, matching getSerializableExtra in
        // handleIntent.
        intent.putExtra("orderItem", orderItem);
        context.startActivity(intent);
    }
}
