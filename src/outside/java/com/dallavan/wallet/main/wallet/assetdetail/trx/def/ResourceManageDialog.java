/*
 * Shows a dialog whose content comes entirely from a fixed layout with zero top and bottom
 * padding. No text or data is bound from code. Factory.create returns an instance carrying an
 * empty arguments bundle.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx.def;

import android.os.Bundle;

import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

import kotlin.jvm.internal.DefaultConstructorMarker;

import utils.DensityUtils;

public final class ResourceManageDialog extends BaseDialog {
    /**
     * Shared factory instance, reached through the marker-typed constructor.
     */
    public static final Factory factory = new Factory((DefaultConstructorMarker) null);

    @Override
    protected int getContentLayoutId() {
        return 2131493023;
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams dialogPaddingParams = new DialogPaddingParams();
        dialogPaddingParams.top = DensityUtils.dp(0.0f);
        dialogPaddingParams.bottom = DensityUtils.dp(0.0f);
        return dialogPaddingParams;
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();
        getArguments();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The bundle is empty, so getArguments in requestDatas returns a non-null but empty
         * bundle.
         */
        public final ResourceManageDialog create() {
            Bundle bundle = new Bundle();
            ResourceManageDialog resourceManageDialog = new ResourceManageDialog();
            resourceManageDialog.setArguments(bundle);
            return resourceManageDialog;
        }
    }
}
