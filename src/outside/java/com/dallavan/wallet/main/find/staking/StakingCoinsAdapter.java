/*
 * Binds each StakingCoin of a list it shares with its owner to a row showing the coin name, full
 * name, annual income with a percent sign and an icon. Clicks go through dispatchItemClick to the
 * one listener set by setOnItemClickListener. The owner changes the list in place and calls
 * refresh, which redraws every row.
 */
package com.dallavan.wallet.main.find.staking;

import tokens.TokenUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.staking.StakingCoin;

import java.util.ArrayList;

import utils.CoinIconUtils;

import kotlin.jvm.internal.Intrinsics;

public final class StakingCoinsAdapter extends RecyclerView.Adapter<StakingCoinsAdapter.ViewHolder>
{
    private OnItemClickListener clickListener;
    private Context context;
    /**
     * The same instance the owner holds, so changes the owner makes become visible after refresh.
     * A null list is treated as empty.
     */
    private ArrayList<StakingCoin> coins;

    public StakingCoinsAdapter(Context context, ArrayList<StakingCoin> coins) {
        this.context = context;
        this.coins = coins;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131493160, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A null list yields a null coin, and every field below then binds as null.
        StakingCoin coin = (coins == null) ? null : coins.get(position);

        String coinName = (coin == null) ? null : coin.getCoin();

        ((TextView)viewHolder.itemView.findViewById(R.id.tx_coin_name)).setText(coinName);
        ((TextView)viewHolder.itemView.findViewById(R.id.tx_token_name)).setText((coin == null) ? null : coin.getFull_name());
        ((TextViewWithCustomFont)viewHolder.itemView.findViewById(R.id.tx_profit_percent)).setText(Intrinsics.stringPlus((coin == null) ? null : coin.getAnnual_income(), "%"));
        Context ctxt = context;

        // The icon is looked up by the lowercased coin name. Coins that TokenUtils reports as
        // unknown get a fixed fallback drawable instead, and the looked-up id is not used for
        // them.
        int iconId = CoinIconUtils.getIconResId(ctxt, (coinName == null) ? null : coinName.toLowerCase());
        if (TokenUtils.isUnknownCoin(coinName)) {
            ((ImageView)viewHolder.itemView.findViewById(R.id.image_coin_icon)).setImageResource(2131230871);
        } else {
            ((ImageView)viewHolder.itemView.findViewById(R.id.image_coin_icon)).setImageResource(iconId);
        }

        // The lambda captures position and coin from this bind. refresh rebinds every row, so the
        // captured values follow the list after each refresh.
        viewHolder.itemView.setOnClickListener(view -> dispatchItemClick(this, position, coin, view));
    }

    /**
     * A click made before any listener is set is ignored.
     */
    private static final void dispatchItemClick(StakingCoinsAdapter adapter, int position, StakingCoin coin, View it) {
        OnItemClickListener clickListener = adapter.clickListener;
        if (clickListener != null) {
            clickListener.onItemClick(it, position, coin);
        }
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        clickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return (coins == null) ? 0 : coins.size();
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position, StakingCoin coin);
    }
}
