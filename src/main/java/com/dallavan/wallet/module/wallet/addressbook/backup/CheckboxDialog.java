/*
 * Shows a centred dialog with an optional title and message, a checkbox, and confirm and cancel
 * buttons. The constructor fixes the texts, and the chained setters store listeners before the
 * dialog is shown. onViewCreated finds the views, hides an empty title or message, replaces
 * default button and checkbox texts only when non-empty ones were given, and wires the listeners.
 * Confirming dismisses the dialog and then calls the stored listener.
 */
package com.dallavan.wallet.module.wallet.addressbook.backup;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.util.TextUtil;

public class CheckboxDialog extends BaseDialog {
    public View divider;
    public TextView confirmButton;
    public TextView titleView;

    public String title;
    public String message;
    public final String cancelText;
    public final String confirmText;
    public final String checkBoxText;
    public final boolean cancelable = false;

    /**
     * Read at click time in onConfirmClick, so it may be set or replaced while the dialog is
     * showing; when it is null, confirming only dismisses.
     */
    public View.OnClickListener clickListener;
    public TextView messageView;
    public AppCompatCheckBox checkBox;
    public TextView cancelButton;


    public CheckboxDialog(String title, String message, String checkBoxText, String confirmText, String cancelText) {
        this.title = title;
        this.message = message;
        this.checkBoxText = checkBoxText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public CheckboxDialog setConfirmClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Attached to the checkbox only inside onViewCreated, so it must be set before the view is
     * created; a later call does not reach the displayed checkbox.
     */
    public CheckboxDialog setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
        return this;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_with_checkbox;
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_dialog_message);
        checkBox = view.findViewById(R.id.checkbox);
        confirmButton = view.findViewById(R.id.tv_dialog_btn_confirm);
        cancelButton = view.findViewById(R.id.dialog_cancel_text);
        divider = view.findViewById(R.id.divider);

        // In English, the confirm button and the base class's cancel view have their letter
        // spacing set to 0.
        if (LanguageUtil.INSTANCE.isEnglish()) {
            confirmButton.setLetterSpacing(0);
            if (mCancelDialogView instanceof TextView) {
                ((TextView) mCancelDialogView).setLetterSpacing(0);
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

        // Empty texts keep whatever the layout defines for the button or checkbox.
        if (!TextUtil.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtil.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtil.isEmpty(checkBoxText)) {
            checkBox.setText(checkBoxText);
        }

        confirmButton.setBackgroundResource(2131231486);
        confirmButton.setTextColor(getResources().getColor(2131100496));
        cancelButton.setBackgroundResource(2131231483);
        cancelButton.setTextColor(getResources().getColor(2131099779));
        confirmButton.setOnClickListener(view1 -> onConfirmClick(view1));

        if (checkedChangeListener != null){
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }

        // Without cancel text, the base class's cancel view and the divider are hidden and confirm
        // keeps the background set above. This step is skipped when mCancelDialogView is null.
        if (TextUtil.isEmpty(cancelText)) {
            if (mCancelDialogView != null) {
                mCancelDialogView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                confirmButton.setBackgroundResource(2131231486);
            }
        }
    }

    public final void onConfirmClick(View view) {
        // Fast repeated taps are dropped. Otherwise the dialog is dismissed before the listener
        // runs, so the listener is called after dismiss has been requested.
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
}
