/*
 * Shows a staking list made of one fixed empty header row followed by one row per recommended
 * node, using three view types. getItemViewType maps position 0 to the header and every later
 * position p to recommendNodes[p - 1]. It picks a recommend-style row when the node's status marks
 * it as a validator, and a plain row otherwise. onCreateViewHolder inflates the matching layout
 * and onBindViewHolder fills it. Row taps go to an optional listener together with the node and
 * its position.
 */
package com.dallavan.wallet.main.staking.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dallavan.wallet.mode.response.staking.Validator;
import com.dallavan.wallet.mode.response.staking.node.RecommendNode;

import java.util.ArrayList;
import java.util.Arrays;

public final class NullMyDelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion Companion = new Companion();

    /**
     * Holder for the header row; binding leaves it as inflated and sets no click listener on it.
     */
    public final class NullViewHolder extends RecyclerView.ViewHolder {

        public NullViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for nodes whose status marks them as validators, view type 1.
     */
    public final class RecommendViewHolder extends RecyclerView.ViewHolder {

        public RecommendViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for nodes that are not validators or have no status, view type 2.
     */
    public final class NormalViewHolder extends RecyclerView.ViewHolder {

        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 多出的一项为空头部
    @Override
    public int getItemCount() {
        // With a null list the count is 1, so only the header shows; with three nodes it is 4.
        int size = 0;
        if (recommendNodes != null) {
            size = recommendNodes.size();
        }
        return size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        // Shifted by one because position 0 is the header, so position 3 reads recommendNodes[2];
        // a null node or a missing status counts as not a validator and gives type 2.
        RecommendNode item = recommendNodes != null ? recommendNodes.get(position - 1) : null;
        boolean isValidator = item != null && item.getStatus() != null ? item.getStatus().is_validator() : false;
        if (isValidator) {
            return 1;
        } else {
            return 2;
        }
    }

    public NullMyDelegateAdapter(Context context, ArrayList<RecommendNode> recommendNodes) {
        this.context = context;
        this.recommendNodes = recommendNodes;
    }

    /**
     * Used for string lookups, layout inflation and image loading; the formatted texts are left
     * null when it is null.
     */
    private Context context;
    /**
     * Held by reference, not copied, so callers change this same list and then call refresh.
     */
    private ArrayList<RecommendNode> recommendNodes;

    /**
     * Redraws every row, since the adapter has no other way to learn that the shared list changed.
     */
    public final void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The holder class decides the binding; the header holder reaches the final else and gets
        // no data.
        if (viewHolder instanceof RecommendViewHolder) {

            RecommendNode item = recommendNodes != null ? recommendNodes.get(position - 1) : null;
            Validator validator = item != null ? item.getValidator() : null;
            String rightRatio = validator != null ? validator.getVoting_rights() : null;
            // A missing or empty voting-rights value is shown as "0" in the formatted text.
            if (TextUtils.isEmpty(rightRatio)) {
                rightRatio = "0";
            }

            TextView tx_recommend_node_name = viewHolder.itemView.findViewById(R.id.tx_recommend_node_name);
            tx_recommend_node_name.setText(validator != null ? validator.getValidator_name() : null);

            TextView tx_recommend_rights_and_fee_percent = viewHolder.itemView.findViewById(R.id.tx_recommend_rights_and_fee_percent);
            String s = null;
            if (context != null) {
                // The resource string takes two arguments, voting rights first and fee second.
                String rawStr = context.getString(R.string.vote_rights_and_fee);
                Object[] args = {rightRatio, validator != null ? validator.getFee() : null};
                s = String.format(rawStr, Arrays.copyOf(args, args.length));
            }
            tx_recommend_rights_and_fee_percent.setText(s);

            TextViewWithCustomFont tx_recommend_profit_percent = viewHolder.itemView.findViewById(R.id.tx_recommend_profit_percent);
            tx_recommend_profit_percent.setText((validator != null ? validator.getAnnual_income() : null) + "%");

            // An avatar built from the validator's name and address is the error placeholder if
            // the logo cannot be loaded.
            Drawable errorHolder = AvatarDrawableFactory.createAvatarDrawable(validator != null ? validator.getValidator_name() : null, validator != null ? validator.getValidator_address() : null, 28, 28, 14);
            GlideImageLoader.loadImage(context, validator != null ? validator.getLogo_url() : null, (ImageView) viewHolder.itemView.findViewById(R.id.image_recommend_node_icon), errorHolder);

            // The click reports the position captured at bind time, which counts the header, so
            // the first node reports position 1.
            final RecommendNode clickedNode = item;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The listener is read when the tap happens, so one set after binding still
                    // gets clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, clickedNode);
                    }
                }
            });

        } else if (viewHolder instanceof NormalViewHolder) {

            RecommendNode item = recommendNodes != null ? recommendNodes.get(position - 1) : null;
            Validator validator = item != null ? item.getValidator() : null;

            TextView tx_commission_percent = viewHolder.itemView.findViewById(R.id.tx_commission_percent);
            // Builds the commission label, a space, the fee and a percent sign; a fee of 5 ends in
            // " 5%".
            StringBuilder builder = new StringBuilder();
            builder.append(context != null ? context.getString(R.string.commission) : null)
                    .append(" ").append(validator != null ? validator.getFee() : null)
                    .append("%");
            tx_commission_percent.setText(builder.toString());

            AutofitTextView tx_title = viewHolder.itemView.findViewById(R.id.tx_title);

            String s = null;
            if (context != null) {
                // The help title takes the validator name as its only format argument.
                String rawStr = context.getString(R.string.help_viawallet_node);
                Object[] args = {validator != null ? validator.getValidator_name() : null};
                s = String.format(rawStr, Arrays.copyOf(args, args.length));
            }
            tx_title.setText(s);


            final RecommendNode clickedNode = item;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, clickedNode);
                    }
                }
            });
        } else {
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match getItemViewType: 0 is the header, 1 a validator, anything else
        // a plain row.
        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.recycler_view_empty_header, parent, false);
            return new NullViewHolder(v);
        } else if (viewType == 1) {

            View v = LayoutInflater.from(context).inflate(R.layout.recycler_view_recommend_auth_nodes, parent, false);
            return new RecommendViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.recycler_view_make_auth_node, parent, false);
            return new NormalViewHolder(v);
        }
    }

    /**
     * Callback for row taps; item is null if the list or the element at that index is null.
     */
    public interface OnItemClickListener {
        void onItemClick(View bindView, int position, RecommendNode item);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Replaces any earlier listener; passing null stops forwarding taps.
     */
    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Has no members and only a private constructor; its one instance is the static Companion
     * field.
     */
    public static final class Companion {

        private Companion() {

        }

    }
}
