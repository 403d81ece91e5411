/*
 * A centered confirmation dialog that shows a tip text from its caller and, when its confirm
 * button is tapped, closes itself and then calls an optional listener. The tip is passed in
 * through the constructor and applied in initializeViews, and the confirm button is wired in
 * registerListener. Both constructors clear the base dialog's mCanceledOnPressKeyBack and
 * mCanceledTouchOutside flags.
 */
package com.dallavan.wallet.main.wallet.coinmanage;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;

/**
 * Desc 隐藏资产二次确认弹框.
 */
@SuppressLint("ValidFragment")
public final class RemoveCoinConfirmDialog extends BaseDialog {
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    /**
     * Text for the tx_base_alert_tips view. It stays null when the no-argument constructor is
     * used, so setText then receives null.
     */
    private CharSequence tips;
    private RemoveCoinConfirmDialog.OnConfirmClickListener listener;

    public RemoveCoinConfirmDialog() {
        mCanceledOnPressKeyBack = false;
        mCanceledTouchOutside = false;
    }

    @SuppressLint("ValidFragment")
    public RemoveCoinConfirmDialog(CharSequence tips) {
        super();
        this.tips = tips;

        mCanceledOnPressKeyBack = false;
        mCanceledTouchOutside = false;
    }

    /**
     * Call this before the user can tap confirm. A null or never-set listener means confirming
     * only dismisses the dialog.
     */
    public void setListener(RemoveCoinConfirmDialog.OnConfirmClickListener onConfirmClickListener) {
        listener = onConfirmClickListener;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_remove_coin_confirm;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    protected int getPadding() {
        return 0;
    }

    @Override
    public void registerListener() {
        super.registerListener();
        ((TextView) mContainerView.findViewById(R.id.tx_confirm)).setOnClickListener(v -> {
            // Dismissal is requested first and the listener is called afterwards, so the callback
            // runs once the dialog is already closing.
            dismiss();
            if (listener != null) {
                listener.onConfirmClick();
            }
        });
    }

    @Override
    public void initializeViews(android.view.View contentView) {
        super.initializeViews(contentView);
        ((TextView) mContainerView.findViewById(R.id.tx_base_alert_tips)).setText(tips);
    }
}
