/*
 * Binds a list of trade records to rows of the recycler_view_deals layout, each row showing time,
 * price and amount. The list is held by reference, so callers change it and then call refresh to
 * redraw. setTradePair swaps the pair that decides colours and decimal places, then redraws all
 * rows. onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindItem.
 */
package com.dallavan.wallet.main.dex.kline;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.mode.response.dex.kline.DealsItem;
import com.dallavan.wallet.mode.response.dex.pair.TradePair;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.TimeUtils;

import java.util.List;

public final class DealsAdapter extends RecyclerView.Adapter {

    private Context context;


    /**
     * Shared with the caller and must not be null, since getItemCount calls size on it directly.
     */
    private List<DealsItem> dealsItems;

    private LayoutInflater inflater;

    private TradePair tradePair;

    public final class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void bindItem(ViewHolder viewHolder, int i) {
        DealsItem dealsItems = (DealsItem) this.dealsItems.get(i);
        TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.tx_time);
        // The HH:mm:ss pattern shows only the time of day of the record.
        textView.setText((CharSequence) TimeUtils.format(dealsItems.getTime(), "HH:mm:ss"));
        // With no trade pair set, the row is treated as not bancor.
        boolean isBancorPair = tradePair != null ? tradePair.is_bancor() : false;
        int priceColor;
        if (isBancorPair) {
            // For a bancor pair, price and amount share one colour picked by side: side 1 gets the
            // first colour and any other side value gets the second. Other pairs use one fixed
            // colour for both.
            priceColor = Color.parseColor(dealsItems.getSide() == 1 ? "#00b3b4" : "#d14b64");
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_price)).setTextColor(priceColor);
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_amount)).setTextColor(priceColor);
        } else {
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_price)).setTextColor(Color.parseColor("#ffffff"));
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_amount)).setTextColor(Color.parseColor("#ffffff"));
        }

        // Price decimals come from the pair's precision and amount decimals from its grain size.
        // Both fall back to 8 with no pair, so a pair with precision 2 formats prices to 2 places,
        // and without a pair they get 8.
        int pricePrecision = tradePair != null ? tradePair.getPrecision() : 8;
        TextView priceText = (TextView) viewHolder.itemView.findViewById(R.id.tx_price);
        priceText.setText((CharSequence) BigDecimalUtil.format(dealsItems.getPrice(), pricePrecision));

        int amountPrecision = tradePair != null ? tradePair.getGrain_size() : 8;
        TextView amountText = (TextView) viewHolder.itemView.findViewById(R.id.tx_amount);
        amountText.setText((CharSequence) BigDecimalUtil.format(dealsItems.getDeal_stock(), amountPrecision));
    }


    public final void setTradePair(TradePair tradePair) {
        this.tradePair = tradePair;
        this.notifyDataSetChanged();
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = this.inflater.inflate(R.layout.recycler_view_deals, viewGroup, false);
        return new ViewHolder(view);
    }

    public final void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.dealsItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return (RecyclerView.ViewHolder) createHolder(viewGroup, i);
    }


    public DealsAdapter(Context context, List<DealsItem> dealsItems) {
        this.context = context;
        this.dealsItems = dealsItems;
        // The inflater is built once from the given context and reused for every row.
        LayoutInflater from = LayoutInflater.from(this.context);
        this.inflater = from;
    }
}
