/*
 * A dialog built on BaseDialog that shows the dialog_kline layout and gives the base class its
 * width and gravity values through the overridden hooks. After the base view setup, initViews
 * makes the tx_back text dismiss the dialog. onDestroyView empties the cachedViews map when the
 * view is torn down.
 */
package com.dallavan.wallet.main.dex;

import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;

import java.util.HashMap;

/**
 * K线图 dialog
 */
public final class KLineDialog extends BaseDialog {

    private HashMap cachedViews;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_kline;
    }

    @Override
    protected int getDialogWidth() {
        return 0;
    }

    @Override
    protected int getGravity() {
        return 17;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) this.mContainerView.findViewById(R.id.tx_back)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                KLineDialog.this.dismiss();
            }
        }));
    }

    public void clearCache() {
        // The map may be null, so it is only cleared when it exists.
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
