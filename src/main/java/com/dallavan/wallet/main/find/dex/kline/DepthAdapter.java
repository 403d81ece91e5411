/*
 * Feeds a RecyclerView with an order-book depth table in which each row pairs the bid and the ask
 * at the same index. The constructor and refresh read both lists from the held Depth and recompute
 * maxTotal. Binding sizes each side's background bar as the running amount up to that row divided
 * by maxTotal. The row count is the longer side, capped by depthLimit unless it is -1, and a side
 * with no entry at a row shows "--" and an empty bar.
 */
package com.dallavan.wallet.main.find.dex.kline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.model.response.dex.pair.TradePair;
import com.dallavan.wallet.mode.response.dex.trade.Depth;
import com.dallavan.wallet.mode.response.dex.trade.DepthItem;

import java.util.List;

public final class DepthAdapter extends RecyclerView.Adapter<DepthAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<DepthItem> asks;
    private List<DepthItem> bids;
    private double maxTotal;
    private Depth depth;
    private TradePair tradePair;
    /**
     * Used by both getItemCount and calculateMaxTotal, so the deeper side's last shown row has a
     * running sum equal to maxTotal and its bar reaches 1.
     */
    private int depthLimit = 20;

    public DepthAdapter(Context context, Depth depth, TradePair tradePair) {
        this.depth = depth;
        this.tradePair = tradePair;
        inflater = LayoutInflater.from(context);
        asks = depth.getAsks();
        bids = depth.getBids();
        calculateMaxTotal();
    }

    // Larger of the summed ask and bid amounts over the shown rows; -1 as limit means all rows
    private void calculateMaxTotal() {
        String sumAsks = "0";
        String sumBids = "0";
        if (CheckDataUtil.hasData(asks)) {
            // With a limit of 20, 35 asks sum the first 20 and 8 asks sum all 8. With -1 the
            // ternary alone would give -1 and the loop would not run, so the next check replaces
            // it.
            int ask_size = asks.size() > depthLimit ? depthLimit : asks.size();
            if (depthLimit == -1) {
                ask_size = asks.size();
            }

            for (int i = 0; i < ask_size; i++) {
                DepthItem ask = asks.get(i);
                sumAsks = BigDecimalUtil.add(sumAsks, ask.getA());
            }
        }

        if (CheckDataUtil.hasData(bids)) {
            int bid_size = bids.size() > depthLimit ? depthLimit : bids.size();
            if (depthLimit == -1) {
                bid_size = bids.size();
            }

            for (int j = 0; j < bid_size; j++) {
                DepthItem bid = bids.get(j);
                sumBids = BigDecimalUtil.add(sumBids, bid.getA());
            }
        }

        // The sums are compared as decimal strings and only then parsed. If both sides are empty,
        // maxTotal is 0 and binding draws no bars.
        maxTotal = BigDecimalUtil.compare(sumAsks, sumBids) < 0 ? Double.parseDouble(sumBids) : Double.parseDouble(sumAsks);
    }

    /**
     * Re-reads the lists from the same Depth instance, so the caller must update that object
     * before calling.
     */
    public void refresh() {
        asks = depth.getAsks();
        bids = depth.getBids();
        calculateMaxTotal();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Bids fill the buy views and asks fill the sell views of the same row; either side may be
        // shorter than the row count.
        if (bids != null && bids.size() > position) {
            DepthItem depthItem = bids.get(position);
            if (depthItem != null) {
                String price = depthItem.getP();
                String amount = BigDecimalUtil.toPlainString(depthItem.getA());

                // Price digits come from the pair's precision and amount digits from its grain
                // size, with 8 for each when there is no pair.
                int price_precision = tradePair != null ? tradePair.getPrecision() : 8;
                ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_buy_price)).setText(BigDecimalUtil.formatPrice(price, price_precision));

                int amount_precision = tradePair != null ? tradePair.getGrain_size() : 8;
                ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_buy_amount)).setText(BigDecimalUtil.formatAmount(amount, amount_precision));

                // Guards the division below against a zero maxTotal.
                if (maxTotal > 0) {
                    String currentTotalAmount = "0";
                    // Sums amounts from row 0 through this row inclusive, so bars grow down the
                    // list. For example, amounts 2, 3 and 5 with maxTotal 10 give 0.2, 0.5 and
                    // 1.0. Each bind costs one pass over the earlier rows.
                    for (int i = 0; i <= position; i++) {
                        DepthItem indexBid = bids.get(i);
                        currentTotalAmount = BigDecimalUtil.add(currentTotalAmount, indexBid.getA());
                    }
                    double percent = Double.parseDouble(currentTotalAmount) / maxTotal;
                    ((ViewPercentBgLayout) viewHolder.itemView.findViewById(R.id.view_percent_buy_bg)).setPercent(percent);
                }
            }

        } else {
            ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_buy_price)).setText("--");
            ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_buy_amount)).setText("--");
            ((ViewPercentBgLayout) viewHolder.itemView.findViewById(R.id.view_percent_buy_bg)).setPercent(0);
        }

        // Mirrors the bid block for the sell columns, using the ask running sum against the same
        // shared maxTotal.
        if (asks != null && asks.size() > position) {
            DepthItem depthItem = asks.get(position);
            if (depthItem != null) {
                String price = depthItem.getP();
                String amount = BigDecimalUtil.toPlainString(depthItem.getA());

                int price_precision = tradePair != null ? tradePair.getPrecision() : 8;
                ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_sell_price)).setText(BigDecimalUtil.formatPrice(price, price_precision));

                int amount_precision = tradePair != null ? tradePair.getGrain_size() : 8;
                ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_sell_amount)).setText(BigDecimalUtil.formatAmount(amount, amount_precision));

                if (maxTotal > 0) {
                    String currentTotalAmount = "0";
                    for (int i = 0; i <= position; i++) {
                        DepthItem indexAsk = asks.get(i);
                        currentTotalAmount = BigDecimalUtil.add(currentTotalAmount, indexAsk.getA());
                    }
                    double percent = Double.parseDouble(currentTotalAmount) / maxTotal;
                    ((ViewPercentBgLayout) viewHolder.itemView.findViewById(R.id.view_percent_sell_bg)).setPercent(percent);
                }
            }

        } else {
            ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_sell_price)).setText("--");
            ((AutofitTextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_trade_depth_sell_amount)).setText("--");
            ((ViewPercentBgLayout) viewHolder.itemView.findViewById(R.id.view_percent_sell_bg)).setPercent(0);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Without a Depth the table has no rows.
        if (depth != null) {
            int askCount = CheckDataUtil.hasData(asks) ? asks.size() : 0;
            int bidCount = CheckDataUtil.hasData(bids) ? bids.size() : 0;
            count = Math.max(askCount, bidCount);
            // Rows beyond depthLimit are not shown even when one side has more entries.
            if (depthLimit != -1 && count > depthLimit) {
                return depthLimit;
            }
        }
        LogUtil.INSTANCE.d("DepthAdapter", "count=" + count);
        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout holds both the buy and the sell views, so a single holder renders a full
        // pair.
        View v = inflater.inflate(R.layout.layout_trade_depth, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Keeps no view references; binding looks each view up by id every time.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds no members, and its private constructor leaves this field as the only instance.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
