/*
 * RecyclerView adapter for DApp search results that shows a single placeholder row when the result
 * list is empty. getItemCount and getItemViewType work together here. An empty list reports one
 * row of type TYPE_EMPTY, which is bound to the empty layout and its text. A non-empty list
 * reports its size, and every row gets type -1 and a normal holder showing the logo, the localized
 * name and the description, plus a marker that depends on the item's mark. Row taps are filtered
 * for fast double clicks and sent to the optional listener.
 */
package com.dallavan.wallet.walletconnect.browser.search;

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

import m4.ImageLoader;

import s7.ClickUtils;

import s7.DensityUtils;

import w7.LanguageUtil;

public final class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never assigned, so it keeps the int default 0; normal rows use -1, which keeps the two view
     * types distinct.
     */
    private int TYPE_EMPTY;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnOperateClickListener mOnOperateClickListener;
    private List<DAppItem> mSearchDAppItems;

    public SearchAdapter(Context context, List<DAppItem> searchList) {
        this.mSearchDAppItems = searchList;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(mContext).inflate(2131493066, parent, false);
            return new EmptyViewHolder(emptyView);
        } else {
            View v = mLayoutInflater.inflate(2131493154, parent, false);
            return new NormalViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Holder type decides the branch; the return after this block stops a normal row from also
        // running the empty branch.
        if (viewHolder instanceof NormalViewHolder) {
            final DAppItem item = mSearchDAppItems.get(i);

            final String logo = item.getLogo();
            // The logo is loaded with corners rounded by 6dp converted to pixels, and a resource
            // drawable is passed along with it.
            ImageLoader.loadRoundedImage(mContext, logo, ((ImageView) (viewHolder.itemView.findViewById(R.id.image_logo))), DensityUtils.dp2px(6f), ContextCompat.getDrawable(mContext, 2131231202));

            final String dAppName;
            if (LanguageUtil.isSimplifiedChinese()) {
                dAppName = item.getName_zh_cn();
            } else if (LanguageUtil.isTraditionalChinese()) {
                dAppName = item.getName_zh_hk();
            } else {
                dAppName = item.getName_en();
            }
            ((TextView) (viewHolder.itemView.findViewById(R.id.tx_name))).setText(dAppName);
            final String about;
            if (LanguageUtil.isSimplifiedChinese()) {
                about = item.getAbout_zh_cn();
            } else if (LanguageUtil.isTraditionalChinese()) {
                about = item.getAbout_zh_hk();
            } else {
                about = item.getAbout_en();
            }
            ((TextView) (viewHolder.itemView.findViewById(R.id.tx_about))).setText(about);
            // Every branch sets both the name drawable and the description padding, so a recycled
            // view never keeps the previous item's look. Mark 0 clears the drawable; mark 1 adds
            // one end drawable; any other value, such as 2 or -1, adds a different end drawable
            // and 6dp of top padding.
            int tag = item.getMark();
            switch (tag) {
                case 0:
                    ((TextView) (viewHolder.itemView.findViewById(R.id.tx_name))).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ((TextView) (viewHolder.itemView.findViewById(R.id.tx_about))).setPadding(0, 0, 0, 0);
                    break;
                case 1:
                    ((TextView) (viewHolder.itemView.findViewById(R.id.tx_name))).setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230989, 0);
                    ((TextView) (viewHolder.itemView.findViewById(R.id.tx_about))).setPadding(0, 0, 0, 0);
                    break;
                default:
                    ((TextView) (viewHolder.itemView.findViewById(R.id.tx_name))).setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230986, 0);
                    ((TextView) (viewHolder.itemView.findViewById(R.id.tx_about))).setPadding(0, DensityUtils.dp2px(6f), 0, 0);
                    break;
            }

            viewHolder.itemView.setOnClickListener(v -> {
                if (ClickUtils.isFastDoubleClick(v)) return;
                if (mOnOperateClickListener != null) {
                    // The position is taken when the tap happens; the item is the one captured at
                    // bind time.
                    mOnOperateClickListener.onItemClick(((NormalViewHolder) viewHolder).getLayoutPosition(), item);
                }
            });

            return;
        }
        if (viewHolder instanceof EmptyViewHolder) {
            // The empty row only shows a fixed string resource; it has no click listener.
            String emptyContent = mContext.getString(2131755368);
            ((TextView) (viewHolder.itemView.findViewById(R.id.emptyView_content))).setText(emptyContent);
        }
    }

    @Override
    public int getItemCount() {
        // Reserves one row for the placeholder: an empty list gives a count of 1, while three
        // results give 3.
        return mSearchDAppItems.size() > 0 ? mSearchDAppItems.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Size is checked rather than the position, so when the list has items, every row is
        // normal.
        if (mSearchDAppItems.size() <= 0) {
            return TYPE_EMPTY;
        }

        return -1;
    }

    public final void setOnOperateClickListener(OnOperateClickListener onOperateClickListener) {
        mOnOperateClickListener = onOperateClickListener;
    }

    public interface OnOperateClickListener {
        void onItemClick(int position, DAppItem item);
    }

    public final class NormalViewHolder extends RecyclerView.ViewHolder {

        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Needed after the owner replaces or clears the shared list, because switching between the
     * empty and non-empty states changes both the count and the view types.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void refresh(int position) {
        notifyItemChanged(position);
    }

}
