/*
 * Shows a wallet's coin balances as rows in a RecyclerView, one CoinBalanceItem per row. The
 * constructor and refresh read two preference values: the legal currency unit, which defaults to
 * CNY when the language is Chinese and USD otherwise, and a flag for whether amounts are shown or
 * masked. setItems replaces the list and calls refresh, which rebinds every row. Token rows show a
 * coloured first-letter badge until their remote logo loads; other coins show a local icon. Row
 * clicks go to the registered listener along with the position and the item.
 */
package com.dallavan.wallet.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.widget.RoundTextView;

import g9.CoinColorResolver;
import g9.CoinConfigLookup;
import g9.CoinIconResolver;
import g9.SpHelper;
import g9.SpUtils;

import java.util.ArrayList;
import java.util.List;

import com.walletconnect.ImageLoader;
import com.dallavan.wallet.util.LanguageUtil;
import m0.d_2;
import com.dallavan.wallet.util.LogUtil;

import p9.CoinUtils;

public class WalletAdapter2 extends RecyclerView.Adapter<WalletAdapter2.ViewHolder> {
    private final Context context;
    private final Fragment fragment;
    /**
     * The adapter owns this list: callers' lists are copied into it, so later changes to the
     * caller's list have no effect until setItems is called again.
     */
    private List<CoinBalanceItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Appended after fiat amounts, and after the dash placeholder when a balance is unavailable.
     */
    private String legalUnit;
    /**
     * When false, both the balance and the fiat value show "****" for every row, including null
     * items and coins without balance support.
     */
    private boolean displayAsset;
    private View firstItemView;

    public WalletAdapter2(Context context, Fragment fragment, @NonNull List<CoinBalanceItem> items) {
        this.context = context;
        this.fragment = fragment;
        // Defaults to true, so amounts are visible until the user turns masking off.
        displayAsset = SpUtils.getBoolean("isDisplayAsset", true, "config");
        this.items.clear();
        this.items.addAll(items);

        String defaultlegalUnit = LanguageUtil.isChinese() ? "CNY" : "USD";
        legalUnit = SpHelper.getInstance(CoinConfigLookup.getContext()).getPreferences().getString("key4LegalUnit", defaultlegalUnit);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Records the position this holder is bound to, so the asynchronous logo callback can
        // later check that the holder still shows the same row.
        holder.ivIcon.setTag(R.id.cdd_timestamp, position);

        CoinBalanceItem item = items.get(position);
        // A null entry renders as a blank placeholder row with no name, symbol, icon or badge.
        if (item == null) {
            if (displayAsset) {
                holder.tvBalance.setText("--");
                holder.tvFiatValue.setText("-- " + legalUnit);
            } else {
                holder.tvBalance.setText("****");
                holder.tvFiatValue.setText("****");
            }
            holder.tvName.setText("");
            holder.tvSymbol.setText("");
            holder.ivIcon.setImageDrawable(null);
            holder.tvBadge.setVisibility(View.GONE);
            holder.tvTypeName.setVisibility(View.GONE);

        } else {
            TokenItem coin = item.getCoin();

            String type = coin.getType();
            String symbol = coin.getSymbol();
            String balance = item.getBalance();
            String price = item.getMarket();
            // These two results are discarded; only balance and market are shown.
            item.getPercent_change_24h();
            item.getPrice();

            // Coins without balance support show dashes rather than the balance string, even when
            // it is present.
            if (CoinUtils.isBalanceSupported(coin)) {
                if (displayAsset) {
                    holder.tvBalance.setText(balance);
                    holder.tvFiatValue.setText("≈" + price + " " + legalUnit);
                } else {
                    holder.tvBalance.setText("****");
                    holder.tvFiatValue.setText("****");
                }
            } else {
                if (displayAsset) {
                    holder.tvBalance.setText("--");
                    holder.tvFiatValue.setText("-- " + legalUnit);
                } else {
                    holder.tvBalance.setText("****");
                    holder.tvFiatValue.setText("****");
                }
            }

            // Each view's visibility is set on both branches because holders are recycled and
            // would otherwise keep the previous row's state.
            if (CoinUtils.isToken(coin)) {
                String logo = coin.getLogo();

                holder.ivIcon.setVisibility(View.GONE);
                holder.tvBadge.setVisibility(View.VISIBLE);
                holder.tvTypeName.setVisibility(View.VISIBLE);

                // For address-named coins this is the name looked up by address; otherwise it is
                // the coin's type.
                holder.tvTypeName.setText(getCoinDisplayName(coin));

                holder.tvBadge.setText(getFirstLetter(symbol));
                // The badge's background colour comes from the coin, so the badge stays
                // distinguishable while the logo is missing or fails to load.
                holder.tvBadge.setRoundBgColor(CoinColorResolver.getColor(context, coin));

                // The badge stays visible, and the icon stays hidden, unless h receives a
                // drawable; d and l leave the views untouched.
                ImageLoader.load(fragment, logo, new d_2<ImageView, Drawable>(holder.ivIcon) {
                    @Override public void d(@Nullable Drawable placeholder) {
                    }

                    @Override protected void l(@Nullable Drawable placeholder) {

                    }

                    @Override public void h(@NonNull Drawable resource, @Nullable n0.b<? super Drawable> transition) {
                        if (holder.ivIcon == null ) {
                            return;
                        }
                        // the holder may have been rebound to another position while loading
                        if (position != (int) holder.ivIcon.getTag(R.id.cdd_timestamp)) {
                            LogUtil.d("WalletAdapter", "position != tag");
                            return;
                        }

                        // Only now is the badge swapped for the loaded logo, which keeps the badge
                        // as the fallback when no image arrives.
                        holder.ivIcon.setVisibility(View.VISIBLE);
                        holder.tvBadge.setVisibility(View.GONE);
                        holder.ivIcon.setImageDrawable(resource);
                    }
                });
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.tvBadge.setVisibility(View.GONE);
                holder.tvTypeName.setVisibility(View.GONE);


                // Both lookups run; the fixed table in getIconResId wins whenever it returns a
                // non-zero id, and this resolver's result is used only when it returns 0.
                int iconResId = CoinIconResolver.getIconResId(context, type.toLowerCase());
                int iconId = getIconResId(type);
                if (iconId == 0) {
                    holder.ivIcon.setImageResource(iconResId);
                } else {
                    holder.ivIcon.setImageResource(iconId);
                }
            }

            // The symbol is shown uppercased regardless of how it is stored.
            holder.tvSymbol.setText(symbol.toUpperCase());

            int length = coin.getName().length();
            // Names over 20 characters are shortened to their last 10: for a 25-character name,
            // substring(15, 25) keeps characters 15 to 24.
            if(length > 20) {
                holder.tvName.setText(coin.getName().substring(length - 10, length));
            } else {
                holder.tvName.setText(coin.getName());
            }
        }

        // The listener is reassigned on each bind, so the recycled holder reports the item and
        // position of its latest binding; a click does nothing if no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position, item);
                }
            }
        });

        // Keeps a reference to whichever view was most recently bound at position 0.
        if(position == 0) {
            firstItemView = holder.itemView;
        }
    }

    /**
     * Returns the type for coins that are not named by address.
     */
    private String getCoinDisplayName(TokenItem coin) {
        if (CoinUtils.isNamedByAddress(coin)) {
            String address = coin.getAddress();
            String name = CoinUtils.getNameForAddress(address);
            return name;
        } else {
            return coin.getType();
        }
    }

    /**
     * Returns the uppercased first character, for example "eth" gives "E"; null or empty gives "".
     */
    private String getFirstLetter(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return "";
        } else {
            return ((symbol.length() > 1) ? symbol.substring(0, 1) : symbol).toUpperCase();
        }
    }

    /**
     * Matches the exact type string, so only these uppercase spellings hit the table; any other
     * type returns 0 and falls back to the resolver.
     */
    private int getIconResId(String symbol) {
        switch (symbol) {
            case "BSV":
                return 2131230887;

            case "DOGE":
                return 2131230923;

            case "ETH":
                return 2131230928;

            case "FCH":
                return 2131230935;

            case "ATOM":
                return 2131230874;

            default:
                return 0;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row view is not attached here; RecyclerView attaches it, which is why attachToRoot
        // is false.
        View v = LayoutInflater.from(context).inflate(2131493212, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, otherwise the list size.
        return items == null ? 0 : items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is cleared before copying, so duplicates across calls never accumulate.
     */
    public void setItems(@NonNull List<CoinBalanceItem> items) {
        this.items.clear();
        this.items.addAll(items);
        refresh();
    }

    /**
     * Rereads both preferences before notifying, so a changed currency unit or masking setting
     * reaches all visible rows in a single full rebind.
     */
    public void refresh() {
         String defaultlegalUnit = LanguageUtil.isChinese() ? "CNY" : "USD";
        legalUnit = SpHelper.getInstance(CoinConfigLookup.getContext()).getPreferences().getString("key4LegalUnit", defaultlegalUnit);
        displayAsset = SpUtils.getBoolean("isDisplayAsset", true, "config");
        notifyDataSetChanged();
    }

    /**
     * Looks up its child views once, at creation, so binding only sets values on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvSymbol;
        public AutofitTextViewWithCustomFont tvBalance;
        public TextView tvTypeName;
        public TextView tvFiatValue;
        public RoundTextView tvBadge;
        public TextView tvName;

        public ViewHolder(final View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvSymbol = itemView.findViewById(R.id.tv_symbol);
            tvBalance = itemView.findViewById(R.id.tv_amount);
            tvTypeName = itemView.findViewById(R.id.tv_type_name);
            tvFiatValue = itemView.findViewById(R.id.tv_fiat_value);
            tvBadge = itemView.findViewById(R.id.tv_ico_badge);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives the row view, the adapter position at bind time, and the bound item, which may be
     * null for placeholder rows.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, CoinBalanceItem item);
    }
}
