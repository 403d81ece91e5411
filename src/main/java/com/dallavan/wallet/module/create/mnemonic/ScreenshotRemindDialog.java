/*
 * Shows a centred reminder dialog from the dialog_screenshot_remind layout, which closes when its
 * confirm view is tapped. registerListener uses confirmView, and initializeViews is what looks it
 * up, so initializeViews has to run first or the listener call hits null.
 */
package com.dallavan.wallet.module.create.mnemonic;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.ClickUtil;

public class ScreenshotRemindDialog extends BaseDialog {
    public TextView confirmView;

    public ScreenshotRemindDialog() {
        super();
        // Neither the back key nor a tap outside cancels this dialog, so tapping the confirm view
        // is its own way to close.
        mCanceledOnPressKeyBack = false;
        mCanceledTouchOutside = false;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_screenshot_remind;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
        confirmView = view.findViewById(R.id.tv_confirm);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        confirmView.setOnClickListener(it -> onConfirmClick(it));
    }

    private void onConfirmClick(View view) {
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        dismiss();
    }
}
