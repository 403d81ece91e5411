/*
 * Shows a centered warning about a transfer fee, with cancel and confirm actions. The Factory
 * stores the fee text under "feeLegal". requestDatas formats that text together with the value
 * from UuidGenerator.getMaxWarningFee into the tips view. Confirm dismisses the dialog and then
 * calls the optional OnConfirmClickListener, so the caller goes on only after that choice. Cancel
 * just dismisses.
 */
package com.dallavan.wallet.main.wallet.transfer.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

import s7.DensityUtils;
import s7.UuidGenerator;

import u9.DefaultConstructorMarker;
import u9.Intrinsics;

public final class FeeMoreThanLimitDialog extends BaseDialog {
    public static final Factory factory = new Factory(null);
    /**
     * Optional. When it is unset, confirm only dismisses the dialog.
     */
    private OnConfirmClickListener listener;

    public final void setListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams params = new DialogPaddingParams();
        // 30 dp of side padding keeps the centered dialog away from the screen edges.
        params.left = DensityUtils.dp2px(30);
        params.right = DensityUtils.dp2px(30);
        return params;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493012;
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
    public void onClick(View v) {
        Intrinsics.e(v, "v");
        int id = v.getId();
        if (id == R.id.tx_cancel) {
            dismiss();
        } else if (id == R.id.tx_base_alert_positive) {
            // The dialog is dismissed before the listener runs, so the callback sees it already
            // closing.
            dismiss();
            if (listener != null) {
                listener.onConfirmClick();
            }
        }
    }

    @Override
    protected void registerListener() {
        // Only the positive button is given this dialog as its click listener here.
        super.registerListener();
        ((TextView) mContainerView.findViewById(R.id.tx_base_alert_positive)).setOnClickListener(this);
    }



    @Override
    protected void requestDatas() {
        super.requestDatas();
        Bundle args = getArguments();
        // Missing arguments give a null fee text, which goes into the format call unchanged.
        String feeLegal = args == null ? null : args.getString("feeLegal");
        String maxWarningFee = UuidGenerator.getMaxWarningFee();
        ((TextView) mContainerView.findViewById(R.id.tx_base_alert_tips)).
                setText(getString(2131755411, feeLegal, maxWarningFee));
    }


    /**
     * Called after the user confirms, once the dialog has been dismissed.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The string is inserted into the tips text as is, with no conversion in requestDatas.
         */
        public final FeeMoreThanLimitDialog newInstance(String feeLegal) {
            Intrinsics.e(feeLegal, "feeLegal");
            FeeMoreThanLimitDialog dialog = new FeeMoreThanLimitDialog();
            Bundle bundle = new Bundle();
            bundle.putString("feeLegal", feeLegal);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
