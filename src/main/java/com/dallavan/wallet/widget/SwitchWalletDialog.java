/*
 * Shows a centered two-button dialog from dialog_switch_wallet, using the title and message given
 * at construction. Confirm and cancel each pass a fast-click check, dismiss the dialog, and then
 * notify clickListener or the listener registered through setCancelListener. The no-arg
 * constructor, which the other constructor chains to, turns off cancelling by outside touch and
 * the back key. onViewCreated copies the text into the views, so it must be set before showing.
 */
package com.dallavan.wallet.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener;

public class SwitchWalletDialog extends BaseDialog {
    public View.OnClickListener clickListener;
    public TextView titleView;
    public TextView messageView;
    public TextView confirmButton;
    public TextView cancelButton;
    public String title = "";
    public String message = "";

    public SwitchWalletDialog() {
        mCanceledTouchOutside = false;
        mCanceledOnPressKeyBack = false;
    }

    /**
     * Dismisses first, then forwards the tapped view to clickListener when one is set.
     */
    private void onConfirmClick(View v) {
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        dismiss();
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }

    /**
     * Cancel is wired in this class, and it uses the same fast-click check and dismiss-first order
     * as confirm.
     */
    public final void onCancelClick(View v) {
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        dismiss();

        // Calls the cancel listener when one has been set.
        if (null != mOnCancelListener) {
            mOnCancelListener.onCancel();
        }
    }

    /**
     * Stores the listener in the base class, where onCancelClick reads it back as
     * mOnCancelListener.
     */
    public SwitchWalletDialog setCancelListener(OnDialogCancelListener l) {
        super.setOnCancelListener(l);
        return this;
    }

    public SwitchWalletDialog setClickListener(View.OnClickListener l) {
        clickListener = l;
        return this;
    }

    public SwitchWalletDialog(String title, String message) {
        this();
        this.title = title;
        this.message = message;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_switch_wallet;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogStyle() {
        return R.style.MessageDialogStyle;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        titleView = v.findViewById(R.id.tv_switch_wallet_tips);
        messageView = v.findViewById(R.id.tv_switch_wallet_content);
        confirmButton = v.findViewById(R.id.confirm_text);
        cancelButton = v.findViewById(R.id.title_text);

        // In English, letter spacing is reset to 0 on confirm and on the base class's cancel view
        // when that view is a TextView.
        if (LanguageUtil.INSTANCE.isEnglish()) {
            confirmButton.setLetterSpacing(0F);
            if (mCancelDialogView instanceof TextView){
                ((TextView) mCancelDialogView).setLetterSpacing(0F);
            }
        }

        // Text is set with no empty check, so an empty title leaves a visible but blank view.
        titleView.setText(title);
        messageView.setText(message);

        confirmButton.setOnClickListener(
                v1 -> {
                    onConfirmClick(v1);
                });
        // cancelButton is the view found by title_text; tapping it goes through onCancelClick.
        cancelButton.setOnClickListener(
                v12 -> {
                    onCancelClick(v12);
                });
    }
}
