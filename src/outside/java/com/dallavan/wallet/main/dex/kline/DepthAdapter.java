/*
 * Feeds an order-book depth table in which each row pairs the bid and the ask at the same index,
 * showing price, amount and a bar for the running total. Asks and bids are read from the Depth
 * object in the constructor and again on refresh, and each time computeMaxTotal rescales the bars
 * before rows are bound. getItemCount caps rows at maxRows, and a side with no entry at a row
 * shows dashes.
 */
package com.dallavan.wallet.main.dex.kline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.mode.response.dex.pair.TradePair;
import com.dallavan.wallet.mode.response.dex.trade.Depth;
import com.dallavan.wallet.mode.response.dex.trade.DepthItem;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.log.Logger;

import java.util.List;

public final class DepthAdapter extends RecyclerView.Adapter {

    public static final Companion companion = new Companion();

    /**
     * References taken from depth and replaced on each refresh; either may be null or shorter than
     * the other.
     */
    private List<DepthItem> asks;
    private List<DepthItem> bids;

    private Depth depth;

    private Context context;
    private LayoutInflater inflater;

    /**
     * The larger of the two side totals over the shown rows. Every bar divides by it, so the
     * fullest side reaches 1.
     */
    private double maxTotal;

    private TradePair tradePair;

    // -1 means no row limit
    private int maxRows = 20;

    /**
     * Sums the amounts of at most maxRows leading entries on each side as decimal strings through
     * BigDecimalUtil, then keeps the larger sum as a double. For example, bids of 2, 3 and 5 with
     * asks of 1 and 1 give sums of 10 and 2, so maxTotal is 10. If both sides are empty, maxTotal
     * is 0.
     */
    private void computeMaxTotal() {
        String sumAsks = "0";
        if (CollectionUtil.isNotEmpty(asks)) {
            int count = asks.size();
            // Uses the same cap as getItemCount, so the total covers exactly the rows that can be
            // shown.
            if (maxRows != -1) {
                count = asks.size() > maxRows ? maxRows : asks.size();
            }

            for (int index = 0; index < count; index++) {
                sumAsks = BigDecimalUtil.add(sumAsks, asks.get(index).getA());
            }
        }

        String sumBids = "0";
        if (CollectionUtil.isNotEmpty(bids)) {
            int count = bids.size();
            if (maxRows != -1) {
                count = bids.size() > maxRows ? maxRows : bids.size();
            }
            for (int index = 0; index < count; index++) {
                sumBids = BigDecimalUtil.add(sumBids, bids.get(index).getA());
            }
        }
        // A negative compare means the bid sum is larger. On a tie the ask sum is used, which has
        // the same value.
        maxTotal = BigDecimalUtil.compare(sumAsks, sumBids) < 0 ? Double.parseDouble(sumBids) : Double.parseDouble(sumAsks);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_view_trade_depth, parent, false);
        return new ViewHolder(view);
    }

    public final void refresh() {
        // The lists are read again because depth may now hold new ones. maxTotal is recomputed
        // before notifyDataSetChanged so the rebound rows use the new scale. depth must not be
        // null here.
        asks = depth.getAsks();
        bids = depth.getBids();
        computeMaxTotal();
        notifyDataSetChanged();
    }

    public void bindItem(ViewHolder viewHolder, int index) {

        if (bids == null || bids.size() <= index) {
            ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_buy_price)).setText("--");
            ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_buy_amount)).setText("--");
            ((ViewPercentBgLayout) viewHolder.itemView.findViewById(R.id.view_percent_buy_bg)).setPercent(0.0);
        } else {
            DepthItem bid = bids.get(index);
            if (bid != null) {
                String price = bid.getP();
                String amount = BigDecimalUtil.normalize(bid.getA());

                // Both price and amount fall back to 8 decimals when no trade pair was given.
                int pricePrecision = tradePair != null ? tradePair.getPrecision() : 8;
                ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_buy_price)).setText((CharSequence) BigDecimalUtil.format(price, pricePrecision));

                int amountPrecision = tradePair != null ? tradePair.getGrain_size() : 8;
                ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_buy_amount)).setText((CharSequence) BigDecimalUtil.formatAmount(amount, amountPrecision));
                // When maxTotal is 0 the bar is not set, so the division below never runs with a
                // zero denominator.
                if (maxTotal > 0) {
                    String currentTotalAmount = "0";

                    if (index >= 0) {
                        // The bar is the running total of bid amounts from row 0 through this row.
                        // For example, row 1 of bids 2, 3 and 5 with maxTotal 10 gives 5 / 10 =
                        // 0.5. Rows stay within the count used by computeMaxTotal, so this sum is
                        // a prefix of the side total.
                        for (int subIndex = 0; subIndex <= index; subIndex++) {
                            currentTotalAmount = BigDecimalUtil.add(currentTotalAmount, bids.get(subIndex).getA());
                        }
                    }
                    double result = Double.parseDouble(currentTotalAmount) / maxTotal;
                    ((ViewPercentBgLayout) viewHolder.itemView.findViewById(R.id.view_percent_buy_bg)).setPercent(result);
                }
            }
        }


        if (asks == null || asks.size() <= index) {
            ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_sell_price)).setText("--");
            ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_sell_amount)).setText("--");
            ((ViewPercentBgLayout) viewHolder.itemView.findViewById(R.id.view_percent_sell_bg)).setPercent(0.0);
        } else {
            DepthItem ask = asks.get(index);
            if (ask != null) {
                String price = ask.getP();
                String amount = BigDecimalUtil.normalize(ask.getA());

                int pricePrecision = tradePair != null ? tradePair.getPrecision() : 8;
                ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_sell_price)).setText((CharSequence) BigDecimalUtil.format(price, pricePrecision));

                int amountPrecision = tradePair != null ? tradePair.getGrain_size() : 8;
                ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_sell_amount)).setText((CharSequence) BigDecimalUtil.formatAmount(amount, amountPrecision));

                if (maxTotal > 0) {
                    String currentTotalAmount = "0";
                    if (index >= 0) {
                        // Summing from this row down to 0 adds the same entries as the bid loop,
                        // so the ask bar is also a running total from row 0. For example, asks of
                        // 1 and 1 at row 1 with maxTotal 10 give 0.2.
                        for (int subIndex = index; subIndex >= 0; subIndex--) {
                            currentTotalAmount = BigDecimalUtil.add(currentTotalAmount, asks.get(subIndex).getA());
                        }
                    }
                    double result = Double.parseDouble(currentTotalAmount) / maxTotal;
                    ((ViewPercentBgLayout) viewHolder.itemView.findViewById(R.id.view_percent_sell_bg)).setPercent(result);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no depth. Otherwise the longer side sets the count, and the
        // shorter side shows dashes in the extra rows: 25 asks and 3 bids give 20 rows when
        // maxRows is 20.
        int count = 0;
        if (depth != null) {
            int askCount = 0;
            if (CollectionUtil.isNotEmpty(asks)) {
                askCount = asks.size();
            }
            int bidCount = 0;
            if (CollectionUtil.isNotEmpty(bids)) {
                bidCount = bids.size();
            }
            count = Math.max(askCount, bidCount);

            if (maxRows != -1 && count > maxRows) {
                return maxRows;
            }
        }
        Logger.d("DepthAdapter", "count=" + count);
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder) createHolder(parent, viewType);
    }


    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * depth is used at once and must not be null. tradePair may be null, which selects the default
     * precision.
     */
    public DepthAdapter(Context context, Depth depth, TradePair tradePair) {

        this.context = context;
        this.depth = depth;
        this.tradePair = tradePair;

        LayoutInflater from = LayoutInflater.from(this.context);
        inflater = from;
        asks = this.depth.getAsks();
        bids = this.depth.getBids();
        computeMaxTotal();
    }


    public static final class Companion {
        private Companion() {
        }
    }
}
