/*
 * Shows a centred dialog with an optional title and message, a tip line, a confirm button and a
 * cancel button that can be turned off. The texts and the showCancelButton choice come from the
 * constructor, and the confirm listener comes from the chained setter. onViewCreated fills and
 * styles the views, and confirming dismisses the dialog and then calls the listener.
 */
package com.dallavan.wallet.module.wallet.addressbook.backup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.util.TextUtil;

public class MsgWithTipDialog extends BaseDialog {
    public View divider;
    public TextView confirmButton;
    public TextView titleView;

    public String title;
    public String message;
    public final String tip;
    public final String cancelText;
    public final String confirmText;
    public final boolean cancelable = false;
    /**
     * Overwritten by the constructor argument. The Boolean parameter is unboxed there, so passing
     * null throws NullPointerException.
     */
    public boolean showCancelButton = true;

    public View.OnClickListener clickListener;
    public TextView messageView;
    public TextView tipView;
    public TextView cancelButton;

    public MsgWithTipDialog(String title, String message, String tip, String confirmText, String cancelText, Boolean showCancelButton) {
        this.title = title;
        this.message = message;
        this.tip = tip;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.showCancelButton = showCancelButton;
    }

    /**
     * Read only when confirm is clicked, so it can be set after the dialog is shown.
     */
    public MsgWithTipDialog setConfirmClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_with_tip;
    }

    @Override
    public int getDialogStyle() {
        return R.style.MessageDialogStyle;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_dialog_message);
        tipView = view.findViewById(R.id.tv_dialog_tip);
        confirmButton = view.findViewById(R.id.tv_dialog_btn_confirm);
        cancelButton = view.findViewById(R.id.dialog_cancel_text);
        divider = view.findViewById(R.id.divider);

        if (LanguageUtil.INSTANCE.isEnglish()) {
            confirmButton.setLetterSpacing(0);
            if (mCancelDialogView instanceof TextView) {
                ((TextView) mCancelDialogView).setLetterSpacing(0);
            }
        }

        // An empty title or message removes that view, whereas an empty tip leaves tipView showing
        // its layout text.
        if (TextUtil.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (TextUtil.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        if (!TextUtil.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtil.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtil.isEmpty(tip)) {
            tipView.setText(tip);
        }


        // Default confirm background, replaced below when the cancel button is hidden.
        confirmButton.setBackgroundResource(2131231486);

        confirmButton.setOnClickListener(view1 -> onConfirmClick(view1));

        // Hiding needs both showCancelButton false and a non-null mCancelDialogView from the base
        // class. Then the divider is hidden too, and confirm gets its single-button background and
        // text colour.
        if (!showCancelButton) {
            if (mCancelDialogView != null) {
                mCancelDialogView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                confirmButton.setBackgroundResource(2131231503);
                confirmButton.setTextColor(getResources().getColor(2131100499));
            }
        }
    }

    /**
     * Fast repeated taps are ignored. The dialog is dismissed before the listener runs, and with a
     * null listener confirming only dismisses.
     */
    private void onConfirmClick(View view) {
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
