/*
 * Lists authorised staking nodes one row per item with no header. Starred validators get a
 * recommend-style row and all others a plain row. getItemViewType and onCreateViewHolder agree on
 * type 0 for starred and 1 for the rest. onBindViewHolder writes the same validator fields into
 * each layout's own view ids: name, voting rights with fee, annual income and logo. Every row
 * passes taps to an optional listener.
 */
package com.dallavan.wallet.main.staking.node;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.image.AvatarDrawableFactory;
import com.dallavan.wallet.base.image.glide.GlideImageLoader;
import com.dallavan.wallet.base.widget.textview.AutofitTextView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.staking.AuthNodeItem;
import com.dallavan.wallet.mode.response.staking.Validator;

import java.util.ArrayList;
import java.util.Arrays;

public final class AuthNodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion Companion = new Companion();

    public final class NormalViewHolder extends RecyclerView.ViewHolder {
        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class RecommendViewHolder extends RecyclerView.ViewHolder {
        public RecommendViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A null list gives an empty view instead of failing.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions map straight to items because there is no header; a null item or validator
        // counts as not starred.
        AuthNodeItem item = items != null ? items.get(position) : null;
        boolean isStar = item == null ? false : (item.getValidator() == null ? false : item.getValidator().getStar());
        if (isStar) {
            return 0;
        } else {
            return 1;
        }
    }

    public AuthNodeAdapter(Context context, ArrayList<AuthNodeItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Used for strings, inflation and image loading; string texts stay null when it is null.
     */
    private Context context;
    /**
     * Kept by reference; its size and order define the rows shown.
     */
    private ArrayList<AuthNodeItem> items;

    /**
     * Rebinds all rows after the caller has changed the shared list.
     */
    public final void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Looked up once before the branch because both row kinds and the click handler use the
        // same item and validator.
        AuthNodeItem item = items != null ? items.get(position) : null;
        Validator validator = item != null ? item.getValidator() : null;

        if (viewHolder instanceof RecommendViewHolder) {

            TextView tx_recommend_node_name = viewHolder.itemView.findViewById(R.id.tx_recommend_node_name);
            tx_recommend_node_name.setText(validator != null ? validator.getValidator_name() : null);

            TextView tx_recommend_rights_and_fee_percent = viewHolder.itemView.findViewById(R.id.tx_recommend_rights_and_fee_percent);
            String s = null;
            if (context != null) {
                String rawStr = context.getString(R.string.vote_rights_and_fee);
                // Voting rights go into the format as returned, with no default for an empty
                // value.
                Object[] args = {validator != null ? validator.getVoting_rights() : null, validator != null ? validator.getFee() : null};
                s = String.format(rawStr, Arrays.copyOf(args, args.length));
            }

            tx_recommend_rights_and_fee_percent.setText(s);

            TextViewWithCustomFont tx_recommend_profit_percent = viewHolder.itemView.findViewById(R.id.tx_recommend_profit_percent);
            tx_recommend_profit_percent.setText((validator != null ? validator.getAnnual_income() : null) + "%");

            Drawable errorHolder = AvatarDrawableFactory.createAvatarDrawable(validator != null ? validator.getValidator_name() : null, validator != null ? validator.getValidator_address() : null, 28, 28, 14);
            // The avatar from name and address stands in when the logo URL fails to load.
            GlideImageLoader.loadImage(context, validator != null ? validator.getLogo_url() : null, (ImageView) viewHolder.itemView.findViewById(R.id.image_recommend_node_icon), errorHolder);

        } else if (viewHolder instanceof NormalViewHolder) {

            TextView tx_node_name = viewHolder.itemView.findViewById(R.id.tx_node_name);
            tx_node_name.setText(validator != null ? validator.getValidator_name() : null);

            AutofitTextView tx_rights_and_fee_percent = viewHolder.itemView.findViewById(R.id.tx_rights_and_fee_percent);
            // getString with arguments formats the same resource as the starred row, but the
            // result goes into the plain layout's autofit view.
            tx_rights_and_fee_percent.setText(context != null ? context.getString(R.string.vote_rights_and_fee, validator != null ? validator.getVoting_rights() : null, validator != null ? validator.getFee() : null) : null);

            TextViewWithCustomFont tx_profit_percent = viewHolder.itemView.findViewById(R.id.tx_profit_percent);
            tx_profit_percent.setText((validator != null ? validator.getAnnual_income() : null) + "%");

            Drawable errorHolder = AvatarDrawableFactory.createAvatarDrawable(validator != null ? validator.getValidator_name() : null, validator != null ? validator.getValidator_address() : null, 28, 28, 14);
            GlideImageLoader.loadImage(context, validator != null ? validator.getLogo_url() : null, (ImageView) viewHolder.itemView.findViewById(R.id.image_node_icon), errorHolder);
        }


        // Set after both branches so every row, starred or not, reports its item and bind-time
        // position, which here equals the list index.
        final AuthNodeItem clickedItem = item;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, clickedItem);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 must stay the starred type to match getItemViewType.
        if (viewType == 0) {

            View v = LayoutInflater.from(context).inflate(R.layout.recycler_view_recommend_auth_nodes, parent, false);
            return new RecommendViewHolder(v);
        } else {

            View v = LayoutInflater.from(context).inflate(R.layout.recycler_view_auth_nodes, parent, false);
            return new NormalViewHolder(v);
        }
    }

    public interface OnItemClickListener {
        /**
         * item may be null when the list or that element is null.
         */
        void onItemClick(View bindView, int position, AuthNodeItem item);
    }

    private OnItemClickListener onItemClickListener;

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener; null turns tap forwarding off.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Has no members and only a private constructor; its single instance is the static Companion
     * field.
     */
    public static final class Companion {

        private Companion() {

        }

    }
}
