/*
 * Shows a dialog whose content comes from the dialog_punishment layout, adding nothing to the base
 * dialog's view setup beyond emptying its own view cache when the view is destroyed.
 */
package com.dallavan.wallet.main.staking.node;

import android.view.View;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;

import java.util.HashMap;

public final class PunishmentDialog extends BaseDialog {
    private HashMap _$_findViewCache;

    @Override
    public void initializeViews(View contentView) {
        super.initializeViews(contentView);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_punishment;
    }

    public void clearCache() {
        // The cache map may never have been created, so a null map is simply skipped.
        if (this._$_findViewCache != null) this._$_findViewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

}
