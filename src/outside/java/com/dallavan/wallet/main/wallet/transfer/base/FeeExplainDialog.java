/*
 * Shows a full-width dialog that explains transfer fees for one token item. The Factory puts the
 * TokenItem into the arguments bundle under the key "tokenItem", and requestDatas reads it back to
 * choose which explanation rows to show. For a token, two extra rows become visible and are filled
 * with the symbol and the fee coin. Otherwise those rows are hidden. The wording of the related-to
 * line depends on whether the item counts as BCH or as a BCH token.
 */
package com.dallavan.wallet.main.wallet.transfer.base;

import a8.TokenUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import s7.DensityUtils;

import u9.DefaultConstructorMarker;
import u9.Intrinsics;

import x7.Logger;

public final class FeeExplainDialog extends BaseDialog {
    /**
     * Shared factory instance. The marker argument only selects the public constructor.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Set in requestDatas from the arguments. It stays null when the dialog was built without a
     * bundle.
     */
    private TokenItem tokenItem;

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        // Zero horizontal padding on both sides lets the dialog span the full window width.
        DialogPaddingParams params = new DialogPaddingParams();
        params.left = DensityUtils.dp2px(0);
        params.right = DensityUtils.dp2px(0);
        return params;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493011;
    }


    @Override
    protected void requestDatas() {
        super.requestDatas();
        // With no arguments or no token item, the method returns early and leaves the layout
        // exactly as inflated.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        tokenItem = (TokenItem) args.getSerializable("tokenItem");
        if (tokenItem == null) {
            return;
        }

        // The two extra rows are made visible only for tokens, and the else branch hides them
        // explicitly.
        if (TokenUtils.isToken(tokenItem)) {
            ((TextView) mContainerView.findViewById(R.id.tx_fee_not_same_with_coin_title)).setVisibility(View.VISIBLE);
            ((TextView) mContainerView.findViewById(R.id.tx_fee_not_same_with_coin)).setVisibility(View.VISIBLE);
            // A BCH token names BCH as the fee coin. Other tokens use their type, or an empty
            // string when the type is null.
            String feeType = TokenUtils.isBchToken(tokenItem) ? "BCH" : (tokenItem != null && tokenItem.getType() != null) ? tokenItem.getType() : "";
            // The symbol is uppercased except for BCH tokens, which keep it as stored. A null
            // symbol on a non-BCH token gives null.
            String symbolText = TokenUtils.isBchToken(tokenItem) ? (tokenItem != null ? tokenItem.getSymbol() : null) : (tokenItem != null && tokenItem.getSymbol() != null) ? tokenItem.getSymbol().toUpperCase() : null;
            ((TextView) mContainerView.findViewById(R.id.tx_fee_not_same_with_coin)).
                    setText(getString(2131755408, symbolText, feeType, feeType));

            ((TextView) mContainerView.findViewById(R.id.tx_trade_fee_related_to)).
                    setText(TokenUtils.isBchToken(tokenItem) ? getString(2131756024) : getString(2131756023));
            Logger.d("FeeExplainDialog", "isToken");
        } else {
            ((TextView) mContainerView.findViewById(R.id.tx_fee_not_same_with_coin_title)).setVisibility(View.GONE);
            ((TextView) mContainerView.findViewById(R.id.tx_fee_not_same_with_coin)).setVisibility(View.GONE);
            ((TextView) mContainerView.findViewById(R.id.tx_trade_fee_related_to)).
                    setText(TokenUtils.isBch(tokenItem) ? getString(2131756024) : getString(2131756023));
        }

    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a dialog whose arguments carry the token item as a Serializable under
         * "tokenItem", the same key that requestDatas reads.
         */
        public final FeeExplainDialog newInstance(TokenItem tokenItem) {
            Intrinsics.e(tokenItem, "tokenItem");
            Bundle bundle = new Bundle();
            FeeExplainDialog dialog = new FeeExplainDialog();
            bundle.putSerializable("tokenItem", tokenItem);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
