/*
 * A small menu for one token that offers share, switch-address and UTXO actions and reports the
 * chosen one through OnMoreOperateListener. Companion.newInstance stores the token in the fragment
 * arguments, and requestDatas reads it back. The switch and UTXO rows and their dividers are shown
 * only when ReceiptAddressStore supports the token, and hidden otherwise. registerListener routes
 * all three rows to onClick, which closes the dialog and then calls the listener if one was set.
 */
package com.dallavan.wallet.main.wallet.receipt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.common.DensityUtils;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReceiptMoreOperateDialog extends BaseDialog {

    /**
     * Create dialogs through Companion.newInstance so the token reaches requestDatas through the
     * arguments.
     */
    public static final Companion Companion = new Companion(null);
    private TokenItem tokenItem;
    /**
     * May stay null; onClick checks it before each call.
     */
    private OnMoreOperateListener listener;

    public static interface OnMoreOperateListener {
        public void onUtxoClick();
        public void onSwitchAddressClick();
        public void onShareClick();
    }

    public final void setOnMoreOperateListener(OnMoreOperateListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_receipt_operate;
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();
        Bundle arguments = this.getArguments();
        // Without arguments or a token, the rows keep the visibility they have in the layout.
        if (arguments == null) {
            return;
        }
        this.tokenItem = (TokenItem) arguments.getSerializable("tokenItem");
        TokenItem item = this.tokenItem;
        if (item == null) {
            return;
        }
        View divider;
        // Supported tokens show the switch and UTXO rows with both dividers; the else branch hides
        // all four.
        if (ReceiptAddressStore.isSupported(item)) {
            TextView textView = (TextView) this.mContainerView.findViewById(R.id.tx_switch_address);
            textView.setVisibility(0);
            textView = (TextView) this.mContainerView.findViewById(R.id.tx_utxo);
            textView.setVisibility(0);
            divider = this.mContainerView.findViewById(R.id.view_divider_1);
            divider.setVisibility(0);
            divider = this.mContainerView.findViewById(R.id.view_divider_2);
            divider.setVisibility(0);
        } else {
            ((TextView) this.mContainerView.findViewById(R.id.tx_switch_address)).setVisibility(8);
            ((TextView) this.mContainerView.findViewById(R.id.tx_utxo)).setVisibility(8);
            this.mContainerView.findViewById(R.id.view_divider_1).setVisibility(8);
            this.mContainerView.findViewById(R.id.view_divider_2).setVisibility(8);
        }

    }

    @Override
    protected void registerListener() {
        super.registerListener();
        ((TextView) this.mContainerView.findViewById(R.id.tx_share)).setOnClickListener(this);
        ((TextView) this.mContainerView.findViewById(R.id.tx_switch_address)).setOnClickListener(this);
        ((TextView) this.mContainerView.findViewById(R.id.tx_utxo)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null view leaves viewId null, so no branch matches and only the base handling runs.
        super.onClick(v);
        Integer viewId;
        if (v == null) {
            viewId = null;
        } else {
            viewId = v.getId();
        }
        int id = R.id.tx_share;
        if (viewId != null && viewId == id) {
            // The dialog is dismissed before the listener check, so it closes even when no
            // listener was set.
            this.dismiss();
            OnMoreOperateListener operateListener = this.listener;
            if (operateListener == null) {
                return;
            }
            operateListener.onShareClick();
        } else {
            id = R.id.tx_switch_address;
            if (viewId != null && viewId == id) {
                this.dismiss();
                OnMoreOperateListener operateListener = this.listener;
                if (operateListener == null) {
                    return;
                }
                operateListener.onSwitchAddressClick();
            } else {
                id = R.id.tx_utxo;
                if (viewId != null && viewId == id) {
                    this.dismiss();
                    OnMoreOperateListener operateListener = this.listener;
                    if (operateListener == null) {
                        return;
                    }
                    operateListener.onUtxoClick();
                }
            }
        }
    }


    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams dialogPaddingParams = new DialogPaddingParams();
        // Sets 10dp of horizontal and vertical padding around the dialog.
        dialogPaddingParams.horizontal = DensityUtils.dp2px(10.0F);
        dialogPaddingParams.vertical = DensityUtils.dp2px(10.0F);
        return dialogPaddingParams;
    }

    public final static class Companion {
        public final ReceiptMoreOperateDialog newInstance(TokenItem tokenItem) {
            ReceiptMoreOperateDialog dialog = new ReceiptMoreOperateDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("tokenItem", tokenItem);
            dialog.setArguments(bundle);
            return dialog;
        }

        private Companion() {
        }

        /**
         * The marker argument is ignored; the static Companion field is created through this
         * constructor with null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
