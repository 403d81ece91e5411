/*
 * Binds a list of DApp entries to RecyclerView rows inflated from item_collected_dapp. Each row
 * shows a logo, a localized name and description, and a badge chosen by the entry's mark. A type
 * flag decides whether the delete and touch icons show, and setType rebinds every row when it
 * changes. Row taps and delete taps pass through ClickUtils.isFastClick and then go to an optional
 * listener, along with the row's current layout position and its entry. The list is read through
 * the caller's reference, so after changing it the caller must call refresh.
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

public final class MyCollectedAdapter extends RecyclerView.Adapter<MyCollectedAdapter.ViewHolder> {
    /**
     * Callback for row taps and delete-icon taps. Both receive the layout position at tap time and
     * the entry captured when the row was last bound.
     */
    public interface OnOperateClickListener {
        void onItemClick(int position, DAppItem dapp);
        void onDeleteClick(int position, DAppItem dapp);
    }
    private OnOperateClickListener mOnOperateClickListener;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held as passed in, not copied. getItemCount and onBindViewHolder read it directly, so the
     * caller's edits only appear after refresh or another notify call.
     */
    private List<DAppItem> mDApps;
    /**
     * Any nonzero value, such as 1 or -1, makes both icons visible.
     */
    private int type;//0 hides the delete and touch icons

    public MyCollectedAdapter(Context context, List<DAppItem> dapps, int type) {
        this.mContext = context;
        this.mDApps = dapps;
        this.type = type;

        // Created once from the constructor's context and reused for every inflated row.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDApps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // List.get throws if position is out of range, so the list must not shrink without a
        // matching notify call.
        DAppItem dAppItem = mDApps.get(position);

        String icon = dAppItem.getLogo();
        ImageView logo = holder.itemView.findViewById(R.id.image_logo);
        // The default dapp drawable goes to ImageLoader together with the logo URL and 6dp
        // converted to pixels by DensityUtils.
        Drawable ic_default = ContextCompat.getDrawable(mContext, R.drawable.ic_dapp_default);
        ImageLoader.load(mContext, icon, logo, DensityUtils.dp2px(6), ic_default);

        // Picks the name by UI language. Simplified Chinese uses name_zh_cn, Traditional Chinese
        // uses name_zh_hk, and anything else uses the English name. The description below follows
        // the same order.
        String name_collected = "";
        if (LanguageUtil.isChineseSimplified()) {
            name_collected = dAppItem.getName_zh_cn();
        }else if (LanguageUtil.isChineseTraditional()) {
            name_collected = dAppItem.getName_zh_hk();
        }else {
            name_collected = dAppItem.getName_en();
        }

        String about = "";
        if (LanguageUtil.isChineseSimplified()){
            about = dAppItem.getAbout_zh_cn();
        }else if (LanguageUtil.isChineseTraditional()){
            about = dAppItem.getAbout_zh_hk();
        }else {
            about = dAppItem.getAbout_en();
        }
        holder.itemView.<TextView>findViewById(R.id.tx_about).setText(about);

        // Visibility is set in both branches because rows are recycled. Setting it only when
        // hiding would leave a reused row showing its previous state.
        if (type == 0) {
            holder.itemView.<ImageView>findViewById(R.id.image_delete).setVisibility(View.GONE);
            holder.itemView.<ImageView>findViewById(R.id.image_touch).setVisibility(View.GONE);
        }else {
            holder.itemView.<ImageView>findViewById(R.id.image_delete).setVisibility(View.VISIBLE);
            holder.itemView.<ImageView>findViewById(R.id.image_touch).setVisibility(View.VISIBLE);
        }

        // The mark picks the badge on the right of the name. 1 shows the hot icon. 2 shows the new
        // icon and adds 6dp top padding to the description. 0 or any other value, for example 5,
        // clears both. Each branch resets the padding so a recycled row drops the last row's
        // spacing.
        switch (dAppItem.getMark()) {
            case 0:
                holder.itemView.<TextView>findViewById(R.id.tx_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.itemView.<TextView>findViewById(R.id.tx_about).setPadding(0, 0, 0, 0);
                break;
            case 1:
                holder.itemView.<TextView>findViewById(R.id.tx_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dapp_hot, 0);
                holder.itemView.<TextView>findViewById(R.id.tx_about).setPadding(0, 0, 0, 0);
                break;
            case 2:
                holder.itemView.<TextView>findViewById(R.id.tx_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dapp_new, 0);
                holder.itemView.<TextView>findViewById(R.id.tx_about).setPadding(0, DensityUtils.dp2px(6), 0, 0);
                break;
            default:
                holder.itemView.<TextView>findViewById(R.id.tx_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.itemView.<TextView>findViewById(R.id.tx_about).setPadding(0, 0, 0, 0);
                break;
        }
        holder.itemView.<TextView>findViewById(R.id.tx_name).setText(name_collected);

        // The listener field is read at tap time, so a listener set after binding still gets taps.
        // getLayoutPosition gives the row's current place, while dAppItem stays the entry captured
        // at this bind.
        holder.itemView.setOnClickListener(view -> {
            // A tap that ClickUtils.isFastClick flags is dropped without calling the listener.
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
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are applied.
        View view = mLayoutInflater.inflate(R.layout.item_collected_dapp, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps no child references; onBindViewHolder looks up each child with findViewById on every
     * bind.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rebinds every row. Call it after changing the shared list, since the adapter keeps no copy
     * to compare against.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void setOnOperateClickListener(OnOperateClickListener onOperateClickListener) {
        this.mOnOperateClickListener = onOperateClickListener;
    }

    /**
     * Stores the new flag and rebinds all rows, so the delete and touch icons switch at once.
     */
    public final void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }
}
