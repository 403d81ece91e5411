/*
 * Lists validator nodes in a RecyclerView using two row layouts, a recommended one for starred
 * validators and a normal one for the rest. getItemViewType picks the layout for each row,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills in the name, voting
 * rights and fee, annual income, avatar, and either a jailed group or a status line, depending on
 * the holder type. The node list is held by reference and redrawn through refreshData. Taps on a
 * row go to the OnItemClickListener that is set at tap time.
 */
package com.dallavan.wallet.main.staking.node;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.Group;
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
import com.dallavan.wallet.main.staking.StakingStatusText;
import com.dallavan.wallet.mode.response.staking.AuthNodeItem;
import com.dallavan.wallet.mode.response.staking.Validator;

import java.util.ArrayList;

public final class OtherNodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion();
    /**
     * Must equal the value getItemViewType returns for starred validators, 0, because
     * onCreateViewHolder compares against it; every other view type builds a normal row.
     */
    private final static int TYPE_RECOMMEND = 0;
    private Context context;
    /**
     * Held by reference rather than copied; a null list means no rows.
     */
    private ArrayList<AuthNodeItem> nodes;
    private OnItemClickListener onItemClickListener;

    public OtherNodeAdapter(Context context, ArrayList<AuthNodeItem> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    /**
     * Redraws every row and re-evaluates each row's layout type after the caller changes the list.
     */
    public final void refreshData() {
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        ArrayList<AuthNodeItem> list = this.nodes;
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    // Starred validators use the recommended layout.
    @Override
    public int getItemViewType(int position) {
        ArrayList<AuthNodeItem> list = this.nodes;
        AuthNodeItem item = list != null ? list.get(position) : null;
        Validator validator = item != null ? item.getValidator() : null;
        // A missing item or validator counts as not starred, so it gets type 1 and the normal
        // layout.
        return (validator != null ? validator.getStar() : false) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ArrayList<AuthNodeItem> list = this.nodes;
        AuthNodeItem node = list != null ? list.get(position) : null;
        Validator validator = node != null ? node.getValidator() : null;
        // A jailed validator shows the forbidden group instead of a status line; a missing
        // validator counts as not jailed.
        boolean forbidden = validator != null ? validator.getJailed() : false;
        // Breaking out of this block only ends the view binding early; the click listener below is
        // still attached to every row.
        LabelSwitch: {

            View itemView;
            TextView textView;
            if (viewHolder instanceof RecommendViewHolder) {
                itemView = viewHolder.itemView;
                textView = (TextView) itemView.findViewById(R.id.tx_recommend_node_name);
                textView.setText((CharSequence) (validator != null ? validator.getValidator_name() : null));
                itemView = viewHolder.itemView;
                textView = (TextView) itemView.findViewById(R.id.tx_recommend_rights_and_fee_percent);
                // With a null context the text becomes null instead of being formatted; otherwise
                // voting rights and fee fill the vote_rights_and_fee format, in that order.
                String rightsFormat = this.context != null ? this.context.getString(R.string.vote_rights_and_fee) : null;
                textView.setText((CharSequence) (rightsFormat != null ? String.format(rightsFormat, validator != null ? validator.getVoting_rights() : null, validator != null ? validator.getFee() : null) : null));
                itemView = viewHolder.itemView;
                TextViewWithCustomFont profitView = (TextViewWithCustomFont) itemView.findViewById(R.id.tx_recommend_profit_percent);
                // The income is joined to a percent sign as text, so an income of 12.5 shows as
                // 12.5%.
                profitView.setText((CharSequence) ((validator != null ? validator.getAnnual_income() : null) + "%"));
                // The status line stays visible only when the validator is not jailed and its
                // description is non-empty; both other cases fall through to the hide step at the
                // end of this block.
                StatusBlock: {
                    if (forbidden) {
                        itemView = viewHolder.itemView;
                        Group forbiddenGroup = (Group) itemView.findViewById(R.id.group_forbidden_recommend);
                        // 0 is View.VISIBLE and 8 is View.GONE, here and below.
                        forbiddenGroup.setVisibility(0);
                    } else {
                        itemView = viewHolder.itemView;
                        Group forbiddenGroup = ((Group) itemView.findViewById(R.id.group_forbidden_recommend));
                        forbiddenGroup.setVisibility(8);
                        // TextUtils.isEmpty treats both a null and an empty description as empty.
                        CharSequence txt = (CharSequence) StakingStatusText.Companion.getStatusDescription(this.context, validator);
                        if (!TextUtils.isEmpty(txt)) {
                            itemView = viewHolder.itemView;
                            textView = (TextView) itemView.findViewById(R.id.tx_recommend_node_status_describe);
                            textView.setVisibility(0);
                            itemView = viewHolder.itemView;
                            textView = (TextView) itemView.findViewById(R.id.tx_recommend_node_status_describe);
                            textView.setText(txt);

                            // Skips the hide step below so the description stays visible.
                            break StatusBlock;
                        }
                    }

                    itemView = viewHolder.itemView;
                    textView = (TextView) itemView.findViewById(R.id.tx_recommend_node_status_describe);
                    textView.setVisibility(8);
                }
                // An avatar generated from the name and address serves as the placeholder while
                // Glide loads the logo URL; the normal row uses the same size arguments.
                Drawable placeHolder = AvatarDrawableFactory.createAvatar(validator != null ? validator.getValidator_name() : null, validator != null ? validator.getValidator_address() : null, 28, 28, 14);
                Context imageContext = this.context;
                String logoUrl = validator != null ? validator.getLogo_url() : null;
                View iconItemView = viewHolder.itemView;
                GlideImageLoader.loadImage(imageContext, logoUrl, (ImageView) iconItemView.findViewById(R.id.image_recommend_node_icon), placeHolder);
            } else if (viewHolder instanceof NormalViewHolder) {
                itemView = viewHolder.itemView;
                textView = (TextView) itemView.findViewById(R.id.tx_node_name);
                textView.setText((CharSequence) (validator != null ? validator.getValidator_name() : null));
                itemView = viewHolder.itemView;
                AutofitTextView rightsView = (AutofitTextView) itemView.findViewById(R.id.tx_rights_and_fee_percent);
                rightsView.setText((CharSequence) (this.context != null ? this.context.getString(R.string.vote_rights_and_fee, validator != null ? validator.getVoting_rights() : null, validator != null ? validator.getFee() : null) : null));
                itemView = viewHolder.itemView;
                TextViewWithCustomFont profitView = (TextViewWithCustomFont) itemView.findViewById(R.id.tx_profit_percent);
                profitView.setText((CharSequence) ((validator != null ? validator.getAnnual_income() : null) + "%"));

                Drawable placeHolder = AvatarDrawableFactory.createAvatar((validator != null ? validator.getValidator_name() : null), (validator != null ? validator.getValidator_address() : null), 28, 28, 14);
                Context imageContext = this.context;
                String logoUrl = validator != null ? validator.getLogo_url() : null;
                itemView = viewHolder.itemView;
                GlideImageLoader.loadImage(imageContext, logoUrl, (ImageView) itemView.findViewById(R.id.image_node_icon), placeHolder);
                if (forbidden) {
                    itemView = viewHolder.itemView;
                    Group forbiddenGroup = ((Group) itemView.findViewById(R.id.group_forbidden));
                    forbiddenGroup.setVisibility(0);
                } else {
                    itemView = viewHolder.itemView;
                    Group forbiddenGroup = (Group) itemView.findViewById(R.id.group_forbidden);
                    forbiddenGroup.setVisibility(8);
                    CharSequence statusText = (CharSequence) StakingStatusText.Companion.getStatusDescription(this.context, validator);
                    if (!TextUtils.isEmpty(statusText)) {
                        View statusItemView = viewHolder.itemView;
                        textView = (TextView) statusItemView.findViewById(R.id.tx_node_status_describe);
                        textView.setVisibility(0);
                        itemView = viewHolder.itemView;
                        textView = (TextView) itemView.findViewById(R.id.tx_node_status_describe);
                        textView.setText(statusText);

                        // Leaves the whole binding block with the description shown, jumping past
                        // the hide step below.
                        break LabelSwitch;
                    }
                }

                // Reached when the validator is jailed or its description is empty.
                itemView = viewHolder.itemView;
                textView = (TextView) itemView.findViewById(R.id.tx_node_status_describe);
                textView.setVisibility(8);
            }

        }
        // Position and node are captured at bind time, while the listener field is read on each
        // tap, so a listener set later still receives taps and a null listener makes taps do
        // nothing.
        final int itemPosition = position;
        final AuthNodeItem clickedNode = node;
        viewHolder.itemView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                OnItemClickListener onItemClickListener = OtherNodeAdapter.this.onItemClickListener;
                if (onItemClickListener != null) {
                    // The tapped view is passed along with the bound position and node.
                    onItemClickListener.onItemClick(v, itemPosition, clickedNode);
                }

            }
        }));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View v;
        // Only TYPE_RECOMMEND gets the recommended layout; any other type, including the 1 from
        // getItemViewType, gets the normal one.
        if (viewType == TYPE_RECOMMEND) {

            // A fresh LayoutInflater is taken from the context for each row created; attachToRoot
            // is false because RecyclerView adds the row itself.
            v = LayoutInflater.from(this.context).inflate(R.layout.recycler_view_recommend_node_other, parent, false);

            RecyclerView.ViewHolder recommendViewHolder = (RecyclerView.ViewHolder) (new RecommendViewHolder(v));
            holder = recommendViewHolder;
        } else {

            v = LayoutInflater.from(this.context).inflate(R.layout.recycler_view_normal_node_other, parent, false);

            RecyclerView.ViewHolder normalViewHolder = (RecyclerView.ViewHolder) (new OtherNodeAdapter.NormalViewHolder(v));
            holder = normalViewHolder;
        }

        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, AuthNodeItem item);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public final class NormalViewHolder extends RecyclerView.ViewHolder {
        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for starred validators; its views are looked up by id on every bind rather than
     * cached here.
     */
    public final class RecommendViewHolder extends RecyclerView.ViewHolder {
        public RecommendViewHolder(View itemView) {
            super(itemView);
        }
    }
}
