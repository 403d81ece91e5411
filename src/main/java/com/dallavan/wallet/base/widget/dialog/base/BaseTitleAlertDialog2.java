/*
 * Builds a centred alert from a title, a cancel text and a confirm text, filled through
 * BaseTitleAlertDialog.setIfGiven so empty values keep the layout's texts. The setters only store
 * fields, so they must be called before initializeViews runs. The second view acts as the cancel
 * button and the third as the confirm button. Both dismiss the dialog, but only confirm reports
 * back, through the optional confirm listener.
 */
package com.dallavan.wallet.base.widget.dialog.base;

import android.view.Gravity;
import android.view.View;

import com.dallavan.wallet.R;
import com.dallavan.wallet.databinding.DialogBaseTitleAlert2Binding;

/**
 * An alert with a title, a cancel button and a confirm text (which may carry links). Both dismiss
 * the dialog; confirm then tells the listener.
 */
public class BaseTitleAlertDialog2 extends BaseDialog {
    private CharSequence title;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm(BaseDialog dialog);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_base_title_alert2;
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
    public void initializeViews(View contentView) {
        super.initializeViews(contentView);
        DialogBaseTitleAlert2Binding binding = DialogBaseTitleAlert2Binding.bind(contentView);
        BaseTitleAlertDialog.setIfGiven(binding.firstTextView, title);
        BaseTitleAlertDialog.setIfGiven(binding.secondTextView, cancelText);
        BaseTitleAlertDialog.setIfGiven(binding.thirdTextView, confirmText);
        // Cancel gives no callback here, so a caller cannot tell a cancel apart from any other
        // dismissal.
        binding.secondTextView.setOnClickListener(v -> dismiss());
        binding.thirdTextView.setOnClickListener(v -> {
            dismiss();
            // A missing listener still leaves confirm working as a plain close.
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
        });
    }
}
