/*
 * A centered confirmation dialog built on BaseDialog, using the dialog_out_boundary layout with
 * 42dp side padding. Its confirm and cancel buttons both only dismiss it. initializeViews looks up
 * the two buttons, and registerListener then routes their clicks to onClick, so registerListener
 * depends on initializeViews having run first.
 */
package com.dallavan.wallet.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

public class BackupMnemonic4UpdateDialog extends BaseDialog {

    public TextView confirmButton;
    public TextView cancelButton;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_out_boundary;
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
    public void setDialogPaddingParams(DialogPaddingParams dialogPaddingParams) {
        // ScreenUtil.dp2px converts the 42dp inset on each side into pixels for the current screen
        // density.
        dialogPaddingParams.left = ScreenUtil.dp2px(42f);
        dialogPaddingParams.right = ScreenUtil.dp2px(42f);
    }

    @Override
    public void initializeViews(View view) {

        super.initializeViews(view);

        confirmButton = view.findViewById(R.id.confirm_btn);
        cancelButton = view.findViewById(R.id.cancel_btn);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both cases behave the same way: ignore a rapid repeat click, otherwise close the dialog.
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Returning early on a fast click leaves the dialog open.
                if (ClickUtil.isFastClick(view))
                    return;

                dismiss();
                break;
            case R.id.cancel_btn:
                if (ClickUtil.isFastClick(view))
                    return;

                dismiss();
                break;
        }
    }

    @Override
    public void registerListener() {

        super.registerListener();

        // Both fields are assigned in initializeViews, so calling this before that would
        // dereference null.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
