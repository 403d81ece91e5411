/*
 * Shows a dialog with a title and an explanatory text. Factory.create stores both strings in the
 * arguments bundle under "title" and "explain", and requestDatas reads them back into the two text
 * views. A dialog built any other way shows empty text.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import utils.DensityUtils;

public final class ExpectExplainDialog extends BaseDialog {
    /**
     * Shared factory; the marker-typed constructor only forwards to the private one.
     */
    public static final Factory factory = new Factory((DefaultConstructorMarker) null);

    @Override
    protected int getContentLayoutId() {
        return 2131493027;
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams dialogPaddingParams = new DialogPaddingParams();
        // Top and bottom padding are both zero dp; the other padding fields keep their defaults.
        dialogPaddingParams.top = DensityUtils.dp(0.0f);
        dialogPaddingParams.bottom = DensityUtils.dp(0.0f);
        return dialogPaddingParams;
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();
        String str = "";
        Bundle arguments = getArguments();
        String explain;
        // A missing bundle or key yields an empty string rather than null. For example, arguments
        // without "explain" give an empty body while the title still loads.
        if (arguments == null || (explain = arguments.getString("explain")) == null) {
            explain = "";
        }
        if (arguments != null) {
            String string = arguments.getString("title");
            if (string != null) {
                str = string;
            }
        }
        ((TextView) this.mContainerView.findViewById(R.id.tx_explain)).setText(explain);
        ((TextView) this.mContainerView.findViewById(R.id.tx_title)).setText(str);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Both strings must be non-null; a null argument throws before any dialog is built.
         */
        public final ExpectExplainDialog create(String title, String explain) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(explain, "explain");
            ExpectExplainDialog expectExplainDialog = new ExpectExplainDialog();
            Bundle bundle = new Bundle();
            bundle.putString("explain", explain);
            bundle.putString("title", title);
            expectExplainDialog.setArguments(bundle);
            return expectExplainDialog;
        }
    }
}
