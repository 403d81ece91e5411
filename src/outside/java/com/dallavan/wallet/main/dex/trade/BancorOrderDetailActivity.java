/*
 * Shows the full details of one trade order on its own screen. start() puts the order into the
 * intent as a serializable extra under the key "orderItem", and handleIntent reads it back into
 * the orderItem field. initializeView finds the views and fills them from that field. If the extra
 * is missing, the field stays null and the views keep their layout contents.
 */
package com.dallavan.wallet.main.dex.trade;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.main.dex.DexConfig;
import com.dallavan.wallet.mode.response.dex.order.OrderItem;
import com.dallavan.wallet.util.TimeUtils;

public class BancorOrderDetailActivity extends BaseActionbarActivity {

    private TextView sideText;
    private TextView pairText;
    private TextView timeText;
    private TextView heightText;
    private TextView priceText;
    private TextView amountText;
    private TextView dealMoneyText;
    private TextView commissionText;
    private OrderItem orderItem;

    /**
     * The extra key here must match the one read in handleIntent; the order travels as a
     * Serializable copy, not as the caller's object.
     */
    public static void start(Context context, OrderItem orderItem) {
        Intent intent = new Intent(context, BancorOrderDetailActivity.class);
        intent.putExtra("orderItem", orderItem);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bancor_order_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.string.deal_detail;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        orderItem = (OrderItem) intent.getSerializableExtra("orderItem");
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        sideText = findViewById(R.id.activity_recycler_view_trade_order_side_text_view);
        pairText = findViewById(R.id.activity_recycler_view_trade_order_symbol_text_view);
        heightText = findViewById(R.id.activity_order_detail_height_text_view);
        timeText = findViewById(R.id.activity_recycler_view_trade_order_time_text_view);
        priceText = findViewById(R.id.activity_order_detail_price_text_view);
        amountText = findViewById(R.id.activity_order_detail_amount_text_view);
        dealMoneyText = findViewById(R.id.activity_order_detail_deal_money_text_view);
        commissionText = findViewById(R.id.activity_order_detail_commission_text_view);

        // The field is null when the screen was started without the extra, and in that case
        // nothing is filled in.
        if (orderItem != null) {
            // 交易类型
            int side = orderItem.getSide();
            // As in the list adapter, only sides 1 and 2 set a label and background; any other
            // value leaves the layout default.
            if (side == 1) {
                sideText.setText(getString(R.string.buy));
                sideText.setBackgroundResource(R.drawable.shape_trade_type_blue_5);
            } else if (side == 2) {
                sideText.setText(getString(R.string.sell));
                sideText.setBackgroundResource(R.drawable.shape_trade_type_red_5);
            }

            // 交易对
            String tradePair = orderItem.getStock().toUpperCase() + "/" + orderItem.getMoney().toUpperCase();
            pairText.setText(tradePair);
            // 时间
            timeText.setText(TimeUtils.formatTime(orderItem.getTime()));

            heightText.setText(orderItem.getHeight());
            // The price and amount here come from getPrice and getDeal_stock, not the average
            // price and quantity the list row shows; each value is followed by its coin, e.g.
            // "1.5" with money "xyz" gives "1.5 XYZ".
            priceText.setText(orderItem.getPrice() + " " + orderItem.getMoney().toUpperCase());
            amountText.setText(orderItem.getDeal_stock() + " " + orderItem.getStock().toUpperCase());
            dealMoneyText.setText(orderItem.getDeal_money() + " " + orderItem.getMoney().toUpperCase());
            // The commission's unit is the fee coin from DexConfig, not either coin of the pair.
            commissionText.setText(orderItem.getCommission() + " " + DexConfig.Companion.getFeeCoin());

        }
    }

}
