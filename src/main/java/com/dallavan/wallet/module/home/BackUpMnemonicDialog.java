/*
 * Shows a centered dialog from dialog_backup_mnemonic whose confirm button only closes it.
 * initializeViews looks up the button and registerListener attaches the click handler, so
 * registerListener depends on initializeViews having run first.
 */
package com.dallavan.wallet.module.home;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.ClickUtil;

public class BackUpMnemonicDialog extends BaseDialog {
    public TextView confirmButton;

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_backup_mnemonic;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    private void onConfirmClicked(View v) {
        // Clicks that ClickUtil.isFastClick flags are ignored, so a rapid repeat tap is dropped
        // instead of dismissing again.
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        dismiss();
    }

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
        confirmButton = view.findViewById(R.id.tv_confirm);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
    }
}
