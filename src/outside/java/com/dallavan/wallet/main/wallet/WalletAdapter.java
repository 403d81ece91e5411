/*
 * Binds a list of coin balances to RecyclerView rows showing icon, symbol, name, balance, market
 * value, price and 24h change. The adapter keeps its own copy of the items and reads two display
 * settings from shared preferences: the legal currency unit, also read in the constructor, and the
 * show-assets flag, read only in refresh. Each bind picks masked, placeholder or real amounts,
 * then either loads a remote logo with a lettered badge shown meanwhile or shows a bundled icon.
 * It tags each icon with its bound position so late logo callbacks for recycled rows are dropped,
 * and it records the row bound at position 0 for callers of getFirstItemView.
 */
package com.dallavan.wallet.main.wallet;

import coin.TokenUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.mode.response.wallet.CoinBalanceItem;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.widget.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

import utils.AmountUtils;
import utils.AppContext;
import utils.CoinColorUtils;
import utils.CoinIconUtils;
import utils.FeatureUtils;
import utils.ListUtils;
import utils.PrivacyUtils;
import utils.SharedPrefsHelper;
import utils.StringUtils;
import utils.UuidGenerator;

import language.LanguageUtil;
import logger.Logger;

@SuppressWarnings("all")
public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.ViewHolder> {
    /**
     * Filled by copying, so later changes to a caller's list do not reach the adapter; entries may
     * be null and onBindViewHolder handles that.
     */
    private List<CoinBalanceItem> items = new ArrayList<>();
    private WalletItemClickListener listener;
    /**
     * Currency code appended to market values, for example "-- USD".
     */
    private String legalUnit;
    /**
     * Starts false and is set only in refresh, so rows show "****" until refresh or setItems has
     * run.
     */
    private boolean displayAsset;
    /**
     * Root view of the row last bound at position 0; a recycled holder may later be rebound to
     * another position.
     */
    private View firstItemView;
    private final Context context;
    private final Fragment fragment;

    public WalletAdapter(Context context, Fragment fragment, @NonNull List<CoinBalanceItem> items) {
        this.context = context;
        this.fragment = fragment;
        this.items.clear();
        this.items.addAll(items);
        // Used only when no "key4LegalUnit" preference is stored.
        String defaultLegalUnit = LanguageUtil.isChinese() ? "CNY" : "USD";
        SharedPreferences setting = SharedPrefsHelper.getInstance(AppContext.getContext()).getSharedPreferences();
        legalUnit = setting.getString("key4LegalUnit", defaultLegalUnit);
    }

    /**
     * Label priority: BCH tokens are always "BCH", then an address-based label, then the token
     * type.
     */
    private String getTokenLabel(TokenItem item) {
        if (TokenUtils.isBchToken(item)) {
            return "BCH";
        }
        if (TokenUtils.isLabeledByAddress(item)) {
            return TokenUtils.getLabelByAddress(item.getAddress());
        }
        return item.getType();
    }

    /**
     * Bundled icons that override CoinIconUtils for these codes; 0 means no override. A null code
     * would throw here, because switching on a null String fails.
     */
    private int getTokenIconRes(String coin) {
        switch (coin) {
            case "DOGE":
                return R.drawable.icon_doge;
            case "BSV":
                return R.drawable.icon_bsv;
            case "FCH":
                return R.drawable.icon_fcash;
            case "ETH":
                return R.drawable.icon_eth;
            case "ATOM":
                return R.drawable.icon_atom;
        }
        return 0;
    }

    /**
     * Returns the first character upper-cased, for example "usdt" gives "U"; a null or empty
     * symbol gives "".
     */
    private String getFirstLetter(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return "";
        }
        String result = symbol.length() > 1 ? symbol.substring(0, 1) : symbol;
        return result.toUpperCase();
    }

    /**
     * Out-of-range positions return null instead of throwing, and an in-range null entry also
     * returns null.
     */
    public CoinBalanceItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public View getFirstItemView() {
        return firstItemView;
    }

    public boolean isItemsEmpty() {
        return ListUtils.isEmpty(items);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position tag lets the asynchronous logo callback below detect that this holder has
        // since been rebound.
        holder.icon.setTag(R.id.tx_test_flow, position);

        CoinBalanceItem item = items.get(position);
        // Null entry: the same placeholders as an unavailable balance. Price and change text are
        // cleared, but the icon and price layout visibility keep whatever an earlier bind set.
        if (item == null) {
            if (displayAsset) {
                holder.balanceText.setText("--");
                holder.marketText.setText("-- " + legalUnit);
            } else {
                holder.balanceText.setText("****");
                holder.marketText.setText("****");
            }

            holder.priceText.setText("");
            holder.changeText.setText("");
        } else {
            TokenItem token = item.getCoin();
            String code = token.getType();
            String coin = token.getSymbol();
            String coinName = token.getName();
            String coinAmount = item.getBalance();
            String coinMarket = item.getMarket();
            String changeText = item.getPercent_change_24h();
            String priceText = item.getPrice();
            // When false, the row shows "--" placeholders instead of the stored balance, or the
            // masked text if assets are hidden.
            boolean showBalance = TokenUtils.isBalanceAvailable(token);

            // balance
            if (showBalance) {
                if (displayAsset) {
                    holder.balanceText.setText(AmountUtils.formatBalance(coinAmount));
                    // For example, a market value of "12.5" with unit USD shows "≈12.5 USD".
                    holder.marketText.setText("≈" + coinMarket + " " + legalUnit);
                } else {
                    holder.balanceText.setText("****");
                    holder.marketText.setText("****");
                }
            } else {
                if (displayAsset) {
                    holder.balanceText.setText("--");
                    holder.marketText.setText("-- " + legalUnit);
                } else {
                    holder.balanceText.setText("****");
                    holder.marketText.setText("****");
                }
            }

            // Logo path: while the image loads, the icon is hidden and a round badge with the
            // symbol's first letter and the coin color stands in. fallbackText shows the token
            // label and stays visible even after the logo arrives. If loading fails, the badge
            // simply remains.
            if (TokenUtils.hasLogoIcon(token)) {
                String logo = token.getLogo();
                holder.icon.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.fallbackText.setVisibility(View.VISIBLE);
                holder.fallbackText.setText(getTokenLabel(token));
                holder.badgeView.setText(getFirstLetter(coin));
                holder.badgeView.setRoundBgColor(CoinColorUtils.getColor(context, token));

                ImageLoader.load(fragment, logo, new CustomViewTarget<ImageView, Drawable>(holder.icon) {
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (holder.icon == null)
                            return;

                        // the holder may have been bound to another position while the logo was loading
                        int tag = (int) holder.icon.getTag(R.id.tx_test_flow);
                        if (position != tag) {
                            Logger.w("WalletAdapter", "position != tag");
                            return;
                        }

                        // Swaps the badge for the loaded logo only after the position check
                        // passes.
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.badgeView.setVisibility(View.GONE);
                        holder.icon.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }
                });
            } else {
                // Bundled-icon path: the badge and fallback label are hidden, so a recycled row
                // does not keep them from an earlier logo bind.
                holder.icon.setVisibility(View.VISIBLE);
                holder.badgeView.setVisibility(View.GONE);
                holder.fallbackText.setVisibility(View.GONE);
                // code must be non-null here. The lowercased code selects the generic icon and the
                // original code is checked for an override, so "ETH" shows icon_eth instead of
                // iconRes.
                int iconRes = CoinIconUtils.getIconRes(context, code.toLowerCase());
                int otherIconRes = getTokenIconRes(code);
                if (otherIconRes == 0) {
                    holder.icon.setImageResource(iconRes);
                } else {
                    holder.icon.setImageResource(otherIconRes);
                }
            }

            // Codes that TokenUtils marks keep the symbol's own case; all others are upper-cased,
            // so "usdt" shows "USDT".
            if (TokenUtils.keepsSymbolCase(code)) {
                holder.symbolText.setText(coin);
            } else {
                holder.symbolText.setText(coin.toUpperCase());
            }
            holder.nameText.setText(coinName);

            // Only a price above zero counts, and it must also pass the privacy-mode and feature
            // checks before the price row is shown.
            boolean hasPrice = AmountUtils.parseDouble(priceText) > 0;
            boolean canShowPrice = hasPrice && !PrivacyUtils.isPrivacyMode() && FeatureUtils.isPriceEnabled();
            if (canShowPrice) {
                holder.priceLayout.setVisibility(View.VISIBLE);
                // For example, a currency symbol "$" and price "1.02" show "$ 1.02".
                String price = UuidGenerator.getCurrencySymbol() + " " + priceText;
                holder.priceText.setText(price);
                if (StringUtils.isEmpty(changeText)) {
                    holder.changeText.setVisibility(View.GONE);
                } else {
                    // The sign comes from the text prefix: "-3.1" shows "-3.1%" in red, while
                    // "2.4" or "0" get a "+" prefix and the btn1 color.
                    if (changeText.startsWith("-")) {
                        holder.changeText.setVisibility(View.VISIBLE);
                        String change = changeText + "%";
                        holder.changeText.setText(change);
                        holder.changeText.setTextColor(context.getColor(R.color.red));
                    } else {
                        holder.changeText.setVisibility(View.VISIBLE);
                        String change = "+" + changeText + "%";
                        holder.changeText.setText(change);
                        holder.changeText.setTextColor(context.getColor(R.color.btn1));
                    }
                }
            } else {
                holder.priceLayout.setVisibility(View.GONE);
            }
        }

        // The click handler captures the item and position from this bind, which may be null.
        // Because every data change goes through notifyDataSetChanged, rows are rebound and the
        // captured values refreshed.
        CoinBalanceItem finalItem = item;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position, finalItem);
                }
            }
        });

        // Only rows bound at position 0 update this reference; it is never cleared.
        if (position == 0) {
            firstItemView = holder.itemView;
        }
    }

    @NonNull
    @Override
    public WalletAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_wallet, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's views once per holder so binding does no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView symbolText;
        public TextView nameText;
        public AutofitTextViewWithCustomFont balanceText;
        public TextView fallbackText;
        public TextView marketText;
        public RoundTextView badgeView;
        public TextView priceText;
        public TextView changeText;
        public LinearLayout priceLayout;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            symbolText = view.findViewById(R.id.tv_symbol);
            nameText = view.findViewById(R.id.tv_name);
            balanceText = view.findViewById(R.id.wallet_amount_auto);
            fallbackText = view.findViewById(R.id.tx_test_fallback);
            marketText = view.findViewById(R.id.tv_market);
            badgeView = view.findViewById(R.id.tx_test_briv_fallback);
            priceText = view.findViewById(R.id.tx_test_price);
            changeText = view.findViewById(R.id.tx_test_change);
            priceLayout = view.findViewById(R.id.ll_price_layout);
        }
    }

    /**
     * Copies the new list, then refresh rereads the settings and rebinds all rows.
     */
    public void setItems(@NonNull List<CoinBalanceItem> items) {
        this.items.clear();
        this.items.addAll(items);
        refresh();
    }

    public void setOnItemClickListener(WalletItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rereads the legal unit from the default preferences and the show-assets flag from the
     * "config" file, which defaults to true, then rebinds all rows so both take effect.
     */
    public void refresh() {
        String defaultLegalUnit = LanguageUtil.isChinese() ? "CNY" : "USD";
        SharedPreferences setting = SharedPrefsHelper.getInstance(AppContext.getContext()).getSharedPreferences();
        legalUnit = setting.getString("key4LegalUnit", defaultLegalUnit);

        SharedPreferences config = SharedPrefsHelper.getInstance(AppContext.getContext(),
                "config").getSharedPreferences();
        displayAsset = config.getBoolean("isDisplayAsset", true);

        notifyDataSetChanged();
    }

    public interface WalletItemClickListener {
        void onItemClick(View view, int position, CoinBalanceItem item);
    }
}
