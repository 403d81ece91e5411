/*
 * Renders NFT balance items in a RecyclerView, with one footer row after them. getItemCount adds
 * one row to the item count, and getItemViewType marks the position just past the last item as the
 * footer. onCreateViewHolder and the ViewHolder constructor then inflate and look up views for
 * either the item layout or the footer layout. Each item row shows the coin logo, a type label for
 * tokens, the symbol and name shortened in the middle to 23 characters, and balance text chosen
 * from hideBalance and from whether the coin's account exists. An empty list gives no rows at all,
 * and that includes the footer.
 */
package com.dallavan.wallet.module.nft;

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
import com.dallavan.wallet.model.response.nft.NFTBalanceItem;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CoinDisplayUtil;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;
import com.dallavan.wallet.widget.RoundTextView;

import java.util.List;
import java.util.Locale;

public class NFTListAdapter extends RecyclerView.Adapter<NFTListAdapter.ViewHolder> {
    public Context context;
    public boolean hideBalance;
    /**
     * Read directly on every count, type and bind call, so replacing or editing the list needs a
     * notify call on the adapter before the rows follow it.
     */
    public List<NFTBalanceItem> items;

    public boolean hasItems() {
        return CheckDataUtil.hasData(items);
    }

    /**
     * The same values drive both onCreateViewHolder and the ViewHolder constructor, so any new
     * type has to be handled in both places.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_view_search_asset_empty, parent, false);
            return new ViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_view_search_asset, parent, false);
            return new ViewHolder(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        if (viewHolder.getItemViewType() == TYPE_FOOTER) {
            // Footer rows bind only this click listener.
            viewHolder.footerView.setOnClickListener(this::onFooterClick);
        } else {
            // Stores the bound position on the logo view under view_tag_position; the showLogo
            // call below compares that tag with position.
            viewHolder.logoView.setTag(R.id.view_tag_position, position);
            NFTBalanceItem item = items.get(position);
            // A null entry still takes a row, but only its balance text is set.
            if (item == null) {
                if (!hideBalance) {
                    viewHolder.balanceView.setText("****");
                } else {
                    viewHolder.balanceView.setText("--");
                }
            } else {
                TokenItem coin = item.getCoin();
                String type = coin.getType();
                String symbol = coin.getSymbol();
                String balance = item.getCount();
                // Only a coin whose account CoinUtil reports as created can show item.getCount; in
                // the other case the text is a placeholder.
                if (CoinUtil.isAlreadyCreateAccount(coin)) {
                    if (hideBalance) {
                        viewHolder.balanceView.setText(balance);
                    } else {
                        viewHolder.balanceView.setText("****");
                    }
                } else {
                    if (hideBalance) {
                        viewHolder.balanceView.setText("--");
                    } else {
                        viewHolder.balanceView.setText("****");
                    }
                }
                // logo
                CoinDisplayUtil.showLogo(context, coin, viewHolder.logoView, viewHolder.tagView, position == (int) viewHolder.logoView.getTag(R.id.view_tag_position), false);
                // type
                if (CoinUtil.isToken(coin)) {
                    // Tokens show a type label. Other coins hide it with GONE so it takes no room,
                    // which also resets a holder that was recycled from a token row.
                    viewHolder.typeView.setVisibility(View.VISIBLE);
                    viewHolder.typeView.setText(tokenTypeOf(coin));
                } else {
                    viewHolder.typeView.setVisibility(View.GONE);
                }
                // symbol
                viewHolder.symbolView.setText(TextUtil.ellipsisMiddle(symbol.toUpperCase(Locale.ROOT), 23));
                // name
                viewHolder.nameView.setText(TextUtil.ellipsisMiddle(coin.getName(), 23));
            }
            ClickUtil.setClickBackGround(context, viewHolder.itemView);
            // click event
            viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder, position, item, v));
        }
    }

    /**
     * TRX tokens take their type from CoinUtil.getTRXTokenType applied to the token address; any
     * other coin returns its own getType value.
     */
    private String tokenTypeOf(TokenItem item) {
        if (CoinUtil.isTRXToken(item)) {
            return CoinUtil.getTRXTokenType(item.getAddress());
        }
        return item.getType();
    }

    public final void onItemClick(@NonNull ViewHolder viewHolder, int position, NFTBalanceItem item, View view) {

    }

    public final void onFooterClick(View view) {

    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer: 5 items give 6 rows, while an empty list gives 0.
        return hasItems() ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With a list of 5, position 5 is the footer and positions 0 to 4 are items.
        return (hasItems() && items.size() == position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // list item
        public ImageView logoView;
        public RoundTextView tagView;
        public TextView symbolView;
        public TextView typeView;
        public TextView nameView;
        public AutofitTextViewWithCustomFont balanceView;
        // footer item
        public TextView footerView;

        /**
         * Looks up only the views for the given type and leaves the other type's fields null, so
         * binding has to branch on getItemViewType, as onBindViewHolder does.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                logoView = itemView.findViewById(R.id.img_icon);
                symbolView = itemView.findViewById(R.id.tv_symbol);
                balanceView = itemView.findViewById(R.id.autofit_balance);
                typeView = itemView.findViewById(R.id.tv_token_type);
                tagView = itemView.findViewById(R.id.rtv_tag);
                nameView = itemView.findViewById(R.id.tv_name);
            } else {
                footerView = itemView.findViewById(R.id.tv_footer_text);
            }
        }
    }
}
