/*
 * Builds a centered confirm dialog from the dialog_message layout. A constructor stores the title,
 * message, button texts and the danger and showCancel flags in public fields. onViewCreated reads
 * those fields only when the view is created, so they must be set before the dialog is shown. A
 * confirm tap dismisses the dialog and then passes the tapped view to clickListener. Outside
 * touches never cancel the dialog, and the back key cancels it only when the six-argument
 * constructor enables it.
 */
package com.dallavan.wallet.widget;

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
import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener;

public class MessageDialog extends BaseDialog {
    public View.OnClickListener clickListener;
    public TextView titleView;
    public TextView messageView;
    public TextView confirmButton;
    public TextView cancelButton;
    public View divider;
    /**
     * When true, both buttons get the alternate background and text-colour resources, and the
     * confirm button does again when cancel is hidden.
     */
    public boolean danger = false;
    /**
     * When false and the base class provides a cancel view, onViewCreated hides that view and the
     * divider and restyles confirm as a single button.
     */
    public boolean showCancel = true;
    /**
     * An empty title or message makes onViewCreated hide the matching TextView, so the remaining
     * content closes up.
     */
    public String title = "";
    public String message = "";
    /**
     * Left unset unless a constructor assigns it; when empty, the button keeps the text the layout
     * gives it.
     */
    public String confirmText;
    public String cancelText;

    /**
     * Every other constructor chains here first, so both cancel flags start false before any field
     * is overwritten.
     */
    public MessageDialog() {
        mCanceledTouchOutside = false;
        mCanceledOnPressKeyBack = false;
    }

    private void onButtonClick(View v) {
        // A tap that ClickUtil reports as a fast repeat is dropped, so a quick second tap does not
        // run the listener again.
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        // The dialog is dismissed before clickListener runs, so the listener never sees it still
        // showing.
        dismiss();
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }

    /**
     * Hands the listener to BaseDialog and returns this so setters can be chained; when it fires
     * is up to the base class.
     */
    public MessageDialog setCancelListener(OnDialogCancelListener l) {
        super.setOnCancelListener(l);
        return this;
    }

    public MessageDialog setClickListener(View.OnClickListener l) {
        clickListener = l;
        return this;
    }

    public MessageDialog(String title, String message) {
        this();
        this.title = title;
        this.message = message;
    }

    public MessageDialog(String title, String message, String confirmText) {
        this();
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    public MessageDialog(String title, String message, String confirmText, String cancelText) {
        this();
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        // This is the only constructor that assigns showCancel without a parameter, and it repeats
        // the default true.
        this.showCancel = true;
    }

    public MessageDialog(String title, String message, String confirmText, boolean showCancel) {
        this();
        this.showCancel = showCancel;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    /**
     * No message is taken here, so message stays "" and the message view is hidden.
     */
    public MessageDialog(boolean danger, String title, String confirmText) {
        this();
        this.danger = danger;
        this.title = title;
        this.confirmText = confirmText;
    }

    public MessageDialog(boolean danger, String title, String message, String confirmText) {
        this();
        this.danger = danger;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    public MessageDialog(
            boolean danger, String title, String message, String confirmText, boolean showCancel) {
        this();
        this.danger = danger;
        this.showCancel = showCancel;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    /**
     * cancelableOnBack replaces the back-key flag that the no-arg constructor set to false;
     * outside touches still never cancel.
     */
    public MessageDialog(
            boolean danger,
            String title,
            String message,
            String confirmText,
            boolean showCancel,
            boolean cancelableOnBack) {
        this();
        this.danger = danger;
        this.showCancel = showCancel;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.mCanceledOnPressKeyBack = cancelableOnBack;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_message;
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

    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        titleView = v.findViewById(R.id.tv_dialog_message_title);
        messageView = v.findViewById(R.id.tv_dialog_message_content);
        confirmButton = v.findViewById(R.id.confirm_text);
        cancelButton = v.findViewById(R.id.title_text);
        divider = v.findViewById(R.id.fl_dialog_message_divider);
        // In English, letter spacing is reset to 0 on confirm and on the base class's cancel view;
        // the instanceof check skips the cancel view when it is null or not a TextView.
        if (LanguageUtil.INSTANCE.isEnglish()) {
            confirmButton.setLetterSpacing(0F);
            if (mCancelDialogView instanceof TextView){
                ((TextView) mCancelDialogView).setLetterSpacing(0F);
            }
        }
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

        // The danger flag picks each button's background and the cancel text colour from fixed
        // resource IDs; the confirm text colour is the same in both cases.
        confirmButton.setBackgroundResource(
                danger ? 2131231531 : 2131231486);
        confirmButton.setTextColor(getResources().getColor(2131099729));

        cancelButton.setBackgroundResource(danger ? 2131231530 : 2131231483);
        cancelButton.setTextColor(danger ? getResources().getColor(2131100470) : getResources().getColor(2131099779));

        // Only confirm is given a click handler here; it goes through onButtonClick for the
        // fast-click check and dismiss-first order.
        confirmButton.setOnClickListener(
                v1 -> {
                    onButtonClick(v1);
                });

        // Hiding works on the base class's mCancelDialogView, not on cancelButton. When this
        // branch runs, it overrides the confirm background and text colour set above. If
        // mCancelDialogView is null, the branch is skipped even when showCancel is false.
        if (!showCancel && mCancelDialogView != null) {
            mCancelDialogView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            confirmButton.setBackgroundResource(
                    danger ? 2131231504 : 2131231503);
            confirmButton.setTextColor(danger ? getResources().getColor(2131100470) : getResources().getColor(2131100499));
        }
    }
}
