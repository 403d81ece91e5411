/*
 * A centred dialog with a single OK button, set so that neither the back key nor a tap outside
 * cancels it. Pressing OK ignores rapid repeat taps, dismisses the dialog, and then calls the
 * optional ConfirmListener. Callers attach the listener with setConfirmListener.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.ClickUtil;

public class MnemonicRemindDialog extends BaseDialog {
    private TextView okButton;

    private ConfirmListener listener;

    public MnemonicRemindDialog() {
        mCanceledOnPressKeyBack = false;
        mCanceledTouchOutside = false;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_mnemonic_remind;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
        okButton = view.findViewById(R.id.button_ok);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped, so a double tap cannot dismiss twice or call
                // onConfirm twice.
                if (ClickUtil.isFastClick(view)) {
                    return;
                }
                // The dialog is dismissed before the callback runs, so the listener acts with the
                // dialog already closed.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * The listener may be left null; OK then only closes the dialog.
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        public void onConfirm();
    }
}
