/*
 * Shows validator entries in a RecyclerView with two row layouts and a status line. The star flag
 * picks type 0 for the recommended layout or type 1 for the other-node layout, and
 * onCreateViewHolder maps these to RecommendViewHolder and NormalViewHolder. onBindViewHolder
 * works out the jailed flag once. A jailed validator shows the forbidden group and hides the
 * status text; otherwise ValidatorStatusHelper gives a description that is shown only when it is
 * non-empty. The list is kept by reference, so call refresh after changing it. Taps go to the
 * listener, which is read at tap time.
 */
package com.dallavan.wallet.main.find.staking.node;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.staking.AuthNodeItem;
import com.dallavan.wallet.mode.response.staking.Validator;

import nodestatus.ValidatorStatusHelper;

import java.util.ArrayList;

import avatar.AddressAvatarHelper;
import image.ImageLoader;

public final class OtherNodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Held by reference; a null list makes getItemCount return 0, so no row is bound.
     */
    private ArrayList<AuthNodeItem> items;

    public OtherNodeAdapter(Context context, ArrayList<AuthNodeItem> items) {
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
        // A null item or validator is not recommended and gets type 1.
        boolean isRecommend = item != null && item.getValidator() != null && item.getValidator().getStar();
        return isRecommend ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AuthNodeItem item = items == null ? null : items.get(position);
        Validator validator = item == null ? null : item.getValidator();
        // A missing validator counts as not jailed, so its row takes the status-description branch
        // with a null validator.
        boolean isForbidden =validator == null ? false: validator.getJailed();
        if (viewHolder instanceof RecommendViewHolder) {
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_node_name))
                    .setText(validator == null ? null : validator.getValidator_name());
            ((TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_rights_and_fee_percent))
                    .setText(context == null ? null :
                            String.format(context.getString(R.string.node_pledge_total), validator == null ? null : validator.getVoting_rights(), validator == null ? null : validator.getFee()));
            ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_recommend_profit_percent))
                    .setText((validator == null ? null : validator.getAnnual_income()) + "%");
            // Both the forbidden group and the status text have their visibility set on every
            // bind. Holders are reused, so a row that once showed a jailed validator must have its
            // group hidden again.
            if(isForbidden){
                ((Group) viewHolder.itemView.findViewById(R.id.group_forbidden_recommend)).setVisibility(View.VISIBLE);
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_node_status_describe)).setVisibility(View.GONE);
            }else{
                ((Group) viewHolder.itemView.findViewById(R.id.group_forbidden_recommend)).setVisibility(View.GONE);
                // Receives the validator, which may be null here. TextUtils.isEmpty treats both a
                // null and an empty result as empty, and either one hides the description.
                String status = ValidatorStatusHelper.INSTANCE.getStatusDescribe(context,validator);
                if(!TextUtils.isEmpty(status)){
                    ((TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_node_status_describe)).setVisibility(View.VISIBLE);
                    ((TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_node_status_describe)).setText(status);
                }else{
                    ((TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_node_status_describe)).setVisibility(View.GONE);
                }
            }
            // Builds an avatar from the name and address and hands it to ImageLoader along with
            // the logo URL and the recommended icon view.
            Drawable drawable = AddressAvatarHelper.createAvatar(validator == null ? null : validator.getValidator_name(),validator == null ? null : validator.getValidator_address(),28,28,14);
            ImageLoader.loadImage(context, validator == null ? null : validator.getLogo_url()
                    , (ImageView) viewHolder.itemView.findViewById(R.id.image_recommend_node_icon), drawable);
            } else if (viewHolder instanceof NormalViewHolder) {
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_node_name))
                        .setText(validator == null ? null : validator.getValidator_name());
                ((AutofitTextView) viewHolder.itemView.findViewById(R.id.tx_rights_and_fee_percent))
                        .setText(context == null ? null :
                                context.getString(R.string.node_pledge_total, validator == null ? null : validator.getVoting_rights(), validator == null ? null : validator.getFee()));
                ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_profit_percent))
                        .setText((validator == null ? null : validator.getAnnual_income()) + "%");
                // Same avatar and logo steps, aimed at the normal layout's icon id.
                Drawable drawable = AddressAvatarHelper.createAvatar(validator == null ? null : validator.getValidator_name(),validator == null ? null : validator.getValidator_address(),28,28,14);
                ImageLoader.loadImage(context, validator == null ? null : validator.getLogo_url()
                        , (ImageView) viewHolder.itemView.findViewById(R.id.image_node_icon), drawable);
                // Same jailed and status logic as the recommended branch, here using
                // group_forbidden and tx_node_status_describe from the normal layout.
                if (isForbidden) {
                    ((Group) viewHolder.itemView.findViewById(R.id.group_forbidden)).setVisibility(View.VISIBLE);
                    ((TextView) viewHolder.itemView.findViewById(R.id.tx_node_status_describe)).setVisibility(View.GONE);
                } else {
                    ((Group) viewHolder.itemView.findViewById(R.id.group_forbidden)).setVisibility(View.GONE);
                    String status = ValidatorStatusHelper.INSTANCE.getStatusDescribe(context, validator);
                    if (!TextUtils.isEmpty(status)) {
                        ((TextView) viewHolder.itemView.findViewById(R.id.tx_node_status_describe)).setVisibility(View.VISIBLE);
                        ((TextView) viewHolder.itemView.findViewById(R.id.tx_node_status_describe)).setText(status);
                    } else {
                        ((TextView) viewHolder.itemView.findViewById(R.id.tx_node_status_describe)).setVisibility(View.GONE);
                    }
                }
        }
        // Captures this bind's position and item for the listener, which is read from the field
        // only when the row is tapped.
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 maps to the other-recommend layout and any other type maps to the other-node
        // layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_list_other_recommend_node, parent, false);
            return new RecommendViewHolder(v);
        }
        View v = LayoutInflater.from(context).inflate(R.layout.item_list_other_node, parent, false);
        return new NormalViewHolder(v);
    }

    /**
     * Rebinds every row. Use it after changing the list passed to the constructor.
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
