/*
 * Builds a centered dialog with a title, a message, a checkbox and confirm and cancel buttons,
 * using texts given to the constructor. Callers chain the setters and then show it. onViewCreated
 * fills the views from the stored texts and wires the listeners. onConfirmClick closes the dialog
 * before running the caller's confirm listener.
 */
package com.dallavan.wallet.main.wallet.addressbook.backup;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;

import util.ClickUtils;
import util.StringUtils;

import language.LanguageUtil;

/**
 * Describe :带复选框的对话框
 */
public class CheckboxDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private AppCompatCheckBox checkBox;

    //标题内容
    private String title = "";
    //提示内容
    private String message = "";

    private final String checkBoxText;
    //确认按钮文本
    private final String confirmText;
    //取消按钮文本
    private final String cancelText;

    //复选框点击
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    //确定按钮点击
    private View.OnClickListener confirmClickListener;

    public CheckboxDialog(String title, String msg, String checkBoxText, String confirmText, String cancelText) {
        this.title = title;
        this.message = msg;
        this.checkBoxText = checkBoxText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    /**
     * This is read in onViewCreated, so it must be set before the dialog's view is created; a
     * later call does not reach the shown checkbox.
     */
    public CheckboxDialog setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
        return this;
    }

    /**
     * This is read at click time, so setting it after the dialog is shown still takes effect; it
     * returns this for chaining.
     */
    public CheckboxDialog setConfirmClickListener(View.OnClickListener confirmClickListener) {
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
        return 2131493035;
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
        checkBox = view.findViewById(R.id.checkbox);
        confirmButton = view.findViewById(R.id.confirm_button);
        cancelButton = view.findViewById(R.id.cancel_button);
        view.findViewById(R.id.button_divider);

        // For English, the letter spacing of the confirm button is reset to 0. The base dialog's
        // cancel view gets the same reset when it is a TextView.
        if (LanguageUtil.isEnglish()) {
            confirmButton.setLetterSpacing(0);
            if (mCancelDialogView instanceof TextView) {
                ((TextView) mCancelDialogView).setLetterSpacing(0);
            }
        }

        // An empty title or message hides its view. Empty button or checkbox texts hide nothing
        // and leave the layout's own text in place.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (StringUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        if (!StringUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!StringUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!StringUtils.isEmpty(checkBoxText)) {
            checkBox.setText(checkBoxText);
        }
        confirmButton.setBackgroundResource(2131231150);
        confirmButton.setOnClickListener(CheckboxDialog.this::onConfirmClick);
        // If no listener was set, none is attached, and checkbox changes are not reported to the
        // caller.
        if (checkedChangeListener != null) {
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * A fast repeat click is ignored. Otherwise the dialog is dismissed first, and then the
     * listener, if any, runs with the confirm button view.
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
