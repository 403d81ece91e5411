/*
 * Shows a list of DApp entries in a RecyclerView, each row with a logo image and a name chosen by
 * the current language. Rows are inflated once per holder in onCreateViewHolder and filled in
 * onBindViewHolder, which also attaches a click handler. That handler forwards the row position
 * and the item to an optional listener. The adapter keeps the list reference it was given, so
 * callers change that list and then call refresh to redraw every row.
 */
package com.dallavan.wallet.walletconnect.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import image.ImageLoader;

import util.ClickUtils;
import util.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

import locale.LanguageUtil;

public final class CollectedAdapter extends RecyclerView.Adapter<CollectedAdapter.ViewHolder> {

    private Context mContext;
    /**
     * This is the caller's own list, which getItemCount and binding read directly, so any change
     * to it must be followed by refresh.
     */
    private List<DAppItem> mDApps;
    private LayoutInflater mLayoutInflater;
    /**
     * Stays null until setOnOperateClickListener is called, and clicks before that are ignored.
     */
    private OnOperateClickListener mOnOperateClickListener;

    public interface OnOperateClickListener {
        void onItemClick(int i, DAppItem dAppItem);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }
    }

    public CollectedAdapter(Context context, List<DAppItem> list) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "dapps");
        this.mContext = context;
        this.mDApps = list;
        LayoutInflater inflater = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(inflater, "from(context)");
        this.mLayoutInflater = inflater;
    }

    @Override
    public int getItemCount() {
        return this.mDApps.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // The item is captured at bind time, so the click handler reports this item, while the
        // position it reports is read when the click happens.
        final DAppItem dAppItem = this.mDApps.get(i);
        String logo = dAppItem.getLogo();
        Context context = this.mContext;
        Drawable drawable = ContextCompat.getDrawable(this.mContext, 2131231202);
        // The logo is loaded with a 6dp value converted to pixels and with a drawable taken from
        // the app's resources.
        ImageLoader.display(context, logo, (ImageView) viewHolder.itemView.findViewById(R.id.image_logo), DensityUtils.dp2px(6.0f), drawable);
        // Simplified Chinese is checked first and Traditional Chinese second; any other language
        // falls back to the English name.
        String name = LanguageUtil.isSimplifiedChinese() ? dAppItem.getName_zh_cn() : LanguageUtil.isTraditionalChinese() ? dAppItem.getName_zh_hk() : dAppItem.getName_en();
        ((TextView) viewHolder.itemView.findViewById(R.id.tx_name)).setText(name);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Rapid repeat taps on the same view are dropped before they reach the listener.
                if (ClickUtils.isFastClick(view)) {
                    return;
                }
                OnOperateClickListener onOperateClickListener = CollectedAdapter.this.mOnOperateClickListener;
                if (onOperateClickListener != null) {
                    // getLayoutPosition gives the row's position as currently laid out, which can
                    // differ from i if rows have shifted since binding.
                    onOperateClickListener.onItemClick(viewHolder.getLayoutPosition(), dAppItem);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflated with attachToRoot set to false so the RecyclerView can attach the row itself,
        // while the parent still supplies the layout parameters.
        View view = this.mLayoutInflater.inflate(2131493133, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ViewHolder(view);
    }

    public final void refresh() {
        // Redraws every row; call it after changing the shared list, since no finer-grained change
        // notices are sent.
        notifyDataSetChanged();
    }

    public final void setOnOperateClickListener(OnOperateClickListener onOperateClickListener) {
        Intrinsics.checkNotNullParameter(onOperateClickListener, "onOperateClickListener");
        // Replaces any earlier listener, and null is rejected by the parameter check.
        this.mOnOperateClickListener = onOperateClickListener;
    }
}
