/*
 * Lists coin balances as RecyclerView rows, each with a logo, symbol, name, type label, balance
 * and market value in a legal currency. The adapter keeps its own copy of the items. updateItems
 * swaps the copy and calls refresh, which re-reads the currency and the show-assets setting from
 * MMKV before redrawing every row. onBindViewHolder picks one of three layouts per row
 * (placeholder, custom token or regular coin) and masks figures with "****" when assets are
 * hidden. Row taps go to the listener set with setOnItemClickListener.
 */
package com.dallavan.wallet.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CoinDisplayUtil;
import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.util.MMKVUtil;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;
import com.dallavan.wallet.widget.RoundTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WalletDialogAdapter extends RecyclerView.Adapter<WalletDialogAdapter.ViewHolder> {

    public final Context context;
    /**
     * Filled by copying, so later changes to the caller's list do not reach the adapter until
     * updateItems is called.
     */
    public final List<CoinBalanceItem> coinBalanceItems = new ArrayList<>();
    public WalletDialogAdapter.ItemClickListener onItemClickListener;
    public String legalUnit;
    /**
     * Reads false until refresh or updateItems runs, because the constructor loads only legalUnit;
     * until then every balance shows "****".
     */
    public boolean displayAsset;

    public WalletDialogAdapter(Context context, @NonNull List<CoinBalanceItem> data) {
        this.context = context;
        coinBalanceItems.clear();
        coinBalanceItems.addAll(data);

        // Passes "CNY" as the second argument when LanguageUtil reports Chinese, else "USD".
        legalUnit = MMKVUtil.getString2("key4LegalUnit", LanguageUtil.INSTANCE.isChinese() ? "CNY" : "USD");
    }

    public interface ItemClickListener {
        void onItemClick(View view, int pos, CoinBalanceItem coinBalanceItem);
    }

    public void updateItems(@NonNull List<CoinBalanceItem> data) {
        coinBalanceItems.clear();
        coinBalanceItems.addAll(data);
        refresh();
    }

    public void setOnItemClickListener(WalletDialogAdapter.ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public WalletDialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wallet_fragment_token_item, parent, false);
        return new WalletDialogAdapter.ViewHolder(view);
    }

    /**
     * TRX tokens get a label that CoinUtil derives from the token address; every other coin uses
     * its own type string.
     */
    public final String getTokenTypeLabel(TokenItem coin) {
        if (CoinUtil.isTRXToken(coin)) {
            return CoinUtil.getTRXTokenType(coin.getAddress());
        } else {
            return coin.getType();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull WalletDialogAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Stores the bound position on the logo view; it is read back when building the flag
        // passed to showLogo below.
        holder.logoView.setTag(R.id.list_page_tag, position);
        CoinBalanceItem item = coinBalanceItems.get(position);

        // A null item or coin shows placeholders; "--" when assets are shown, "****" when hidden.
        if (item == null || item.getCoin() == null) {
            holder.marketView.setVisibility(View.VISIBLE);
            holder.typeView.setVisibility(View.GONE);
            holder.symbolView.setText("");
            holder.logoView.setImageDrawable(null);
            holder.tagView.setVisibility(View.GONE);
            if (displayAsset) {
                holder.balanceView.setText("--");
                holder.marketView.setText("-- " + legalUnit);
            } else {
                holder.balanceView.setText("****");
                holder.marketView.setText("****");
            }
            holder.nameView.setText("");
        } else {
            TokenItem coinInfo = item.getCoin();
            // Not reached for a null coin; such rows take the placeholder branch above.
            if (coinInfo == null) return;
            String coinId = coinInfo.getType();
            String coinSymbol = coinInfo.getSymbol();
            String coinBalance = item.getBalance();
            String coinMarket = item.getMarket();
            if (coinInfo.isCustom()) {
                // The cast depends on isCustom being true only for TokenItemCustom instances; any
                // other class here would throw ClassCastException.
                TokenItemCustom tokenItemCustom = (TokenItemCustom) coinInfo;
                // Custom tokens never show a market value, only a balance.
                holder.marketView.setVisibility(View.GONE);

                // An account that CoinUtil.isAlreadyCreateAccount rejects shows "--" as its
                // balance, or "****" when assets are hidden.
                if (CoinUtil.isAlreadyCreateAccount(tokenItemCustom)) {
                    if (displayAsset) {
                        holder.balanceView.setText(coinBalance);
                    } else {
                        holder.balanceView.setText("****");
                    }
                } else {
                    if (displayAsset) {
                        holder.balanceView.setText("--");
                    } else {
                        holder.balanceView.setText("****");
                    }
                }
                if (CoinUtil.isToken(coinInfo)) {
                    holder.typeView.setVisibility(View.VISIBLE);
                    holder.typeView.setText(tokenItemCustom.getType());
                } else {
                    holder.typeView.setVisibility(View.GONE);
                }
                holder.symbolView.setText(tokenItemCustom.getSymbol());
                holder.nameView.setText(tokenItemCustom.getName());

                // Shows the custom token's own balance only when assets are shown and an account
                // exists.
                if (displayAsset && CoinUtil.isAlreadyCreateAccount(tokenItemCustom)) holder.balanceView.setText(tokenItemCustom.getBalance());
                CoinDisplayUtil.showLogo(context, tokenItemCustom, holder.logoView);
            } else {
                holder.marketView.setVisibility(View.VISIBLE);
                if (CoinUtil.isAlreadyCreateAccount(coinInfo)) {
                    if (displayAsset) {
                        holder.balanceView.setText(coinBalance);
                        // Prefixes the market value with ≈ and appends the unit: market "12.5"
                        // with unit "USD" shows "≈12.5 USD".
                        holder.marketView.setText("≈" + coinMarket + " " + legalUnit);
                    } else {
                        holder.balanceView.setText("****");
                        holder.marketView.setText("****");
                    }
                } else {
                    if (displayAsset) {
                        holder.balanceView.setText("--");
                        holder.marketView.setText("-- " + legalUnit);
                    } else {
                        holder.balanceView.setText("****");
                        holder.marketView.setText("****");
                    }
                }
                if (CoinUtil.isToken(coinInfo)) {
                    holder.typeView.setVisibility(View.VISIBLE);
                    // Tokens show a type label, which for TRX tokens comes from the address rather
                    // than the type field.
                    holder.typeView.setText(getTokenTypeLabel(coinInfo));
                } else {
                    holder.typeView.setVisibility(View.GONE);
                }
                // Locale.ROOT keeps the upper-casing independent of the device language, so
                // letters such as i do not turn into locale-specific forms.
                holder.symbolView.setText(coinSymbol.toUpperCase(Locale.ROOT));
                // if coinName too long ...
                String coinName = coinInfo.getName();
                if (!CoinUtil.isToken(coinInfo)) {
                    // Non-token coins show the full name that AppModule maps from their type, not
                    // the coin's own name.
                    coinName = AppModule.getFullName(coinInfo.getType());
                }
                int nameLength = coinName.length();
                int keepLength = 10;// keep only the last 10 characters
                // Names of 21 or more characters are cut to their last 10. A 25-character name
                // gives beginIndex 15 and keeps characters 15 to 24, while a 20-character name is
                // shown whole.
                if (nameLength > 20) {
                    int beginIndex = (nameLength - keepLength);
                    coinName = coinName.substring(beginIndex, nameLength);
                    holder.nameView.setText(coinName);
                } else {
                    holder.nameView.setText(coinName);
                }
                CoinDisplayUtil.showLogo(context, coinInfo, holder.logoView, holder.tagView, position == (Integer) holder.logoView.getTag(R.id.list_page_tag), false);
            }
        }
        ClickUtil.setClickBackGround(context, holder.itemView);
        // The listener gets the position and item captured at this bind, so a tap reports the row
        // as it was last bound; the lint warning about holding the position is suppressed in the
        // method signature.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coinBalanceItems == null ? 0 : coinBalanceItems.size();
    }

    /**
     * Reads the unit and the show-assets flag (default true, from the "config" group) on every
     * call, so a setting changed elsewhere takes effect on the next refresh; notifyDataSetChanged
     * then rebinds every visible row.
     */
    public void refresh() {
        legalUnit = MMKVUtil.getString2("key4LegalUnit", LanguageUtil.INSTANCE.isChinese() ? "CNY" : "USD");
        displayAsset = MMKVUtil.getBoolean2("isDisplayAsset", true, "config");
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public AutofitTextViewWithCustomFont balanceView;
        public TextView marketView;
        public TextView symbolView;
        public TextView typeView;
        public TextView nameView;
        public RoundTextView tagView;

        /**
         * Looks up each child view once per holder, so binding does not repeat findViewById.
         */
        public ViewHolder(View view) {
            super(view);
            logoView = view.findViewById(R.id.iv_coin_logo);
            symbolView = view.findViewById(R.id.tv_symbol);
            balanceView = view.findViewById(R.id.tv_balance);
            typeView = view.findViewById(R.id.tv_type);
            marketView = view.findViewById(R.id.tv_market);
            tagView = view.findViewById(R.id.tvTag);
            nameView = view.findViewById(R.id.tv_name);
        }
    }
}
