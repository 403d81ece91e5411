/*
 * Binds a list of staking delegations to RecyclerView rows, one row per MyDelegateItem, showing
 * the validator's avatar, name, voting rights and fee, and annual rate. Each row also shows a
 * computed daily profit and the share, locked and unrecovered amounts. onCreateViewHolder and
 * onBindViewHolder forward to createItemViewHolder and bindItem, which inflate a row and fill it
 * from the item at that position. Taps on parts of the row go to an OnOperateClickListener set by
 * the caller, along with an operation string. The adapter keeps the caller's list by reference, so
 * after changing it the caller calls refresh.
 */
package com.dallavan.wallet.main.staking.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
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
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.span.DrawableSpan;
import com.dallavan.wallet.base.widget.textview.AutofitTextView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.main.staking.StakingStatusText;
import com.dallavan.wallet.mode.response.staking.MyDelegateItem;
import com.dallavan.wallet.mode.response.staking.Staking;
import com.dallavan.wallet.mode.response.staking.Validator;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.DensityUtil;
import com.dallavan.wallet.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so the framework callbacks at the bottom take the base
 * ViewHolder and cast it to the inner ViewHolder before delegating.
 */
public final class MyDelegateAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list, held without copying; null is treated as empty by getItemCount.
     */
    private ArrayList<MyDelegateItem> items;
    private final String tag = "MyDelegateAdapter";
    private OnOperateClickListener onOperateClickListener;
    /**
     * Built once in the constructor by createPlaceholderDrawable and not rebuilt when the context
     * or locale changes.
     */
    private DrawableSpan placeholderDrawable;

    /**
     * Redraws every row, because the adapter cannot tell which entries of the shared list changed.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * May be called before or after rows are bound, because the click handlers read the field only
     * when a tap happens.
     */
    public final void setOnOperateClickListener(OnOperateClickListener onOperateClickListener) {
        this.onOperateClickListener = onOperateClickListener;
    }

    public MyDelegateAdapter(Context context, ArrayList<MyDelegateItem> arrayList) {
        this.context = context;
        items = arrayList;
        // Needs the context already stored, since the label text and the TextView both come from
        // it.
        createPlaceholderDrawable();
    }

    /**
     * Lets the anonymous click handlers read the current listener at tap time rather than the
     * value present when the row was bound.
     */
    public static final OnOperateClickListener getOnOperateClickListener(MyDelegateAdapter adapter) {
        return adapter.onOperateClickListener;
    }

    // Renders the "default" label into a bitmap and wraps it in a span
    private final void createPlaceholderDrawable() {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#2a64fd"));
        Context context = this.context;
        // A null context leaves the label text null.
        String default_ = context != null ? context.getString(R.string.default_) : null;
        textView.setText(default_);
        textView.setTextSize(2, 10f);
        textView.setPadding(DensityUtil.dp2px(7.0f), 0, DensityUtil.dp2px(7.0f), 0);
        textView.setBackgroundResource(R.drawable.shape_gray_corner_radius_2_bg);
        textView.setGravity(17);
        // The width is the measured label text plus the horizontal padding on both sides, so the
        // bitmap fits the text exactly.
        float measureText = textView.getPaint().measureText(default_) + (DensityUtil.dp2px(7.0f) * 2);
        int height = DensityUtil.dp2px(18.0f);
        textView.setWidth((int) measureText);
        textView.setHeight(height);
        // The view is never attached to a window, so it has to be measured and laid out by hand
        // here, or its size would stay zero and the drawing cache would hold nothing.
        textView.measure(View.MeasureSpec.makeMeasureSpec((int) measureText, 1073741824), View.MeasureSpec.makeMeasureSpec(height, 1073741824));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        textView.setDrawingCacheEnabled(true);
        textView.buildDrawingCache(true);
        Bitmap drawingCache = textView.getDrawingCache();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(AppContext.getResources(), drawingCache);
        // Bounds must be set explicitly for the drawable to have a size when it is drawn inside a
        // span.
        bitmapDrawable.setBounds(0, 0, (int) measureText, height);
        placeholderDrawable = new DrawableSpan(bitmapDrawable);
    }

    /**
     * The view type is ignored because every row uses the same layout; the row is inflated without
     * attaching it to the parent, as RecyclerView requires.
     */
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.recycler_view_my_delegate, viewGroup, false);
        return new ViewHolder(inflate);
    }

    /**
     * Every view state is set in both branches below, because RecyclerView reuses rows and a row
     * last bound to a jailed validator would otherwise keep its disabled buttons and visible
     * group.
     */
    public void bindItem(final ViewHolder viewHolder, final int i) {
        ArrayList<MyDelegateItem> arrayList = items;
        // getItemCount returns 0 for a null list, so this null branch only matters if bindItem is
        // called directly.
        final MyDelegateItem myDelegateItem = arrayList != null ? arrayList.get(i) : null;
        Validator validator = myDelegateItem != null ? myDelegateItem.getValidator() : null;
        // The fallback avatar is built from the validator's name and address and is passed to the
        // image loader, which shows it for a missing or failed logo URL.
        Drawable defaultIcon = AvatarDrawableFactory.create(validator != null ? validator.getValidator_name() : null, validator != null ? validator.getValidator_address() : null, 28, 28, 14);
        GlideImageLoader.load(this.context, validator != null ? validator.getLogo_url() : null, (ImageView) viewHolder.itemView.findViewById(R.id.image_node_icon), defaultIcon);
        // 验证者名
        TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.tx_node_name);
        textView.setText(validator != null ? validator.getValidator_name() : null);

        AutofitTextView autofitTextView = (AutofitTextView) viewHolder.itemView.findViewById(R.id.tx_rights_and_fee_percent);
        Context context = this.context;
        // The vote_rights_and_fee string is formatted with the validator's voting rights and fee;
        // with no context the text is cleared.
        autofitTextView.setText(context != null ? context.getString(R.string.vote_rights_and_fee, validator != null ? validator.getVoting_rights() : null, validator != null ? validator.getFee() : null) : null);
        String annual_income = validator != null ? validator.getAnnual_income() : null;
        // 年化收益率%
        TextViewWithCustomFont textViewWithCustomFont = (TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_profit_percent);
        textViewWithCustomFont.setText(annual_income + "%");
        // A jailed validator shows the forbidden group, hides the status line and disables the
        // add, transfer and repeat buttons; release and profit extraction are not changed here.
        if (validator != null ? validator.getJailed() : false) {
            // group_forbidden
            Group group = (Group) viewHolder.itemView.findViewById(R.id.group_forbidden);
            group.setVisibility(View.VISIBLE);

            TextView textView2 = (TextView) viewHolder.itemView.findViewById(R.id.tx_node_status_describe);
            textView2.setVisibility(View.GONE);

            TextWithDrawableView textWithDrawableView = (TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_add_delegate);
            textWithDrawableView.setEnabled(false);

            TextWithDrawableView textWithDrawableView2 = (TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_transfer_delegate);
            textWithDrawableView2.setEnabled(false);

            TextWithDrawableView textWithDrawableView3 = (TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_repeat);
            textWithDrawableView3.setEnabled(false);
        } else {
            // tx_add_delegate
            TextWithDrawableView textWithDrawableView = (TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_add_delegate);
            textWithDrawableView.setEnabled(true);
            // tx_transfer_delegate
            TextWithDrawableView textWithDrawableView2 = (TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_transfer_delegate);
            textWithDrawableView2.setEnabled(true);
            // tx_repeat
            TextWithDrawableView textWithDrawableView3 = (TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_repeat);
            textWithDrawableView3.setEnabled(true);
            // group_forbidden
            Group group = (Group) viewHolder.itemView.findViewById(R.id.group_forbidden);
            group.setVisibility(View.GONE);

            // A null or empty status text hides the status line, and anything else is shown in it.
            String changeText = StakingStatusText.INSTANCE.getStatusText(context, validator);
            if (TextUtils.isEmpty(changeText)) {
                // tx_node_status_describe
                TextView textView3 = (TextView) viewHolder.itemView.findViewById(R.id.tx_node_status_describe);
                textView3.setVisibility(View.GONE);
            } else {
                // tx_node_status_describe
                TextView textView3 = (TextView) viewHolder.itemView.findViewById(R.id.tx_node_status_describe);
                textView3.setVisibility(View.VISIBLE);

                TextView textView4 = (TextView) viewHolder.itemView.findViewById(R.id.tx_node_status_describe);
                textView4.setText(changeText);
            }
        }

        // staking
        Staking staking = myDelegateItem != null ? myDelegateItem.getStaking() : null;
        // Yearly profit: share * annual rate / 100; the daily amount divides it by 360
        String amount = BigDecimalUtil.mul(staking != null ? staking.getShare() : null, BigDecimalUtil.div(annual_income, "100", 15));
        LogUtils.d(tag, "position=" + i, "amount=" + amount,
                "BigDecimalUtil.div(amount,\"360\",11) = " + BigDecimalUtil.div(amount, "360", 15));
        // tx_profit_per_day_amount
        TextViewWithCustomFont textViewWithCustomFont2 = (TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_profit_per_day_amount);
        textViewWithCustomFont2.setText(BigDecimalUtil.round(BigDecimalUtil.div(amount, "360", 15), 2));

        // tx_delegating_amount share
        TextViewWithCustomFont textViewWithCustomFont3 = (TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_delegating_amount);
        // The share, locked and not-recovered values are shown as the strings the Staking object
        // returns, with no formatting.
        textViewWithCustomFont3.setText(staking != null ? staking.getShare() : null);

        // untied_amount locked_amount
        TextViewWithCustomFont textViewWithCustomFont4 = (TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_untied_amount);
        textViewWithCustomFont4.setText(staking != null ? staking.getLocked() : null);

        // not_recovered
        TextViewWithCustomFont textViewWithCustomFont5 = (TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_profit_amount);
        textViewWithCustomFont5.setText(staking != null ? staking.getNot_recovered() : null);

        // view_line is drawn with a software layer
        viewHolder.itemView.findViewById(R.id.view_line).setLayerType(1, null);
        ((ConstraintLayout) viewHolder.itemView.findViewById(R.id.cl_node_detail_container)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                OnOperateClickListener listener = getOnOperateClickListener(MyDelegateAdapter.this);
                if (listener != null) {
                    listener.onDetailClick(i, myDelegateItem);
                }
            }
        });
        ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_add_delegate)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                OnOperateClickListener listener = getOnOperateClickListener(MyDelegateAdapter.this);
                if (listener != null) {
                    // The operation string tells the listener which action was chosen; here it is
                    // add/delegate, while the other buttons pass Cosmos SDK message type names.
                    listener.onOperate(i, myDelegateItem, "add/delegate");
                }
            }
        });
        ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_release_delegate)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                OnOperateClickListener listener = getOnOperateClickListener(MyDelegateAdapter.this);
                if (listener != null) {
                    listener.onOperate(i, myDelegateItem, "cosmos-sdk/MsgUndelegate");
                }
            }
        });
        ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_transfer_delegate)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                OnOperateClickListener listener = getOnOperateClickListener(MyDelegateAdapter.this);
                if (listener != null) {
                    listener.onOperate(i, myDelegateItem, "cosmos-sdk/MsgBeginRedelegate");
                }
            }
        });
        ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_repeat)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                OnOperateClickListener listener = getOnOperateClickListener(MyDelegateAdapter.this);
                if (listener != null) {
                    listener.onOperate(i, myDelegateItem, "cosmos-sdk/MsgRedelegate");
                }
            }
        });
        ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_extract_profit)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                OnOperateClickListener listener = getOnOperateClickListener(MyDelegateAdapter.this);
                if (listener != null) {
                    listener.onOperate(i, myDelegateItem, "cosmos-sdk/MsgWithdrawDelegationReward");
                }
            }
        });
        TextView textView5 = (TextView) viewHolder.itemView.findViewById(R.id.tx_untied_title);
        // The Staking object is stored on the title view so its click handler reads it back from
        // the view that was tapped.
        textView5.setTag(staking);
        ((TextView) viewHolder.itemView.findViewById(R.id.tx_untied_title)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Staking staking = (Staking) view.getTag();
                // When the row has no Staking data, the listener receives a null locked list.
                List<Staking.LockedItem> locked_list = staking != null ? staking.getLocked_list() : null;
                OnOperateClickListener listener = getOnOperateClickListener(MyDelegateAdapter.this);
                if (listener != null) {
                    listener.onLockedListClick(i, locked_list, view);
                }
            }
        });
        ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_profit_title)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                OnOperateClickListener listener = getOnOperateClickListener(MyDelegateAdapter.this);
                if (listener != null) {
                    int position = i;
                    // Passes the tapped view so the listener can position something relative to
                    // the profit title.
                    listener.onItemViewClick(position, view);
                }
            }
        });

    }

    /**
     * Reports 0 for a null list, so RecyclerView never asks to bind a row in that case.
     */
    public int getItemCount() {
        ArrayList<MyDelegateItem> arrayList = items;
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * Holds no cached view references; bindItem looks up each child by id on every bind.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callbacks for taps on a row: the detail area, the profit title, the locked-amount title, and
     * the operation buttons, which pass an operation string.
     */
    public interface OnOperateClickListener {
        void onDetailClick(int i, MyDelegateItem myDelegateItem);

        void onItemViewClick(int i, View view);

        void onLockedListClick(int i, List<Staking.LockedItem> list, View view);

        void onOperate(int i, MyDelegateItem myDelegateItem, String str);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates this adapter's inner ViewHolder.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ViewHolder) viewHolder, i);
    }

    /**
     * The framework entry point; it forwards the parent and view type to createItemViewHolder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }
}
