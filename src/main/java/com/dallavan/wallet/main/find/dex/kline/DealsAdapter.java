/*
 * Binds a list of trades to RecyclerView rows showing time, price and amount. The list is held by
 * reference, so callers change it and then call refresh. setTradePair supplies the decimal places
 * for price and amount and decides whether rows are coloured by side, rebinding every row. Before
 * a pair is set, both values fall back to 8 decimal places and the text is white.
 */
package com.dallavan.wallet.main.find.dex.kline;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.mode.response.dex.kline.DealsItem;
import com.dallavan.wallet.model.response.dex.pair.TradePair;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DealsAdapter extends RecyclerView.Adapter<DealsAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<DealsItem> dealsItems;
    private TradePair tradePair;

    /**
     * dealsItems is stored as given, not copied, so later edits to it show after refresh.
     */
    public DealsAdapter(Context context, List<DealsItem> dealsItems) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(dealsItems, "dealsItems");
        this.dealsItems = dealsItems;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Intrinsics.checkExpressionValueIsNotNull(layoutInflater, "LayoutInflater.from(context)");
        this.inflater = layoutInflater;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        DealsItem item = this.dealsItems.get(i);
        View itemView = viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
        TextView textView = (TextView) itemView.findViewById(R.id.tx_time);
        Intrinsics.checkExpressionValueIsNotNull(textView, "viewHolder.itemView.tx_time");
        textView.setText(TimeUtil.formatLong2Time(item.getTime(), "HH:mm:ss"));
        TradePair pair = this.tradePair;
        // A null pair counts as not bancor, so side colours appear only once a bancor pair is set.
        if (pair != null ? pair.is_bancor() : false) {
            // Side 1 picks "#00b3b4" for price and amount; any other side value picks "#d14b64".
            int sideColor = Color.parseColor(item.getSide() == 1 ? "#00b3b4" : "#d14b64");
            itemView = viewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
            ((TextView) itemView.findViewById(R.id.tx_price)).setTextColor(sideColor);
            itemView = viewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
            ((TextView) itemView.findViewById(R.id.tx_amount)).setTextColor(sideColor);
        } else {
            // The white branch resets both colours on every bind, since a recycled row may still
            // carry a side colour from an earlier item.
            itemView = viewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
            ((TextView) itemView.findViewById(R.id.tx_price)).setTextColor(Color.parseColor("#ffffff"));
            itemView = viewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
            ((TextView) itemView.findViewById(R.id.tx_amount)).setTextColor(Color.parseColor("#ffffff"));
        }

        pair = this.tradePair;
        // Price decimals come from the pair, e.g. precision 2 passes the price string to
        // BigDecimalUtil.setScale with 2 places; 8 is used when there is no pair.
        int precision = pair != null ? pair.getPrecision() : 8;
        itemView = viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
        textView = (TextView) itemView.findViewById(R.id.tx_price);
        Intrinsics.checkExpressionValueIsNotNull(textView, "viewHolder.itemView.tx_price");
        textView.setText(BigDecimalUtil.setScale(item.getPrice(), precision));
        pair = this.tradePair;
        // Amount decimals use the pair's grain size, with the same default of 8.
        int grainSize = pair != null ? pair.getGrain_size() : 8;
        itemView = viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
        textView = (TextView) itemView.findViewById(R.id.tx_amount);
        Intrinsics.checkExpressionValueIsNotNull(textView, "viewHolder.itemView.tx_amount");
        textView.setText(BigDecimalUtil.setScale(item.getDeal_stock(), grainSize));
    }

    /**
     * Rebinds all rows because the pair changes both the scales and the colours.
     */
    public final void setTradePair(TradePair tradePair) {
        this.tradePair = tradePair;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.dealsItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the item layout's layout params apply.
        View v = this.inflater.inflate(R.layout.recycler_view_deals, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(v, "v");
        return new ViewHolder(v);
    }

    /**
     * Call after mutating the shared list; every row is rebound since no change ranges are
     * tracked.
     */
    public final void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * Holds no view references, so onBindViewHolder looks each TextView up with findViewById on
     * every bind.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
