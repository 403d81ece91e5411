/*
 * Shows a dialog with two action rows for the receive screen. It is created through
 * factory.newInstance, which puts the token into the arguments Bundle. requestDatas reads the
 * token back and hides both rows and the divider when the token has no sub-address support.
 * registerListener routes row taps to onClick, which dismisses the dialog and then calls the
 * host's OperateListener if one was set.
 */
package com.dallavan.wallet.main.wallet.receipt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import c6.AddressManager;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import s7.DensityUtils;

public final class ReceiveMoreOperateDialog extends BaseDialog {

    public static final Companion factory = new Companion();
    private OperateListener listener;
    private TokenItem tokenItem;

    public interface OperateListener {
        void onSwitchAddress();
        void onOpenUtxo();
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        // Only horizontal padding is set, at 10 dp on each side.
        DialogPaddingParams paddingParams = new DialogPaddingParams();
        paddingParams.left = DensityUtils.dp2px(10.0F);
        paddingParams.right = DensityUtils.dp2px(10.0F);
        return paddingParams;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_receive_more_operate;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The id is boxed so that a null view gives a null id and the tap falls through with no
        // action.
        Integer id = v != null ? v.getId() : null;
        // The tx_switch_address row fires onOpenUtxo and the tx_utxo row fires onSwitchAddress.
        // Each dismisses the dialog before calling the listener.
        if (id == null || id != R.id.tx_switch_address) {
            if (id != null && id == R.id.tx_utxo) {
                dismiss();
                if (listener != null) {
                    listener.onSwitchAddress();
                }
            }
        } else {
            dismiss();
            if (listener != null) {
                listener.onOpenUtxo();
            }
        }
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        TextView text = (TextView) mContainerView.findViewById(R.id.tx_switch_address);
        text.setOnClickListener(this);

        TextView text2 = (TextView) mContainerView.findViewById(R.id.tx_utxo);
        text2.setOnClickListener(this);
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();
        Bundle arguments = getArguments();
        // With no arguments or no token, the rows keep the visibility they have in the layout.
        if (arguments == null) return;
        tokenItem = (TokenItem) arguments.getSerializable("tokenItem");
        if (tokenItem == null) return;
        boolean supported = AddressManager.isAddressSupported(tokenItem);
        int visibility = supported ? View.VISIBLE : View.GONE;
        TextView text = (TextView) mContainerView.findViewById(R.id.tx_switch_address);
        text.setVisibility(visibility);
        TextView text2 = (TextView) mContainerView.findViewById(R.id.tx_utxo);
        text2.setVisibility(visibility);
        View divider = mContainerView.findViewById(R.id.view_divider_2);
        divider.setVisibility(visibility);
    }

    public final void setOperateListener(OperateListener operateListener) {
        this.listener = operateListener;
    }

    public static final class Companion {
        private Companion() { }
        /**
         * Stores the token in the arguments under tokenItem, the key that requestDatas reads.
         */
        public final ReceiveMoreOperateDialog newInstance(TokenItem tokenItem) {
            ReceiveMoreOperateDialog dialog = new ReceiveMoreOperateDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("tokenItem", tokenItem);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
