package com.dallavan.wallet.main.create.mnemonic;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.FastClickUtil;

/**
 * Centered reminder dialog about the mnemonic, which the user can only leave through its OK
 * button.
 */
public class MnemonicRemindDialog extends BaseDialog {
    private TextView okButton;

    private ConfirmListener listener;

    public MnemonicRemindDialog() {
        // Back key and outside touches are disabled so the reminder cannot be dismissed without
        // confirming.
        mCanceledOnPressKeyBack = false;
        mCanceledTouchOutside = false;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493024;
    }

    @Override
    protected int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimation() {
        return 0;
    }

    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
        okButton = view.findViewById(R.id.button_ok);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored so onConfirm does not run twice.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // Dismisses first, then notifies; with no listener set, the tap only closes the
                // dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface ConfirmListener {
        public void onConfirm();
    }
}
