/*
 * Shows a centered confirmation dialog about backing up the mnemonic, with a single confirm
 * button. initializeViews looks up the button and registerListener attaches its click handler, so
 * it dereferences confirmView and depends on initializeViews having run first. A confirm tap that
 * passes the fast-click check dismisses the dialog and then notifies the optional
 * BackUpConfirmListener.
 */
package com.dallavan.wallet.main.wallet;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

import utils.ClickUtils;
import utils.DensityUtils;

public class BackUpMnemonicDialog extends BaseDialog {
    private TextView confirmView;
    private BackUpConfirmListener listener;

    public BackUpMnemonicDialog() {
    }

    public void setListener(BackUpConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_back_up_mnemonic;
    }

    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
        confirmView = view.findViewById(R.id.tv_confirm);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps flagged by ClickUtils are ignored, so the dialog stays open and the
                // listener is not called twice.
                if (ClickUtils.isFastClick())
                    return;

                // The dialog closes whether or not a listener is set.
                dismiss();
                if (listener != null)
                    listener.onConfirmClick();
            }
        });
    }

    @Override
    protected int getWindowAnimation() {
        // Returns 0 in place of an animation resource id.
        return 0;
    }

    @Override
    protected int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    protected void setDialogPaddingParams(DialogPaddingParams dialogPaddingParams) {
        // A 42dp inset on each side, wider than the option dialog's 10dp, keeps the centered
        // dialog narrower than the screen.
        dialogPaddingParams.left = DensityUtils.dp(42.0F);
        dialogPaddingParams.right = DensityUtils.dp(42.0F);
    }

    public interface BackUpConfirmListener {
        void onConfirmClick();
    }
}
