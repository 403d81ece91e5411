/*
 * Shows a centered confirmation dialog for one staking operation. requestDatas picks row titles
 * and values by businessType, and the confirm button closes the dialog and then notifies the
 * registered OnConfirmClickListener. requestDatas reads only the fields the constructor filled, so
 * the dialog shows exactly the values it was built with. The first constructor supplies a Staking
 * record, which only the MsgRedelegate branch reads. The second supplies a preformatted
 * amountText, which only the MsgBeginRedelegate branch reads. For every other type the two
 * constructors give the same result.
 */
package com.dallavan.wallet.main.find.staking.delegate;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.staking.Staking;

import s7.AmountUtils;
import s7.ClickUtils;
import s7.DateUtils;

/**
 * The ValidFragment lint check is silenced because the dialog gets its state through constructors
 * with arguments rather than a no-argument one.
 */
@SuppressLint("ValidFragment")
public final class DelegateDialog extends BaseDialog {

    /**
     * Optional; while it is null the confirm button only closes the dialog.
     */
    private OnConfirmClickListener confirmListener;
    /**
     * Selects the branch in requestDatas. A null value skips the whole method body, and an
     * unmatched value returns before any view is written.
     */
    private String businessType;
    /**
     * In most branches this is written into the amount view. In MsgBeginRedelegate it goes into
     * the fee-amount view instead, and in MsgRedelegate it is also the first operand of the
     * expected-arrival sum.
     */
    private String amount = "0";
    /**
     * Written into the fee-amount view, except in MsgBeginRedelegate, where it fills the
     * expected-arrival view.
     */
    private String fee = "0";
    private String nodeName;
    /**
     * Written as the unit beside every amount the chosen branch fills.
     */
    private String coinType = "";
    /**
     * Set only by the second constructor and read only by the MsgBeginRedelegate branch, which
     * shows it as given in the amount view.
     */
    private String amountText;
    /**
     * Set only by the first constructor. MsgRedelegate adds its share to amount, and passes null
     * as the share when this field is null.
     */
    private Staking staking;

    /**
     * Called after dismiss() has already been requested for the dialog.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public DelegateDialog(String coinType, String amount, String fee, String businessType, String nodeName, Staking staking) {
        super();
        this.coinType = coinType;
        this.amount = amount;
        this.fee = fee;
        this.businessType = businessType;
        this.nodeName = nodeName;
        this.staking = staking;
    }


    public DelegateDialog(String coinType, String amount, String fee, String businessType, String nodeName, String amountText) {
        super();
        this.coinType = coinType;
        this.amount = amount;
        this.fee = fee;
        this.businessType = businessType;
        this.nodeName = nodeName;
        this.amountText = amountText;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_delegate_sure_layout;
    }

    @Override
    protected int getDialogLocation() {
        return  Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimation() {
        return 0;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // A tap that ClickUtils.isFastClick flags returns before dismissing or notifying, so a
        // quick second tap cannot fire the callback twice. Otherwise the dialog is dismissed first
        // and the listener runs after.
        mContainerView.findViewById(R.id.tx_confirm).setOnClickListener(view -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirmClick();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        confirmListener = onConfirmClickListener;
    }

    /**
     * The branches work in two ways. The withdraw-reward, add/delegate and MsgDelegate branches
     * set only the titles and fall through to the shared block at the end, which writes nodeName,
     * amount, fee and coinType. MsgBeginRedelegate, MsgRedelegate and MsgUndelegate fill every row
     * themselves, show the expected-arrival row and return early.
     */
    @Override
    protected void requestDatas() {
        super.requestDatas();
        if (businessType != null) {
            // Each comparison is an exact, case-sensitive match. The strings are the same
            // identifiers MyDelegateAdapter sends for its action buttons, plus MsgDelegate, which
            // that adapter never sends.
            if (businessType.equals("cosmos-sdk/MsgWithdrawDelegationReward")) {
                //领取委托分润
                ((TextView) mContainerView.findViewById(R.id.tx_delegate_business_title)).setText(getString(R.string.msg_getdelegationreward));
                ((TextView) mContainerView.findViewById(R.id.tx_amount_title)).setText(getString(R.string.net_fee_title));
            } else if (businessType.equals("cosmos-sdk/MsgBeginRedelegate")) {
                //转委托
                ((TextView) mContainerView.findViewById(R.id.tx_delegate_business_title)).setText(getString(2131756058));
                ((TextView) mContainerView.findViewById(R.id.tx_node_name_title)).setText(getString(2131755669));
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_node_name)).setText(nodeName);
                ((TextView) mContainerView.findViewById(R.id.tx_amount_title)).setText(getString(2131755635));
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_amount)).setText(amountText);
                ((TextView) mContainerView.findViewById(R.id.tx_fee_title)).setText(getString(R.string.amount));
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_fee_amount)).setText(amount);
                ((TextView) mContainerView.findViewById(R.id.tx_fee_coin_type)).setText(coinType);
                ((TextView) mContainerView.findViewById(R.id.tx_expect_arrival_title)).setText(getString(2131756020));
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_expect_arrival_time)).setText(fee);
                ((TextView) mContainerView.findViewById(R.id.tx_arrival_coin_type)).setText(coinType);
                (mContainerView.findViewById(R.id.tx_expect_arrival_title)).setVisibility(View.VISIBLE);
                (mContainerView.findViewById(R.id.rl_expect_container)).setVisibility(View.VISIBLE);
                // This branch reuses the rows: amountText fills the amount view, amount fills the
                // fee-amount view and fee fills the expected-arrival view. Returning keeps the
                // shared block from overwriting these with amount and fee in their usual places.
                return;
            } else if (businessType.equals("add/delegate")) {
                //增加委托
                ((TextView) mContainerView.findViewById(R.id.tx_delegate_business_title)).setText(getString(R.string.add_delegate_dialog_title));
                ((TextView) mContainerView.findViewById(R.id.tx_amount_title)).setText(getString(R.string.amount));
            } else if (businessType.equals("cosmos-sdk/MsgRedelegate")) {
                //重复委托
                ((TextView) mContainerView.findViewById(R.id.tx_delegate_business_title)).setText(getString(R.string.msg_redelegate));
                ((TextView) mContainerView.findViewById(R.id.tx_amount_title)).setText(getString(R.string.delegate_amount));
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_node_name)).setText(nodeName);
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_amount)).setText(amount);
                ((TextView) mContainerView.findViewById(R.id.tx_coin_type)).setText(coinType);
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_fee_amount)).setText(fee);
                ((TextView) mContainerView.findViewById(R.id.tx_fee_coin_type)).setText(coinType);


                ((TextView) mContainerView.findViewById(R.id.tx_expect_arrival_title)).setText(getString(R.string.expected_arrival));
                // The expected arrival is AmountUtils.add of amount and the delegation's current
                // share, formatted by formatAmount. When staking is null the share argument is
                // null.
                String expectedArrivalAmount = AmountUtils.add(amount, staking == null ? null : staking.getShare());
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_expect_arrival_time)).setText(AmountUtils.formatAmount(expectedArrivalAmount));
                ((TextView) mContainerView.findViewById(R.id.tx_arrival_coin_type)).setText(coinType);
                (mContainerView.findViewById(R.id.tx_expect_arrival_title)).setVisibility(View.VISIBLE);
                (mContainerView.findViewById(R.id.rl_expect_container)).setVisibility(View.VISIBLE);
                // Returns so the shared block does not rewrite the node, amount and fee views this
                // branch already set.
                return;
            } else if (businessType.equals("cosmos-sdk/MsgUndelegate")) {
                //减委托
                ((TextView) mContainerView.findViewById(R.id.tx_delegate_business_title)).setText(getString(R.string.msg_undelegate));
                ((TextView) mContainerView.findViewById(R.id.tx_amount_title)).setText(getString(R.string.undelegate_amount));
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_node_name)).setText(nodeName);
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_amount)).setText(amount);
                ((TextView) mContainerView.findViewById(R.id.tx_coin_type)).setText(coinType);
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_fee_amount)).setText(fee);
                ((TextView) mContainerView.findViewById(R.id.tx_fee_coin_type)).setText(coinType);
                //预计到账时间：21天后（秒）
                long arrivalTime = System.currentTimeMillis() / 1000 + 21 * 24 * 60 * 60;
                ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_expect_arrival_time)).setText(DateUtils.formatTime(arrivalTime));
                (mContainerView.findViewById(R.id.tx_expect_arrival_title)).setVisibility(View.VISIBLE);
                (mContainerView.findViewById(R.id.rl_expect_container)).setVisibility(View.VISIBLE);

                // The arrival time above is the current Unix time in seconds plus 21 × 24 × 60 ×
                // 60 = 1,814,400 seconds, a date 21 days ahead. The int product is widened to long
                // by the addition. The return skips the shared block, which would repeat those
                // writes.
                return;
            } else if (businessType.equals("cosmos-sdk/MsgDelegate")) {
                //委托
                ((TextView) mContainerView.findViewById(R.id.tx_delegate_business_title)).setText(getString(R.string.msg_delegate));
                ((TextView) mContainerView.findViewById(R.id.tx_amount_title)).setText(getString(R.string.amount));
            } else {
                // An unrecognised operation type leaves every view with the text it was inflated
                // with.
                return;
            }

            ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_node_name)).setText(nodeName);
            ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_amount)).setText(amount);
            ((TextView) mContainerView.findViewById(R.id.tx_coin_type)).setText(coinType);
            ((TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_fee_amount)).setText(fee);
            ((TextView) mContainerView.findViewById(R.id.tx_fee_coin_type)).setText(coinType);
        }


    }
}
