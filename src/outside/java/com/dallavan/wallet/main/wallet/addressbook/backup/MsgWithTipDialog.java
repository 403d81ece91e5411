/*
 * Builds a centered message dialog with a title, a message, an extra tip text and confirm and
 * cancel buttons, and the cancel side can be removed. The constructor stores the texts and the
 * flag, and onViewCreated applies them to the inflated views. onConfirmClick dismisses the dialog
 * and then calls the optional confirm listener.
 */
package com.dallavan.wallet.main.wallet.addressbook.backup;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;

import util.ClickUtils;
import util.StringUtils;

import language.LanguageUtil;

/**
 * Describe :带提示文本的对话框
 */
public class MsgWithTipDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView tipTextView;
    private TextView confirmButton;
    private TextView cancelView;
    /**
     * Holds the view with id button_divider. It is hidden together with the cancel view when
     * showCancelButton is false.
     */
    private View tipView;
    private boolean showCancelButton = true;

    //标题内容
    private String title = "";
    //提示内容
    private String message = "";

    private final String tipText;
    //确认按钮文本
    private final String confirmText;
    //取消按钮文本
    private final String cancelText;

    //确定按钮点击
    private View.OnClickListener confirmClickListener;

    /**
     * showCancelButton is a Boolean unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public MsgWithTipDialog(String title, String msg, String tipText, String confirmText, String cancelText,
                            Boolean showCancelButton) {
        this.title = title;
        this.message = msg;
        this.tipText = tipText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.showCancelButton = showCancelButton;
    }

    public MsgWithTipDialog setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }

    /**
     * View布局填充
     *
     * @return 布局文件ID
     */
    @Override
    protected int getContentLayoutId() {
        return 2131493036;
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
    protected int getDialogStyle() {
        return 2131820769;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tx_title);
        messageView = view.findViewById(R.id.tx_msg);
        tipTextView = view.findViewById(R.id.tx_tip);
        confirmButton = view.findViewById(R.id.confirm_button);
        cancelView = view.findViewById(R.id.cancel_button);
        tipView = view.findViewById(R.id.button_divider);

        if (LanguageUtil.isEnglish()) {
            confirmButton.setLetterSpacing(0);
            if (mCancelDialogView instanceof TextView) {
                ((TextView) mCancelDialogView).setLetterSpacing(0);
            }
        }

        // An empty title or message hides its view. Empty confirm, cancel or tip text keeps the
        // layout's default text.
        if (StringUtils.isEmpty(this.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(this.title);
        }
        if (StringUtils.isEmpty(this.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(this.message);
        }
        if (!StringUtils.isEmpty(this.confirmText)) {
            confirmButton.setText(this.confirmText);
        }
        if (!StringUtils.isEmpty(this.cancelText)) {
            cancelView.setText(this.cancelText);
        }
        if (!StringUtils.isEmpty(this.tipText)) {
            tipTextView.setText(this.tipText);
        }
        confirmButton.setBackgroundResource(2131231150);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // With the cancel button off, the base dialog's cancel view and the divider are hidden.
        // The confirm button also gets a different background. This call comes after the one
        // above, so it wins.
        if (!showCancelButton && mCancelDialogView != null) {
            mCancelDialogView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            confirmButton.setBackgroundResource(2131231223);
        }
    }

    /**
     * Fast repeat clicks are ignored. The dialog is dismissed before the confirm listener, if any,
     * runs with the clicked view.
     */
    private void onConfirmClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        dismiss();
        if (confirmClickListener != null) {
            confirmClickListener.onClick(view);
        }
    }

}
