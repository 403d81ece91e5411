/*
 * Shows a centered dialog with an optional message that closes when its QR text view is tapped.
 * The message set through setContent is copied into the error text view only when requestDatas
 * runs, so it must be set before the dialog loads its data. Tapping dismisses the dialog first and
 * then notifies the optional close listener.
 */
package com.dallavan.wallet.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.TextUtil;

public class QRDialog extends BaseDialog {
    /**
     * Tapping this view closes the dialog.
     */
    private TextView qrTextView;
    private String content;
    /**
     * Shows the message from setContent, or the layout's own text when none was given.
     */
    private TextView errorTextView;
    private OnCloseListener closeListener;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_qr;
    }

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
        qrTextView = view.findViewById(R.id.tx_re_qr);
        errorTextView = view.findViewById(R.id.tx_qr_error);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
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
    public void registerListener() {
        super.registerListener();
        qrTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    @Override
    public void requestDatas() {
        super.requestDatas();
        // Only non-empty content replaces the text from the layout, and it is applied once.
        if (!TextUtil.isEmpty(content)) {
            errorTextView.setText(content);
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
