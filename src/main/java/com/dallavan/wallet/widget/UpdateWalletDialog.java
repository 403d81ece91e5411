/*
 * Asks for the wallet password in a centered dialog and hands the trimmed entry to a listener.
 * initializeViews gives the password field focus so typing can start at once. registerListener
 * wires the positive button: an empty entry shows a toast and keeps the dialog open; otherwise the
 * dialog is dismissed and the password goes to the listener, which uses InputPwdDialog's password
 * callback type.
 */
package com.dallavan.wallet.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.ToastUtil;

public class UpdateWalletDialog extends BaseDialog {
    private EditText pwdInput;
    private TextView confirmTextView;
    private InputPwdDialog.OnPasswordListener confirmListener;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_update_wallet;
    }

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
        pwdInput = view.findViewById(R.id.et_pwd);
        confirmTextView = view.findViewById(R.id.tx_base_alert_positive);
        // Making the field focusable both ways before requestFocus lets the focus request take
        // effect.
        pwdInput.setFocusable(true);
        pwdInput.setFocusableInTouchMode(true);
        pwdInput.requestFocus();
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @Override
    public int getDialogStyle() {
        return R.style.Input_Pwd_Dialog;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void registerListener() {
        super.registerListener();
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an entry of only spaces count as empty, and " abc " is passed on
                // as "abc".
                String pwd = pwdInput.getText().toString().trim();
                if (TextUtil.isEmpty(pwd)) {
                    ToastUtil.show(getString(R.string.please_input_wallet_pwd));
                    // Returning here leaves the dialog open so the user can retry.
                    return;
                }
                // Dismissing before the callback closes the dialog even if the listener opens
                // another screen.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onPassword(pwd);
                }
            }
        });

    }

    public void setListener(InputPwdDialog.OnPasswordListener listener) {
        confirmListener = listener;
    }

}
