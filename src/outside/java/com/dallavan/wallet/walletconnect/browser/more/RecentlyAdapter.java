/*
 * Binds a list of DApp entries to RecyclerView rows, reusing the item_collected_dapp layout. Each
 * row shows a logo, a localized name and description, and a badge chosen by the entry's mark. A
 * type flag shows or hides the delete and touch icons, and setType rebinds all rows. Taps pass
 * through ClickUtils.isFastClick before reaching an optional listener, which gets the row's
 * current layout position and its entry. The caller's list is read by reference, so refresh must
 * follow any change to it.
 */
package com.dallavan.wallet.walletconnect.browser.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.mode.response.dapp.DAppItem;

import java.util.List;

import image.ImageLoader;

import util.ClickUtils;
import util.DensityUtils;

import language.LanguageUtil;

public final class RecentlyAdapter extends RecyclerView.Adapter<RecentlyAdapter.ViewHolder> {
    /**
     * Receives row taps and delete-icon taps, with the layout position at tap time and the entry
     * captured at the last bind.
     */
    public interface OnOperateClickListener {
        void onItemClick(int position, DAppItem dapp);
        void onDeleteClick(int position, DAppItem dapp);
    }
    private OnOperateClickListener mOnOperateClickListener;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Not copied; the adapter reads the caller's list directly, so changes show only after a
     * notify call such as refresh.
     */
    private List<DAppItem> mDApps;
    /**
     * Any nonzero value shows both icons.
     */
    private int type;//0 hides the delete and touch icons

    public RecentlyAdapter(Context context, List<DAppItem> dapps, int type) {
        this.mContext = context;
        this.mDApps = dapps;
        this.type = type;

        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDApps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Throws if position is past the end of the list, so removals must be followed by a notify
        // call.
        DAppItem dAppItem = mDApps.get(position);

        String icon = dAppItem.getLogo();
        ImageView logo = holder.itemView.findViewById(R.id.image_logo);
        // The default dapp drawable is passed to ImageLoader with the logo URL and 6dp converted
        // to pixels.
        Drawable ic_default = ContextCompat.getDrawable(mContext, R.drawable.ic_dapp_default);
        ImageLoader.load(mContext, icon, logo, DensityUtils.dp2px(6), ic_default);

        String name_recently = "";
        // Chooses by UI language: Simplified Chinese, then Traditional Chinese, otherwise English.
        // The description uses the same order.
        if (LanguageUtil.isChineseSimplified()) {
            name_recently = dAppItem.getName_zh_cn();
        }else if (LanguageUtil.isChineseTraditional()) {
            name_recently = dAppItem.getName_zh_hk();
        }else {
            name_recently = dAppItem.getName_en();
        }
        // Setting the text before the badge switch is harmless, because the compound drawable does
        // not touch the text.
        holder.itemView.<TextView>findViewById(R.id.tx_name).setText(name_recently);

        String about = "";
        if (LanguageUtil.isChineseSimplified()){
            about = dAppItem.getAbout_zh_cn();
        }else if (LanguageUtil.isChineseTraditional()){
            about = dAppItem.getAbout_zh_hk();
        }else {
            about = dAppItem.getAbout_en();
        }
        holder.itemView.<TextView>findViewById(R.id.tx_about).setText(about);

        // Both branches set visibility, so a recycled row never keeps the state of the entry it
        // showed before.
        if (type == 0) {
            holder.itemView.<ImageView>findViewById(R.id.image_delete).setVisibility(View.GONE);
            holder.itemView.<ImageView>findViewById(R.id.image_touch).setVisibility(View.GONE);
        }else {
            holder.itemView.<ImageView>findViewById(R.id.image_delete).setVisibility(View.VISIBLE);
            holder.itemView.<ImageView>findViewById(R.id.image_touch).setVisibility(View.VISIBLE);
        }

        // Only 0 and 1 are matched explicitly. 0 clears the badge, and 1 shows the hot icon. Every
        // other mark, for example 2 or 7, falls to default, which shows the new icon and 6dp of
        // top padding on the description. Each branch resets the padding for recycled rows.
        switch (dAppItem.getMark()) {
            case 0:
                holder.itemView.<TextView>findViewById(R.id.tx_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.itemView.<TextView>findViewById(R.id.tx_about).setPadding(0, 0, 0, 0);
                break;
            case 1:
                holder.itemView.<TextView>findViewById(R.id.tx_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dapp_hot, 0);
                holder.itemView.<TextView>findViewById(R.id.tx_about).setPadding(0, 0, 0, 0);
                break;
            default:
                holder.itemView.<TextView>findViewById(R.id.tx_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dapp_new, 0);
                holder.itemView.<TextView>findViewById(R.id.tx_about).setPadding(0, DensityUtils.dp2px(6), 0, 0);
                break;
        }

        // The listener is read at tap time, and getLayoutPosition reflects the row's place now,
        // while dAppItem is the entry captured at this bind.
        holder.itemView.setOnClickListener(view -> {
            // Taps that ClickUtils.isFastClick flags are ignored.
            if (!ClickUtils.isFastClick(view)) {
                if (mOnOperateClickListener != null) {
                    mOnOperateClickListener.onItemClick(holder.getLayoutPosition(), dAppItem);
                }
            }
        });
        holder.itemView.<ImageView>findViewById(R.id.image_delete).setOnClickListener(view -> {
            if (!ClickUtils.isFastClick(view)) {
                if (mOnOperateClickListener != null) {
                    mOnOperateClickListener.onDeleteClick(holder.getLayoutPosition(), dAppItem);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot stays false because RecyclerView adds the row itself; passing the parent
        // keeps the row's layout params.
        View view = mLayoutInflater.inflate(R.layout.item_collected_dapp, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds no child references; every bind looks up children with findViewById.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rebinds all rows. Call it after editing the shared list.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void setOnOperateClickListener(OnOperateClickListener onOperateClickListener) {
        this.mOnOperateClickListener = onOperateClickListener;
    }

    /**
     * Updates the flag and rebinds every row so icon visibility follows right away.
     */
    public final void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }
}
