/*
 * Shows a confirmation dialog for one staking operation, filling a shared layout with display
 * strings passed in at construction. The business type string picks one of six cases, and each
 * case writes titles, values and coin units into the same set of views. Four cases keep the usual
 * labels, and two of them also show an extra row. The redelegate case relabels the rows so they
 * show origin node, new node, amount and fee. The confirm button closes the dialog first and then
 * calls the optional listener, and the view cache is cleared when the view is destroyed.
 */
package com.dallavan.wallet.main.staking.delegate;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.staking.Staking;
import com.dallavan.wallet.util.TimeUtils;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ClickUtils;

import java.util.HashMap;

/**
 * Lint's fragment-constructor check is silenced because the class has constructors with arguments;
 * when the framework uses the no-argument constructor instead, every field keeps its initializer,
 * so businessType is null and updateContent fills nothing.
 */
@SuppressLint("ValidFragment")
public final class DelegateDialog extends BaseDialog {

    /**
     * Callback for the confirm button; it runs after dismiss() has already been called.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    /**
     * Defaults are an empty coin unit and "0" amounts, so a dialog built with the no-argument
     * constructor still has non-null text for these fields.
     */
    private String coinType = "";
    private String amount = "0";
    private String feeAmount = "0";
    /**
     * Read only by the MsgRedelegate case, where its share is added to amount; it stays null when
     * the targetNode constructor is used.
     */
    private Staking staking;
    /**
     * Chooses the switch case in updateContent; null returns early, and any other unmatched value
     * leaves the inflated layout unchanged.
     */
    private String businessType;
    private String nodeName;
    /**
     * Shown only by the MsgBeginRedelegate case, which places it in the amount value view; it is
     * null when the Staking constructor is used.
     */
    private String targetNode;
    private OnConfirmClickListener confirmClickListener;

    public DelegateDialog() {
    }

    /**
     * Sets targetNode and leaves staking null, so a MsgRedelegate dialog built this way passes a
     * null share to BigDecimalUtil.add.
     */
    public DelegateDialog(String coinType, String amount, String feeAmount,
                          String businessType, String nodeName, String targetNode) {
        this.coinType = coinType;
        this.amount = amount;
        this.feeAmount = feeAmount;
        this.businessType = businessType;
        this.nodeName = nodeName;
        this.targetNode = targetNode;
    }

    /**
     * Sets staking and leaves targetNode null; a MsgBeginRedelegate dialog built this way would
     * set null text on tx_amount, which TextView shows as empty.
     */
    public DelegateDialog(String coinType, String amount, String feeAmount,
                          String businessType, String nodeName, Staking staking) {

        this.coinType = coinType;
        this.amount = amount;
        this.feeAmount = feeAmount;
        this.businessType = businessType;
        this.nodeName = nodeName;
        this.staking = staking;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delegate;
    }

    @Override
    protected int getDialogStyle() {
        return 0;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * The listener is read when the click happens, not when the button is wired, so it can be set
     * or replaced at any time before the user confirms.
     */
    public final void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.confirmClickListener = onConfirmClickListener;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The confirm button is the only view this class wires; all other views are just filled
        // with text in updateContent.
        TextView tx_confirm = (TextView) this.mContainerView.findViewById(R.id.tx_confirm);
        tx_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Repeated taps inside the ClickUtils debounce window are dropped, so a double tap
                // cannot dismiss twice or call the listener twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The dialog closes before the callback runs, so the listener does its work with
                // the dialog already dismissed; with no listener set, the tap only closes it.
                dismiss();
                OnConfirmClickListener confirmClickListener = DelegateDialog.this.confirmClickListener;
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirmClick();
                }
            }
        });
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // The guard is needed because a switch on a null String throws NullPointerException.
        if (businessType == null) {
            return;
        }
        // Each case looks up its views again by id, so the cases are independent and may set the
        // same view differently.
        switch (businessType) {
            // Fills the same views as MsgDelegate and differs only in the title string resource.
            case "add/delegate":

                TextView tx_delegate_business_title = (TextView) this.mContainerView.findViewById(R.id.tx_delegate_business_title);
                tx_delegate_business_title.setText((CharSequence) getString(R.string.add_delegate));

                TextView tx_amount_title = (TextView) this.mContainerView.findViewById(R.id.tx_amount_title);
                tx_amount_title.setText((CharSequence) getString(R.string.delegate_amount));

                TextViewWithCustomFont tx_node_name = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_node_name);
                tx_node_name.setText((CharSequence) nodeName);

                TextViewWithCustomFont tx_amount = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_amount);
                tx_amount.setText((CharSequence) amount);

                // The amount unit and, a few lines below, the fee unit both show coinType, so the
                // fee is always shown in the same coin as the amount.
                TextView tx_coin_type = (TextView) this.mContainerView.findViewById(R.id.tx_coin_type);
                tx_coin_type.setText((CharSequence) coinType);

                TextViewWithCustomFont tx_fee_amount = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_fee_amount);
                tx_fee_amount.setText((CharSequence) feeAmount);

                TextView tx_fee_coin_type = (TextView) this.mContainerView.findViewById(R.id.tx_fee_coin_type);
                tx_fee_coin_type.setText((CharSequence) coinType);

                break;
            // Same fields and order as "add/delegate", with the shorter delegate title.
            case "cosmos-sdk/MsgDelegate":
                TextView tx_delegate_business_title2 = (TextView) this.mContainerView.findViewById(R.id.tx_delegate_business_title);
                tx_delegate_business_title2.setText((CharSequence) getString(R.string.delegate));

                TextView tx_amount_title2 = (TextView) this.mContainerView.findViewById(R.id.tx_amount_title);
                tx_amount_title2.setText((CharSequence) getString(R.string.delegate_amount));

                TextViewWithCustomFont tx_node_name2 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_node_name);
                tx_node_name2.setText((CharSequence) nodeName);

                TextViewWithCustomFont tx_amount2 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_amount);
                tx_amount2.setText((CharSequence) amount);

                TextView tx_coin_type2 = (TextView) this.mContainerView.findViewById(R.id.tx_coin_type);
                tx_coin_type2.setText((CharSequence) coinType);

                TextViewWithCustomFont tx_fee_amount2 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_fee_amount);
                tx_fee_amount2.setText((CharSequence) feeAmount);

                TextView tx_fee_coin_type2 = (TextView) this.mContainerView.findViewById(R.id.tx_fee_coin_type);
                tx_fee_coin_type2.setText((CharSequence) coinType);

                break;
            // Undelegate uses the usual rows and also shows the extra row, filled with an expected
            // arrival time.
            case "cosmos-sdk/MsgUndelegate":

                TextView tx_delegate_business_title3 = (TextView) this.mContainerView.findViewById(R.id.tx_delegate_business_title);
                tx_delegate_business_title3.setText((CharSequence) getString(R.string.release_delegate));

                TextView tx_amount_title3 = (TextView) this.mContainerView.findViewById(R.id.tx_amount_title);
                tx_amount_title3.setText((CharSequence) getString(R.string.release_amount));

                TextViewWithCustomFont tx_node_name3 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_node_name);
                tx_node_name3.setText((CharSequence) nodeName);

                TextViewWithCustomFont tx_amount3 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_amount);
                tx_amount3.setText((CharSequence) amount);

                TextView tx_coin_type3 = (TextView) this.mContainerView.findViewById(R.id.tx_coin_type);
                tx_coin_type3.setText((CharSequence) coinType);

                TextViewWithCustomFont tx_fee_amount3 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_fee_amount);
                tx_fee_amount3.setText((CharSequence) feeAmount);

                TextView tx_fee_coin_type3 = (TextView) this.mContainerView.findViewById(R.id.tx_fee_coin_type);
                tx_fee_coin_type3.setText((CharSequence) coinType);

                // now in seconds plus 21 days
                long arrivalTime = System.currentTimeMillis() / 1000 + (3600 * 24 * 21);
                // TimeUtils.formatTimestamp gets seconds, not milliseconds: 3600 * 24 * 21 =
                // 1,814,400 seconds, so a current time of 1,700,000,000 s gives 1,701,814,400 s;
                // the product fits easily in an int.
                TextViewWithCustomFont tx_expect_arrival_time2 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_expect_arrival_time);
                tx_expect_arrival_time2.setText((CharSequence) TimeUtils.formatTimestamp(arrivalTime));

                TextView tx_expect_arrival_title = (TextView) this.mContainerView.findViewById(R.id.tx_expect_arrival_title);
                // The extra row's title and container are made visible only in the undelegate,
                // begin-redelegate and redelegate cases; the other cases never touch their
                // visibility.
                tx_expect_arrival_title.setVisibility(View.VISIBLE);

                RelativeLayout rl_expect_container = (RelativeLayout) this.mContainerView.findViewById(R.id.rl_expect_container);
                rl_expect_container.setVisibility(View.VISIBLE);

                break;
            // Begin-redelegate relabels the rows: the node row becomes the origin node, the amount
            // row shows the new node name, the fee row shows the amount, and the extra row shows
            // the fee.
            case "cosmos-sdk/MsgBeginRedelegate":


                TextView tx_delegate_business_title4 = (TextView) this.mContainerView.findViewById(R.id.tx_delegate_business_title);
                tx_delegate_business_title4.setText((CharSequence) getString(R.string.transfer_delegate));

                // Only this case changes the node row title, so the other cases keep the title the
                // layout was inflated with.
                TextView tx_node_name_title = (TextView) this.mContainerView.findViewById(R.id.tx_node_name_title);
                tx_node_name_title.setText((CharSequence) getString(R.string.origin_node));

                TextViewWithCustomFont tx_node_name4 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_node_name);
                tx_node_name4.setText((CharSequence) nodeName);

                TextView tx_amount_title4 = (TextView) this.mContainerView.findViewById(R.id.tx_amount_title);
                tx_amount_title4.setText((CharSequence) getString(R.string.new_node));

                TextViewWithCustomFont tx_amount4 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_amount);
                // The amount value view holds targetNode here, not a number, because its title was
                // just set to new_node.
                tx_amount4.setText((CharSequence) targetNode);

                TextView tx_fee_title = (TextView) this.mContainerView.findViewById(R.id.tx_fee_title);
                // The fee row title is set to the delegate_amount label because its value view
                // below shows amount rather than feeAmount.
                tx_fee_title.setText((CharSequence) getString(R.string.delegate_amount));

                TextViewWithCustomFont tx_fee_amount4 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_fee_amount);
                tx_fee_amount4.setText((CharSequence) amount);

                TextView tx_fee_coin_type4 = (TextView) this.mContainerView.findViewById(R.id.tx_fee_coin_type);
                tx_fee_coin_type4.setText((CharSequence) coinType);

                TextView tx_expect_arrival_title2 = (TextView) this.mContainerView.findViewById(R.id.tx_expect_arrival_title);
                // The expected-arrival title is set to the trade_fee label, and its value view
                // shows feeAmount with coinType as the unit.
                tx_expect_arrival_title2.setText((CharSequence) getString(R.string.trade_fee));

                TextViewWithCustomFont tx_expect_arrival_time3 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_expect_arrival_time);
                tx_expect_arrival_time3.setText((CharSequence) feeAmount);

                TextView tx_arrival_coin_type = (TextView) this.mContainerView.findViewById(R.id.tx_arrival_coin_type);
                tx_arrival_coin_type.setText((CharSequence) coinType);

                // Uses the same title view fetched above, so making it visible has to follow the
                // setText call on that view.
                tx_expect_arrival_title2.setVisibility(View.VISIBLE);

                RelativeLayout rl_expect_container2 = (RelativeLayout) this.mContainerView.findViewById(R.id.rl_expect_container);
                rl_expect_container2.setVisibility(View.VISIBLE);

                break;
            // The usual rows hold amount and fee, and the extra row shows an expected total
            // delegation.
            case "cosmos-sdk/MsgRedelegate":

                TextView tx_delegate_business_title5 = (TextView) this.mContainerView.findViewById(R.id.tx_delegate_business_title);
                tx_delegate_business_title5.setText((CharSequence) getString(R.string.repeat_profit));

                TextView tx_amount_title5 = (TextView) this.mContainerView.findViewById(R.id.tx_amount_title);
                tx_amount_title5.setText((CharSequence) getString(R.string.repeat_amount));

                TextViewWithCustomFont tx_node_name5 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_node_name);
                tx_node_name5.setText((CharSequence) nodeName);

                TextViewWithCustomFont tx_amount5 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_amount);
                tx_amount5.setText((CharSequence) amount);

                TextView tx_coin_type5 = (TextView) this.mContainerView.findViewById(R.id.tx_coin_type);
                tx_coin_type5.setText((CharSequence) coinType);

                TextViewWithCustomFont tx_fee_amount5 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_fee_amount);
                tx_fee_amount5.setText((CharSequence) feeAmount);

                TextView tx_fee_coin_type5 = (TextView) this.mContainerView.findViewById(R.id.tx_fee_coin_type);
                tx_fee_coin_type5.setText((CharSequence) coinType);
                TextView tx_expect_arrival_title3 = (TextView) this.mContainerView.findViewById(R.id.tx_expect_arrival_title);
                tx_expect_arrival_title3.setText((CharSequence) getString(R.string.expected_total_delegate));

                // With no staking, null is passed as the share, and the result depends on how
                // BigDecimalUtil.add handles a null second operand.
                String expectTotalDelegate = BigDecimalUtil.add(amount, staking == null ? null : staking.getShare());
                TextViewWithCustomFont tx_expect_arrival_time4 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_expect_arrival_time);
                // The combined value is passed through BigDecimalUtil.format before display, while
                // the other cases show amount and feeAmount exactly as they were given.
                tx_expect_arrival_time4.setText((CharSequence) BigDecimalUtil.format(expectTotalDelegate));

                TextView tx_arrival_coin_type2 = (TextView) this.mContainerView.findViewById(R.id.tx_arrival_coin_type);
                tx_arrival_coin_type2.setText((CharSequence) coinType);

                tx_expect_arrival_title3.setVisibility(View.VISIBLE);

                RelativeLayout rl_expect_container3 = (RelativeLayout) this.mContainerView.findViewById(R.id.rl_expect_container);
                rl_expect_container3.setVisibility(View.VISIBLE);

                break;
            // Reward withdrawal fills only the usual rows and never touches the extra row.
            case "cosmos-sdk/MsgWithdrawDelegationReward":

                TextView tx_delegate_business_title6 = (TextView) this.mContainerView.findViewById(R.id.tx_delegate_business_title);
                tx_delegate_business_title6.setText((CharSequence) getString(R.string.extract_profit));

                TextView tx_amount_title6 = (TextView) this.mContainerView.findViewById(R.id.tx_amount_title);
                tx_amount_title6.setText((CharSequence) getString(R.string.extract_amount));

                TextViewWithCustomFont tx_node_name6 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_node_name);
                tx_node_name6.setText((CharSequence) nodeName);

                TextViewWithCustomFont tx_amount6 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_amount);
                tx_amount6.setText((CharSequence) amount);

                TextView tx_coin_type6 = (TextView) this.mContainerView.findViewById(R.id.tx_coin_type);
                tx_coin_type6.setText((CharSequence) coinType);

                TextViewWithCustomFont tx_fee_amount6 = (TextViewWithCustomFont) this.mContainerView.findViewById(R.id.tx_fee_amount);
                tx_fee_amount6.setText((CharSequence) feeAmount);

                TextView tx_fee_coin_type6 = (TextView) this.mContainerView.findViewById(R.id.tx_fee_coin_type);
                tx_fee_coin_type6.setText((CharSequence) coinType);

                break;
        }
    }


    /**
     * Raw HashMap that this class only ever clears; clearViewCache is public, so other callers can
     * also empty it.
     */
    private HashMap viewCache;

    /**
     * Does nothing while viewCache is still null, so it can be called before anything has been
     * cached.
     */
    public void clearViewCache() {

        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Runs the base teardown first and then drops cached entries, so nothing in the cache outlives
     * the destroyed view hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
