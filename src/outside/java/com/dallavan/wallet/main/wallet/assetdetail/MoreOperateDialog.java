/*
 * Shows a dialog of per-token options (staking, resource management, message signing) and passes
 * the tapped option to an OnOperateClickListener. Callers build it through FACTORY.newInstance,
 * which stores the token and trade pair as serializable arguments. requestDatas reads the token
 * back and shows or hides each option row and divider according to what TokenUtils reports the
 * token supports. registerListener sends the rows' clicks to onClick, which dismisses the dialog
 * before calling the listener, so the listener must be set before the user taps for the tap to
 * reach anyone.
 */
package com.dallavan.wallet.main.wallet.assetdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.mode.response.dex.pair.TradePair;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import kotlin.jvm.internal.Intrinsics;

import util.ClickUtils;
import util.DensityUtils;

import coin.TokenUtils;

@SuppressWarnings("unused")
public final class MoreOperateDialog extends BaseDialog {

    /**
     * Single shared factory; the private Factory constructor leaves this as the only instance.
     */
    public static final Factory FACTORY = new Factory();
    /**
     * Optional; every click path checks it for null and, when it is unset, does nothing beyond
     * dismissing.
     */
    private OnOperateClickListener onOperateClickListener;

    private TokenItem tokenItem;

    public static final class Factory {

        private Factory() {
        }

        /**
         * Packs both values under the keys "tokenItem" and "tradePair" that requestDatas reads
         * back; a null token leaves every row at its layout default.
         */
        public final MoreOperateDialog newInstance(TokenItem tokenItem, TradePair tradePair) {
            MoreOperateDialog moreOperateDialog = new MoreOperateDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("tokenItem", tokenItem);
            bundle.putSerializable("tradePair", tradePair);
            moreOperateDialog.setArguments(bundle);
            return moreOperateDialog;
        }
    }

    /**
     * Replaces any earlier listener; Intrinsics rejects a null argument with an exception rather
     * than clearing the field.
     */
    public final void setOnOperateClickListener(OnOperateClickListener onOperateClickListener) {
        Intrinsics.checkNotNullParameter(onOperateClickListener, "onOperateClickListener");
        this.onOperateClickListener = onOperateClickListener;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493020;
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        // Only the left and right insets are set, 10dp each converted to pixels; the other sides
        // keep whatever a new DialogPaddingParams holds.
        DialogPaddingParams p = new DialogPaddingParams();
        p.left = DensityUtils.dp2px(10f);
        p.right = DensityUtils.dp2px(10f);
        return p;
    }

    @Override
    protected void registerListener() {
        // Keeps BaseDialog's own listener setup, then makes this dialog the click handler for the
        // three option rows, so all of them arrive in onClick.
        super.registerListener();
        ((TextView) mContainerView.findViewById(R.id.tx_message_sign)).setOnClickListener(this);
        ((TextView) mContainerView.findViewById(R.id.tx_resource_manage)).setOnClickListener(this);
        ((TextView) mContainerView.findViewById(R.id.tx_staking)).setOnClickListener(this);
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();
        // With no arguments nothing is changed and the layout's default visibilities stay.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        tokenItem = (TokenItem) bundle.getSerializable("tokenItem");
        TradePair tradePair = (TradePair) bundle.getSerializable("tradePair");
        if (tokenItem == null) {
            return;
        }
        // The checks are tried in order and only the first match applies, so a token with staking,
        // delegation or pledge shows only the staking row even if it also supports resource
        // management or signing; if none match, nothing is changed.
        if (TokenUtils.supportsStaking(tokenItem) || TokenUtils.supportsDelegation(tokenItem) ||
                TokenUtils.supportsPledge(tokenItem)) {
            ((TextView) mContainerView.findViewById(R.id.tx_staking)).setVisibility(View.VISIBLE);
            mContainerView.findViewById(R.id.view_divider_1).setVisibility(View.GONE);
            ((TextView) mContainerView.findViewById(R.id.tx_message_sign)).setVisibility(View.GONE);
            mContainerView.findViewById(R.id.view_divider_2).setVisibility(View.GONE);
            ((TextView) mContainerView.findViewById(R.id.tx_resource_manage)).setVisibility(View.GONE);
        } else if (TokenUtils.supportsResourceManage(tokenItem)) {
            ((TextView) mContainerView.findViewById(R.id.tx_staking)).setVisibility(View.VISIBLE);
            // Resource-capable tokens show two rows, the staking row relabelled from a string
            // resource and the resource row, with only the first divider between them.
            mContainerView.findViewById(R.id.view_divider_1).setVisibility(View.VISIBLE);
            ((TextView) mContainerView.findViewById(R.id.tx_staking)).setText(
                    getString(2131756130));

            ((TextView) mContainerView.findViewById(R.id.tx_resource_manage)).setVisibility(View.VISIBLE);
            mContainerView.findViewById(R.id.view_divider_2).setVisibility(View.GONE);
            ((TextView) mContainerView.findViewById(R.id.tx_message_sign)).setVisibility(View.GONE);
        } else if (TokenUtils.supportsMessageSign(tokenItem)) {
            ((TextView) mContainerView.findViewById(R.id.tx_staking)).setVisibility(View.GONE);
            // Message signing alone: the other two rows and both dividers are hidden.
            mContainerView.findViewById(R.id.view_divider_1).setVisibility(View.GONE);
            ((TextView) mContainerView.findViewById(R.id.tx_resource_manage)).setVisibility(View.GONE);
            mContainerView.findViewById(R.id.view_divider_2).setVisibility(View.GONE);
            ((TextView) mContainerView.findViewById(R.id.tx_message_sign)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        super.onClick(v);
        // A click that ClickUtils flags as too fast is dropped before any dismissal or callback.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // Each handled case dismisses first and only then calls the listener, so the dialog closes
        // even with no listener set; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.tx_acc:
                dismiss();
                if (onOperateClickListener == null) {
                    return;
                }
                onOperateClickListener.onDetailClick(v);
                break;
            case R.id.tx_resource_manage:
                dismiss();
                if (TokenUtils.supportsResourceManage(tokenItem)) {
                    if (onOperateClickListener == null) {
                        return;
                    }
                    onOperateClickListener.onStakingClick(v);
                } else {
                    if (onOperateClickListener == null) {
                        return;
                    }
                    onOperateClickListener.onResourceManageClick(v);
                }
                break;
            case R.id.tx_staking:
                dismiss();
                if (onOperateClickListener == null) {
                    return;
                }
                onOperateClickListener.onStakingClick(v);
                break;
            case R.id.tx_message_sign:
                dismiss();
                if (onOperateClickListener == null) {
                    return;
                }
                onOperateClickListener.onMessageSignClick(v);
                break;
        }
    }

    /**
     * Callbacks for the option rows; each receives the view that was tapped.
     */
    public interface OnOperateClickListener {

        void onStakingClick(View v);

        void onResourceManageClick(View v);

        void onMessageSignClick(View v);

        void onDetailClick(View v);
    }
}
