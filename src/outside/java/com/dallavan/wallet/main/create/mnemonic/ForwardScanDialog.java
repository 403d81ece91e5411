/*
 * Centred dialog with 42dp side insets and no window animation, which can be cancelled by touching
 * outside it or pressing back. A tap on the confirm text dismisses the dialog first, then passes
 * the tapped view to the listener if one is set.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

import utils.ClickUtils;
import utils.DensityUtils;

public final class ForwardScanDialog extends BaseDialog {
    private ConfirmListener listener;

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams params = new DialogPaddingParams();
        params.left = DensityUtils.dp2px(42.0F);
        params.right = DensityUtils.dp2px(42.0F);
        return params;
    }

    @Override
    protected int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493013;
    }

    {
        // The instance initializer sets these inherited flags when the dialog object is built,
        // before any of its methods run.
        mCanceledTouchOutside = true;
        mCanceledOnPressKeyBack = true;
    }

    @Override
    protected int getWindowAnimation() {
        return 0;
    }

    private static final void handleConfirmClick(ForwardScanDialog this$0, View it) {
        if (ClickUtils.isFastClick(it)) {
            return;
        }
        // Dismissing before the callback closes the dialog even when no listener is set; fast
        // repeat taps are filtered out above.
        this$0.dismiss();
        if (this$0.listener != null) {
            ConfirmListener confirmListener = this$0.listener;
            confirmListener.onConfirmClick(it);
        }
    }

    @Override
    protected void registerListener() {
        // The base registration runs first, then the confirm text inside mContainerView gets the
        // click handler.
        super.registerListener();
        ((TextView) mContainerView.findViewById(R.id.tx_2_auth))
                .setOnClickListener(view -> handleConfirmClick(this, view));
    }

    public final void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirmClick(View view);
    }
}
