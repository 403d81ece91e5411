/*
 * Shows staking validator entries in a RecyclerView, picking one of two row layouts for each
 * entry. getItemViewType returns 0 when an entry's validator has its star flag set and 1
 * otherwise. onCreateViewHolder turns that type into a RecommendViewHolder or a NormalViewHolder,
 * and onBindViewHolder fills the matching view ids with the name, voting rights and fee, annual
 * income and logo. The constructor's list is kept by reference, so callers change it in place and
 * then call refresh. Row taps go to the listener from setOnItemClickListener, which is read at tap
 * time, so it may be set after rows are bound.
 */
package com.dallavan.wallet.main.find.staking.node;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.staking.AuthNodeItem;
import com.dallavan.wallet.mode.response.staking.Validator;

import java.util.ArrayList;

import avatar.AddressAvatarHelper;
import image.ImageLoader;

public final class AuthNodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * The same list object the caller passed in; when it is null, getItemCount returns 0 and no
     * row is ever bound.
     */
    private ArrayList<AuthNodeItem> items;

    public AuthNodeAdapter(Context context, ArrayList<AuthNodeItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        AuthNodeItem item = items == null ? null : items.get(position);
        // A null item or null validator counts as not recommended, so that row gets type 1 and the
        // normal layout.
        boolean isRecommend = item != null && item.getValidator() != null && item.getValidator().getStar();
        return isRecommend ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AuthNodeItem item = items == null ? null : items.get(position);
        Validator validator = item == null ? null : item.getValidator();
        // The holder class, which onCreateViewHolder chose from the view type, decides which set
        // of view ids is filled.
        if (viewHolder instanceof RecommendViewHolder) {
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_node_name))
                    .setText(validator == null ? null : validator.getValidator_name());
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_rights_and_fee_percent))
                    .setText(context == null ? null :
                            String.format(context.getString(R.string.node_pledge_total), validator == null ? null : validator.getVoting_rights(), validator == null ? null : validator.getFee()));
            ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_recommend_profit_percent))
                    .setText((validator == null ? null : validator.getAnnual_income()) + "%");
            // Builds an avatar drawable from the validator's name and address and passes it to
            // ImageLoader together with the logo URL and the icon view.
            Drawable drawable = AddressAvatarHelper.createAvatar(validator == null ? null : validator.getValidator_name(), validator == null ? null : validator.getValidator_address(), 28, 28, 14);
            ImageLoader.loadImage(context,
                    validator == null ? null : validator.getLogo_url()
                    , (ImageView) viewHolder.itemView.findViewById(R.id.image_recommend_node_icon), drawable);
        } else if (viewHolder instanceof NormalViewHolder) {
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_node_name))
                    .setText(validator == null ? null : validator.getValidator_name());
            ((AutofitTextView) viewHolder.itemView.findViewById(R.id.tx_rights_and_fee_percent))
                    .setText(context == null ? null :
                    context.getString(R.string.node_pledge_total, validator == null ? null : validator.getVoting_rights(), validator == null ? null : validator.getFee()));
            ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_profit_percent))
                    .setText((validator == null ? null : validator.getAnnual_income()) + "%");
            // Same avatar and logo steps as the recommended branch, aimed at the normal layout's
            // icon id.
            Drawable drawable = AddressAvatarHelper.createAvatar(validator == null ? null : validator.getValidator_name(), validator == null ? null : validator.getValidator_address(), 28, 28, 14);
            ImageLoader.loadImage(context, validator == null ? null : validator.getLogo_url()
                    , (ImageView) viewHolder.itemView.findViewById(R.id.image_node_icon), drawable);
        }
        // The lambda captures the position and item from this bind, so the listener gets the
        // values the row was last bound with, not a fresh lookup.
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 only comes from getItemViewType for starred validators; every other value falls
        // through to the normal layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_list_recommend_node, parent, false);
            return new RecommendViewHolder(v);
        }
        View v = LayoutInflater.from(context).inflate(R.layout.item_list_custom_node, parent, false);
        return new NormalViewHolder(v);
    }


    /**
     * Rebinds every row. Call it after changing the list given to the constructor, because the
     * adapter holds that same list and sees no change on its own.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, AuthNodeItem nodeResponse);
    }

    public final class RecommendViewHolder extends RecyclerView.ViewHolder {
        public RecommendViewHolder(View itemView) {
            super(itemView);

        }
    }

    public final class NormalViewHolder extends RecyclerView.ViewHolder {
        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }
}
