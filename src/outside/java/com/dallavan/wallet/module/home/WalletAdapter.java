/*
 * Binds a list of coin balance rows into a RecyclerView. Each row shows the coin symbol, icon, an
 * optional subtitle, the balance and its fiat value, and the price with 24-hour change when market
 * data may be shown. Balances are masked with asterisks when hidden, or shown as dashes when the
 * coin's balance is unsupported. A null entry in the list renders as an empty placeholder row.
 * Taps are forwarded to an optional listener with the row view, its position and its item.
 */
package com.dallavan.wallet.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.widget.RoundTextView;

import java.util.List;

import util.CurrencyProvider;
import com.dallavan.wallet.util.BigDecimalUtil;
import util.ViewThemeHelper;
import util.CoinIconLoader;
import util.WalletStateHelper;
import com.dallavan.wallet.util.TextUtil;
import util.AppStateHelper;
import coin.CoinStore;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.ViewHolder> {
    private Context context;
    /**
     * This is the caller's list itself, not a copy; after changing it, the caller must notify the
     * adapter for rows to update.
     */
    private List<CoinBalanceItem> items;
    /**
     * Appended after the fiat value and after the dash placeholder, e.g. fiat "12.30" with unit
     * "USD" shows "≈12.30 USD".
     */
    private String              unit;
    /**
     * Set only in the constructor. When false, balance and fiat texts show "****" whatever the
     * item holds.
     */
    private boolean             balanceVisible;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener listener;
    /**
     * Row view most recently bound at position 0.
     */
    private View                firstItem;

    public WalletAdapter(Context context, List<CoinBalanceItem> items, String unit, boolean balanceVisible) {
        this.context = context;
        this.items = items;
        this.unit = unit;
        this.balanceVisible = balanceVisible;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each child view of a row once on creation, so every later bind reuses the
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView symbolText;
        public AutofitTextViewWithCustomFont balanceText;
        public TextView fiatText;
        public TextView addressText;
        public LinearLayout changeContainer;
        public TextView priceText;
        public TextView changeText;
        public RoundTextView tagView;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            symbolText = view.findViewById(R.id.symbolText);
            balanceText = view.findViewById(R.id.balanceText);
            addressText = view.findViewById(R.id.addressText);
            fiatText = view.findViewById(R.id.fiatText);
            tagView = view.findViewById(R.id.tagView);
            priceText = view.findViewById(R.id.priceText);
            changeText = view.findViewById(R.id.changeText);
            changeContainer = view.findViewById(R.id.changeContainer);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but without attaching, since RecyclerView
        // attaches the holder's view itself.
        View view = LayoutInflater.from(context).inflate(2131558829, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Tag the icon with its position so the icon loader can tell whether the view is still current
        holder.icon.setTag(2131362229, position);
        final CoinBalanceItem item = items.get(position);

        // Every view the other branch touches is reset here too, because holders are recycled and
        // would otherwise keep the previous row's icon, texts and visibility.
        if (item == null) {
            if (balanceVisible) {
                holder.balanceText.setText("--");
                holder.fiatText.setText("-- " + unit);
            } else {
                holder.balanceText.setText("****");
                holder.fiatText.setText("****");
            }
            holder.priceText.setText("");
            holder.changeText.setText("");
            holder.icon.setImageDrawable(null);
            holder.tagView.setVisibility(View.GONE);
            holder.symbolText.setText("");
            holder.addressText.setVisibility(View.GONE);
            holder.changeContainer.setVisibility(View.GONE);
        } else {
            final TokenItem coin = item.getCoin();
            coin.getType();
            String symbol = coin.getSymbol();
            String balance = item.getBalance();
            String fiat = item.getMarket();
            String change = item.getPercent_change_24h();
            String price = item.getPrice();

            // A coin whose balance is unsupported shows dashes in place of the stored balance;
            // hidden mode masks both cases alike.
            if (CoinStore.isBalanceSupported(coin)) {
                if (balanceVisible) {
                    holder.balanceText.setText(balance);
                    holder.fiatText.setText("≈" + fiat + " " + unit);
                } else {
                    holder.balanceText.setText("****");
                    holder.fiatText.setText("****");
                }
            } else {
                if (balanceVisible) {
                    holder.balanceText.setText("--");
                    holder.fiatText.setText("-- " + unit);
                } else {
                    holder.balanceText.setText("****");
                    holder.fiatText.setText("****");
                }
            }

            CoinIconLoader.loadIcon(context, coin, holder.icon, holder.tagView,
                    position == (Integer) holder.icon.getTag(2131362229));

            // The subtitle is the shortened contract address when the coin has one, otherwise the
            // coin type.
            if (CoinStore.hasSubtitle(coin)) {
                holder.addressText.setVisibility(View.VISIBLE);
                holder.addressText.setText(getSubtitle(coin));
            } else {
                holder.addressText.setVisibility(View.GONE);
            }
            holder.symbolText.setText(symbol.toUpperCase());

            // The price row appears only for a price above zero while both the price and market
            // switches allow it. It is hidden otherwise, so a recycled row drops its old price.
            if (BigDecimalUtil.compareWithZero(price) > 0 && !WalletStateHelper.isPriceDisabled() && AppStateHelper.isMarketEnabled()) {
                holder.changeContainer.setVisibility(View.VISIBLE);
                holder.priceText.setText(CurrencyProvider.getSymbol() + " " + price);
                // An empty change hides only the change text and leaves the price visible.
                if (TextUtil.isEmpty(change)) {
                    holder.changeText.setVisibility(View.GONE);
                } else {
                    // The sign picks the text and colour: "-1.3" shows "-1.3%", while "2.5" gains
                    // a plus to show "+2.5%".
                    if (change.startsWith("-")) {
                        holder.changeText.setVisibility(View.VISIBLE);
                        holder.changeText.setText(change + "%");
                        holder.changeText.setTextColor(context.getColor(2131100264));
                    } else {
                        holder.changeText.setVisibility(View.VISIBLE);
                        holder.changeText.setText("+" + change + "%");
                        holder.changeText.setTextColor(context.getColor(2131099765));
                    }
                }
            } else {
                holder.changeContainer.setVisibility(View.GONE);
            }
        }

        ViewThemeHelper.applyTheme(context, holder.itemView);
        // A new listener is set on every bind, capturing this bind's position and item; since the
        // view is rebound when recycled, the captured values match the row shown. item can be null
        // here, so listeners must accept a null item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position, item);
                }
            }
        });

        if (position == 0) {
            firstItem = holder.itemView;
        }
    }

    /**
     * Contract tokens show their shortened address; other coins fall back to their type string.
     */
    private String getSubtitle(TokenItem coin) {
        if (CoinStore.hasContractAddress(coin)) {
            return CoinStore.shortenAddress(coin.getAddress());
        }
        return coin.getType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, CoinBalanceItem item);
    }

}
