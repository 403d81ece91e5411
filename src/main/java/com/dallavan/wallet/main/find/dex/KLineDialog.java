/*
 * Dialog built on BaseDialog that shows R.layout.dialog_kline and closes when its tx_back text is
 * clicked; registerListener wires that click after BaseDialog has set mContainerView.
 */
package com.dallavan.wallet.main.find.dex;

import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class KLineDialog extends BaseDialog {
    private HashMap viewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_kline;
    }

    @Override
    public int getDialogLocation() {
        return 17;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown so the view cache map is emptied along with the destroyed
        // view hierarchy.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void registerListener() {
        super.registerListener();
        View containerView = this.mContainerView;
        // Throws if mContainerView is still null, so this must run only after BaseDialog has
        // created the content view.
        Intrinsics.checkExpressionValueIsNotNull(containerView, "mContainerView");
        ((TextView) containerView.findViewById(R.id.tx_back)).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dismiss();
            }
        }));
    }
}
