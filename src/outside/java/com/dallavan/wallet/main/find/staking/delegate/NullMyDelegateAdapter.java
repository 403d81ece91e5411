/*
 * Shows a staking list with one fixed leading row at position 0, followed by one row per entry in
 * the node list. getItemCount adds that leading row, so every node lookup uses position - 1. Nodes
 * whose status marks them as validators get the recommend layout and the rest get the normal
 * layout. onCreateViewHolder inflates the layout for each view type and onBindViewHolder fills it
 * in. Row clicks are forwarded to the optional OnItemClickListener. The adapter keeps the caller's
 * list reference, so changes to that list appear only after refresh or another notify call.
 */
package com.dallavan.wallet.main.find.staking.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.staking.Validator;
import com.dallavan.wallet.mode.response.staking.node.RecommendNode;
import com.dallavan.wallet.mode.response.staking.node.Status;

import java.util.ArrayList;
import java.util.Arrays;

import avatar.AddressAvatarHelper;
import image.ImageLoader;

public final class NullMyDelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static {
        new Companion();
    }
    /**
     * May be null; each getString call below checks it first and leaves the text null when it is
     * missing.
     */
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * A null list counts as empty, so only the leading row is shown.
     */
    private ArrayList<RecommendNode> nodes;

    /**
     * Holds the leading row at position 0; onBindViewHolder binds nothing to it.
     */
    public final class NullViewHolder extends RecyclerView.ViewHolder {
        public NullViewHolder(View itemView) {
            super(itemView);
        }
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

    /**
     * Receives the clicked row view, the adapter position (which counts the leading row) and the
     * node at position - 1.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, RecommendNode node);
    }

    public NullMyDelegateAdapter(Context context, ArrayList<RecommendNode> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    /**
     * The listener is read when the click happens, not when the row is bound, so a listener set
     * after binding still takes effect; with no listener the click is ignored.
     */
    private static final void notifyRecommendClick(NullMyDelegateAdapter this$0, int position, RecommendNode node, View v) {
        OnItemClickListener onItemClickListener = this$0.onItemClickListener;
        if (onItemClickListener == null) {
            return;
        }
        onItemClickListener.onItemClick(v, position, node);
    }

    /**
     * Behaves exactly like notifyRecommendClick, but for rows with the normal layout.
     */
    private static final void notifyNormalClick(NullMyDelegateAdapter this$0, int position, RecommendNode node, View v) {
        OnItemClickListener onItemClickListener = this$0.onItemClickListener;
        if (onItemClickListener == null) {
            return;
        }
        onItemClickListener.onItemClick(v, position, node);
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        ArrayList<RecommendNode> arrayList = this.nodes;
        // The +1 is for the leading row: three nodes give four items, and a null or empty list
        // still gives one.
        return (arrayList == null ? 0 : arrayList.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 is the empty item; validators use type 1, other nodes type 2
        if (position == 0) {
            return 0;
        }
        ArrayList<RecommendNode> arrayList = this.nodes;
        // Maps the adapter position to a list index, so position 1 reads node 0.
        RecommendNode recommendNode = arrayList == null ? null : arrayList.get(position - 1);
        boolean z = false;
        if (recommendNode != null) {
            Status status = recommendNode.getStatus();
            if (status != null) {
                z = status.is_validator();
            }
        }
        // A null node or null status counts as non-validator and falls to type 2.
        return z ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String str = null;
        View.OnClickListener listener = null;
        RecommendNode recommendNode;
        Validator validator;
        String voting;
        if (viewHolder instanceof RecommendViewHolder) {
            ArrayList<RecommendNode> arrayList = this.nodes;
            // Same position - 1 offset as getItemViewType, because the leading row takes position
            // 0.
            recommendNode = arrayList == null ? null : arrayList.get(position - 1);
            validator = recommendNode == null ? null : recommendNode.getValidator();
            voting = validator == null ? null : validator.getVoting_rights();
            // Null or empty voting rights are shown as "0" instead of blank.
            if (TextUtils.isEmpty(voting)) {
                voting = "0";
            }
            TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_node_name);
            if (validator == null) {
                str = null;
            } else {
                str = validator.getValidator_name();
            }
            textView.setText(str);
            TextView textView2 = (TextView) viewHolder.itemView.findViewById(R.id.tx_recommend_rights_and_fee_percent);
            Context context = this.context;
            String str2 = null;
            if (context != null) {
                // Fills a two-argument format string, first with the voting rights and then with
                // the fee; with no context the text is set to null.
                String string = context.getString(2131756132);
                if (string != null) {
                    Object[] objArr = new Object[2];
                    objArr[0] = voting;
                    objArr[1] = validator == null ? null : validator.getFee();
                    String format = String.format(string, Arrays.copyOf(objArr, 2));
                    str2 = format;
                }
            }
            textView2.setText(str2);
            TextViewWithCustomFont textViewWithCustomFont = (TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_recommend_profit_percent);
            StringBuilder sb = new StringBuilder();
            if (validator != null) {
                // The annual income gets a percent sign appended, so "12.5" is shown as "12.5%".
                str = validator.getAnnual_income();
            }
            sb.append((Object) str);
            sb.append('%');
            textViewWithCustomFont.setText(sb.toString());
            // Builds an avatar from the validator's name and address, which is passed to
            // ImageLoader together with the logo URL for the icon view.
            Drawable drawable = AddressAvatarHelper.createDrawable(validator == null ? null : validator.getValidator_name(), validator == null ? null : validator.getValidator_address(), 28, 28, 14);
            Context context2 = this.context;
            if (validator != null) {
                str = validator.getLogo_url();
            }
            ImageLoader.load(context2, str, (ImageView) viewHolder.itemView.findViewById(R.id.image_recommend_node_icon), drawable);
            View view = viewHolder.itemView;
            // The lambda captures the position and node from bind time, so a click reports the
            // values from the last bind of this row.
            listener = v -> notifyRecommendClick(this, position, recommendNode, v);
            view.setOnClickListener(listener);
        } else if (viewHolder instanceof NormalViewHolder) {
            ArrayList<RecommendNode> arrayList2 = this.nodes;
            recommendNode = arrayList2 == null ? null : arrayList2.get(position - 1);
            validator = recommendNode == null ? null : recommendNode.getValidator();
            TextView textView3 = (TextView) viewHolder.itemView.findViewById(R.id.tx_commission_percent);
            StringBuilder sb2 = new StringBuilder();
            Context context3 = this.context;
            // Commission text is a label, a space, the fee and a percent sign; for example, a fee
            // of "5" gives the label followed by " 5%".
            sb2.append((Object) (context3 == null ? null : context3.getString(2131755276)));
            sb2.append(' ');
            sb2.append((Object) (validator == null ? null : validator.getFee()));
            sb2.append('%');
            textView3.setText(sb2.toString());
            AutofitTextView autofitTextView = (AutofitTextView) viewHolder.itemView.findViewById(R.id.tx_title);
            Context context4 = this.context;
            if (context4 != null) {
                // The title comes from a one-argument format string that takes the validator name.
                String string = context4.getString(2131755456);
                if (string != null) {
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = validator == null ? null : validator.getValidator_name();
                    str = String.format(string, Arrays.copyOf(objArr2, 1));
                }
            }
            autofitTextView.setText(str);
            View view2 = viewHolder.itemView;
            listener = v -> notifyNormalClick(this, position, recommendNode, v);
            view2.setOnClickListener(listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the leading-row layout and type 1 the recommend layout; every other type,
        // including 2, gets the normal layout.
        if (viewType != 0) {
            if (viewType != 1) {
                View view = LayoutInflater.from(this.context).inflate(2131493143, parent, false);
                return new NormalViewHolder(view);
            }
            View view2 = LayoutInflater.from(this.context).inflate(2131493153, parent, false);
            return new RecommendViewHolder(view2);
        }
        View view3 = LayoutInflater.from(this.context).inflate(2131493138, parent, false);
        return new NullViewHolder(view3);
    }
    /**
     * Rebinds every row, including the leading one, after the shared node list has changed.
     */
    public final void refresh(){
        notifyDataSetChanged();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
