/*
 * Binds the user's delegations, one card per MyDelegateItem. Each card shows the validator's name,
 * logo, rates and jailed status next to the user's delegated, locked and unrecovered amounts and
 * an estimated daily income. Every tap on a card becomes a call on the single
 * OnOperateClickListener: the detail area and the two titles have their own methods, and the five
 * action buttons all go to onOperateClick with an operation string. Those strings are the ones
 * DelegateDialog.requestDatas branches on. The adapter keeps the list reference it was given, so
 * callers change that list and then call refresh.
 */
package com.dallavan.wallet.main.find.staking.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.textview.AutofitTextView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.staking.MyDelegateItem;
import com.dallavan.wallet.mode.response.staking.Staking;
import com.dallavan.wallet.mode.response.staking.Validator;

import d5.ValidatorStatusUtils;

import java.util.ArrayList;
import java.util.List;

import l4.PlaceholderUtils;

import m4.ImageLoader;

import s4.CenteredImageSpan;

import s7.AppContext;
import s7.AmountUtils;
import s7.DensityUtils;

import x7.Logger;

public final class MyDelegateAdapter extends RecyclerView.Adapter<MyDelegateAdapter.ViewHolder> {

    private     final String             TAG = "MyDelegateAdapter";
    private          Context             context;
    /**
     * Held by reference, not copied; a null list shows as empty because getItemCount then returns
     * 0.
     */
    private          ArrayList<MyDelegateItem> items;
    /**
     * Null until setOnOperateClickListener is called; every click helper checks it, so taps before
     * then do nothing.
     */
    private          OnOperateClickListener operateListener;

    /**
     * context is assigned before buildBadgeDrawable because that method reads it. The coinType
     * argument is not stored.
     */
    public MyDelegateAdapter(Context context, ArrayList<MyDelegateItem> items, String coinType) {
        this.context = context;
        this.items = items;
        buildBadgeDrawable();
    }

    //生成  抵押排名BadgeDrawable
    private void buildBadgeDrawable() {
        TextView badgeView = new  TextView(context);
        badgeView.setTextColor(Color.parseColor("#2a64fd"));
        String delegateRank =  context == null ? null : context.getString(R.string.node_share_rank);
        badgeView.setText(delegateRank);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setPadding(DensityUtils.dp2px(7), 0, DensityUtils.dp2px(7), 0);
        badgeView.setBackgroundResource(R.drawable.shape_node_delegate_rank_bg);
        badgeView.setGravity(Gravity.CENTER);
        // The width is the measured label width plus 7 dp of padding on each side. For example, if
        // dp2px(7) returns 14, a 40 px label gives 68 px. The height is fixed at 18 dp.
        float width  = badgeView.getPaint().measureText(delegateRank)  + DensityUtils.dp2px(7) * 2;
        int   height = DensityUtils.dp2px(18);
        badgeView.setWidth((int) width);
        badgeView.setHeight(height);
        // A view that is never attached has no size. Measuring with EXACTLY specs and laying it
        // out at the origin gives it the computed bounds, which the drawing cache needs before it
        // can render.
        badgeView.measure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        badgeView.layout(0, 0, badgeView.getMeasuredWidth(), badgeView.getMeasuredHeight());
        badgeView.setDrawingCacheEnabled(true);
        badgeView.buildDrawingCache(true);
        // The cached bitmap is wrapped in a BitmapDrawable whose bounds are set to the same width
        // and height used for the layout.
        Bitmap bitmap = badgeView.getDrawingCache();
        BitmapDrawable badgeDrawable = new BitmapDrawable(AppContext.getApplication(), bitmap);
        badgeDrawable.setBounds(0, 0, (int) width, height);
        new CenteredImageSpan(badgeDrawable);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Every view state is written on each bind, including both sides of the jailed toggle, because
     * a recycled holder keeps whatever the previous item set. The click lambdas capture this
     * bind's position and item, so a tap reports the values from the holder's last bind. The
     * Staking is stored as the tag of the untied title so its click handler can read it back.
     */
    @Override
    public void onBindViewHolder(final @NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // 设置layout数据
        MyDelegateItem item = (items == null ? null : items.get(position));
        // A null list or item leads to a null validator, and each later read guards with a ternary
        // instead of returning early, so the card is still filled.
        Validator validator = (item  == null ? null : item.getValidator());

        //设置默认头像
        Drawable placeholderDrawale = PlaceholderUtils.createPlaceholder(
                validator == null ? null : validator.getValidator_name(),
                validator == null ? null : validator.getValidator_address(),
                28, 28, 14);
        ImageLoader.loadImage(context, validator == null ? null : validator.getLogo_url(),
                viewHolder.itemView.findViewById(R.id.image_node_icon), placeholderDrawale);

        String validatorName = validator == null ? null : validator.getValidator_name();
        ((TextView) viewHolder.itemView.findViewById(R.id.tx_node_name)).setText(validatorName);


        //设置投票权及手续费
        ((AutofitTextView) viewHolder.itemView.findViewById(R.id.tx_rights_and_fee_percent)).setText(
                context == null ? null : context.getString(R.string.delegate_rights_and_fee,
                        validator == null ? null : validator.getVoting_rights(),
                        validator == null ? null : validator.getFee()));



        //设置年化收益
        String annualIncome = validator == null ? null : validator.getAnnual_income();
        ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_profit_percent)).setText(annualIncome + "%");


        // 根据是否被惩罚  显示状态
        boolean isForbidden = validator == null ? false : validator.getJailed();
        // A jailed validator gets the forbidden group, a hidden status line and disabled add,
        // transfer and repeat buttons. The release and extract-profit buttons are not touched in
        // either branch and still get listeners below.
        if (isForbidden) {
            //设置禁用泽显示
            (viewHolder.itemView.findViewById(R.id.group_forbidden)).setVisibility(View.VISIBLE);
            (viewHolder.itemView.findViewById(R.id.tx_node_status_describe)).setVisibility(View.GONE);
            //禁用按钮
            ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_add_delegate)).setEnabled(false);
            ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_transfer_delegate)).setEnabled(false);
            ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_repeat)).setEnabled(false);
        } else {
            //启用按钮
            ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_add_delegate)).setEnabled(true);
            ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_transfer_delegate)).setEnabled(true);
            ((TextWithDrawableView) viewHolder.itemView.findViewById(R.id.tx_repeat)).setEnabled(true);

            //设置不禁用泽显示
            (viewHolder.itemView.findViewById(R.id.group_forbidden)).setVisibility(View.GONE);
            //设置描述状态
            String statusDescribe = ValidatorStatusUtils.INSTANCE.getStatusDescription(context, validator);
            // An empty or null description hides the status line instead of showing a blank row.
            if (TextUtils.isEmpty(statusDescribe)) {
                (viewHolder.itemView.findViewById(R.id.tx_node_status_describe)).setVisibility(View.GONE);
            } else {
                (viewHolder.itemView.findViewById(R.id.tx_node_status_describe)).setVisibility(View.VISIBLE);
                ((TextView) viewHolder.itemView.findViewById(R.id.tx_node_status_describe)).setText(statusDescribe);
            }
        }



        //数据
        Staking staking = item == null ? null : item.getStaking();

        //日收益
        String day = AmountUtils.multiply(staking == null ? null : staking.getShare(),
                AmountUtils.divide(annualIncome, "100", 15));
        // day is share × (annualIncome ÷ 100), with the division kept to 15 decimals. The card
        // shows day ÷ 360, also at 15 decimals, formatted to 2. For example, share 1000 at 12
        // gives 120, then 0.33. This debug line logs both figures for the position.
        Logger.debug(TAG, "position=" + position,
                "amount=" + day,
                "BigDecimalUtil.div(amount,\"360\",11) = " + AmountUtils.divide(day, "360", 15));
        ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_profit_per_day_amount)).setText(
                AmountUtils.formatDecimal(AmountUtils.divide(day, "360", 15), 2));

        //委托账数
        ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_delegating_amount)).setText(
                staking == null ? null : staking.getShare());
        ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_untied_amount)).setText(
                staking == null ? null : staking.getLocked());
        ((TextViewWithCustomFont) viewHolder.itemView.findViewById(R.id.tx_profit_amount)).setText(
                staking == null ? null : staking.getNot_recovered());


        //去折线
        (viewHolder.itemView.findViewById(R.id.view_line)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //设置点击事件
        (viewHolder.itemView.findViewById(R.id.cl_node_detail_container))
                .setOnClickListener(view ->onDetailClick(position, item));
        (viewHolder.itemView.findViewById(R.id.tx_add_delegate))
                .setOnClickListener(view ->onAddDelegateClick(position, item));
        (viewHolder.itemView.findViewById(R.id.tx_release_delegate))
                .setOnClickListener(view ->onReleaseDelegateClick(position, item));
        (viewHolder.itemView.findViewById(R.id.tx_transfer_delegate))
                .setOnClickListener(view ->onTransferDelegateClick(position, item));
        (viewHolder.itemView.findViewById(R.id.tx_repeat))
                .setOnClickListener(view ->onRepeatClick(position, item));
        (viewHolder.itemView.findViewById(R.id.tx_extract_profit))
                .setOnClickListener(view ->onExtractProfitClick(position, item));

        //解绑

        (viewHolder.itemView.findViewById(R.id.tx_untied_title)).setTag(staking);
        (viewHolder.itemView.findViewById(R.id.tx_untied_title))
                .setOnClickListener(view -> onUntiedTitleClick(position, view));
        (viewHolder.itemView.findViewById(R.id.tx_profit_title))
                .setOnClickListener(view -> onProfitTitleClick(position, view));
    }

    /**
     * Rebinds every row, because the adapter does not track which items changed. Call it after
     * changing the list passed to the constructor.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve, while attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.node_find_node_rv_item_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds only the row view; onBindViewHolder looks up each child by id on every bind.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * operateType is one of the five fixed identifiers sent by the button helpers below.
     */
    public interface OnOperateClickListener {
        void onOperateClick(int position, MyDelegateItem item, String operateType);

        void onDetailClick(int position, MyDelegateItem item);

        void onProfitTitleClick(int position, View view);

        /**
         * Receives the staking's locked list, or null when the tapped row had no Staking.
         */
        void onLockedListClick(int position,List<Staking.LockedItem> lockedItems, View view);
    }

    /**
     * Replaces any earlier listener; null silences all card taps.
     */
    public void setOnOperateClickListener(OnOperateClickListener onOperateClickListener) {
        this.operateListener = onOperateClickListener;
    }

    private void onDetailClick(int position, MyDelegateItem item) {
        if (operateListener != null) {
            operateListener.onDetailClick(position, item);
        }
    }

    /**
     * The add button sends add/delegate, the one identifier here without the cosmos-sdk prefix.
     */
    private void onAddDelegateClick(int position, MyDelegateItem item) {
        if (operateListener != null) {
            operateListener.onOperateClick(position, item, "add/delegate");
        }
    }

    /**
     * The transfer button sends MsgBeginRedelegate, which DelegateDialog shows using its
     * amountText constructor argument.
     */
    private void onTransferDelegateClick(int position, MyDelegateItem item) {
        if (operateListener != null) {
            operateListener.onOperateClick(position, item, "cosmos-sdk/MsgBeginRedelegate");
        }
    }

    /**
     * The repeat button sends MsgRedelegate, the type for which DelegateDialog reads a Staking
     * share.
     */
    private void onRepeatClick(int position, MyDelegateItem item) {
        if (operateListener != null) {
            operateListener.onOperateClick(position, item, "cosmos-sdk/MsgRedelegate");
        }
    }

    /**
     * The extract-profit button sends the withdraw-reward identifier.
     */
    private void onExtractProfitClick(int position, MyDelegateItem item) {
        if (operateListener != null) {
            operateListener.onOperateClick(position, item, "cosmos-sdk/MsgWithdrawDelegationReward");
        }
    }

    /**
     * The release button sends MsgUndelegate, for which DelegateDialog shows an arrival date 21
     * days ahead.
     */
    private void onReleaseDelegateClick(int position, MyDelegateItem item) {
        if (operateListener != null) {
            operateListener.onOperateClick(position, item, "cosmos-sdk/MsgUndelegate");
        }
    }

    /**
     * Reads the Staking that onBindViewHolder stored as the view's tag, so the list comes from the
     * item this view was last bound to. A null tag gives a null list.
     */
    private void onUntiedTitleClick(int position, View view) {
        Staking staking = (Staking) view.getTag();
        List<Staking.LockedItem> locked_list = staking == null ? null : staking.getLocked_list();
        if (operateListener != null) {
            operateListener.onLockedListClick(position, locked_list, view);
        }
    }

    /**
     * Passes the tapped view through unchanged; unlike the untied title, no staking data is
     * attached to it.
     */
    private void onProfitTitleClick(int position, View view) {
        if (operateListener != null) {
            operateListener.onProfitTitleClick(position, view);
        }
    }

}
