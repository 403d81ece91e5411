/*
 * Binds a list of DAppItem into item_dapp_hot rows showing a rounded logo, a name and description
 * in the current app language, a badge chosen by mark, and a divider between rows. Taps are passed
 * to an optional OnItemClickListener once ClickUtils.isFastClick has let them through. The adapter
 * holds the caller's list by reference, so callers change that list and then call refresh to
 * redraw.
 */
package com.dallavan.wallet.walletconnect.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.mode.response.dapp.DAppItem;

import java.util.List;

import imageloader.ImageLoader;

import utils.ClickUtils;
import utils.DensityUtils;

import language.LanguageUtil;

public final class RecommendDAppsAdapter extends RecyclerView.Adapter<RecommendDAppsAdapter.ViewHolder> {
    private Context mContext;
    private List<DAppItem> mDApps;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DAppItem dAppItem);
    }

    public RecommendDAppsAdapter(Context context, List<DAppItem> dapps) {
        this.mContext = context;
        // Stored by reference, not copied; the list must be non-null since getItemCount reads its
        // size.
        this.mDApps = dapps;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.mDApps.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        DAppItem dAppItem = this.mDApps.get(i);
        String logo = dAppItem.getLogo();
        // DensityUtils converts 6dp to pixels before it reaches ImageLoader, together with a
        // default drawable for the logo view.
        ImageLoader.loadRoundImage(this.mContext, logo, (ImageView) viewHolder.itemView.findViewById(R.id.image_logo), DensityUtils.dp2px(6.0f),
                ContextCompat.getDrawable(this.mContext, R.mipmap.icon_advertise_default));

        // Simplified Chinese is checked first, then Traditional; any other language uses the
        // English name.
        String name = "";
        if (LanguageUtil.isSimplifiedChinese()) {
            name = dAppItem.getName_zh_cn();
        } else if (LanguageUtil.isTraditionalChinese()) {
            name = dAppItem.getName_zh_hk();
        } else {
            name = dAppItem.getName_en();
        }
        ((TextView) viewHolder.itemView.findViewById(R.id.tx_name)).setText(name);

        String about = "";
        if (LanguageUtil.isSimplifiedChinese()) {
            about = dAppItem.getAbout_zh_cn();
        } else if (LanguageUtil.isTraditionalChinese()) {
            about = dAppItem.getAbout_zh_hk();
        } else {
            about = dAppItem.getAbout_en();
        }
        ((TextView) viewHolder.itemView.findViewById(R.id.tx_about)).setText(about);

        // Every branch sets both the badge and the padding because rows are recycled; without the
        // reset, a badge or top padding from an earlier item would remain on a mark-0 row. Mark 0
        // shows no badge and 1 the popular badge.
        switch (dAppItem.getMark()) {
            case 0:
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_name))
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_about)).setPadding(0, 0, 0, 0);
                break;
            case 1:
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_name))
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_popular_dapp, 0);
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_about)).setPadding(0, 0, 0, 0);
                break;
            // Any other mark, including negatives, gets the recommend badge plus 6dp of top
            // padding on the description.
            default:
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_name))
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_recommend_dapp, 0);
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_about))
                        .setPadding(0, DensityUtils.dp2px(6.0f), 0, 0);
                break;
        }
        // The listener is read at tap time, so one set after binding still works; with none set,
        // the tap does nothing.
        viewHolder.itemView.setOnClickListener(view -> {
            if (ClickUtils.isFastClick(view))
                return;
            if (this.mOnItemClickListener != null) {
                this.mOnItemClickListener.onItemClick(dAppItem);
            }
        });
        // Hidden only on the last row, e.g. row 2 of 3. The check depends on the list size, so
        // after items are appended the old last row needs rebinding, which refresh does.
        viewHolder.itemView.findViewById(R.id.view_divider)
                .setVisibility((i == this.mDApps.size() - 1) ? View.GONE : View.VISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_dapp_hot, viewGroup, false));
    }

    /**
     * notifyDataSetChanged rebinds every row; no finer-grained change events are sent.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
