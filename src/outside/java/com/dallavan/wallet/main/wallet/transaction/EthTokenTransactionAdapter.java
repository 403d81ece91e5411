/*
 * Adapter that, after the base binding, rewrites the address and status of rows that are
 * EthTokenTransactionDetailData, while other rows keep what TransactionAdapter bound. The address
 * view takes getO_addr and is then styled by TransactionStatusHelper, and the status text comes
 * from isIsmem, io and isSuccess.
 */
package com.dallavan.wallet.main.wallet.transaction;

import android.content.Context;

import com.dallavan.wallet.R;
import com.dallavan.wallet.mode.response.transaction.EthTokenTransactionDetailData;
import com.dallavan.wallet.mode.response.transaction.TransactionDetailData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import org.jetbrains.annotations.NotNull;

public final class EthTokenTransactionAdapter extends TransactionAdapter {

    /**
     * Kept to resolve the completed and failed strings.
     */
    private final Context context;

    public EthTokenTransactionAdapter(@NotNull Context context,
                                      @NotNull TokenItem tokenItem) {
        super(context, tokenItem);
        this.context = context;
    }

    @Override
    protected void bindStatus(ViewHolder viewHolder, TransactionDetailData itemData) {
        // The base binding runs first, so the text set below replaces it.
        super.bindStatus(viewHolder, itemData);
        if (itemData != null && itemData instanceof EthTokenTransactionDetailData) {
            viewHolder.addressView.setText(((EthTokenTransactionDetailData) itemData).getO_addr());
            // isIsmem takes priority over io: such rows show to_be_included whatever their
            // direction or success.
            if (((EthTokenTransactionDetailData) itemData).isIsmem()) {
                viewHolder.statusView.setText(R.string.to_be_included);
            } else if (itemData.getIo() == -1) {
                viewHolder.statusView.setText(((EthTokenTransactionDetailData) itemData).isSuccess() ?
                        context.getString(R.string.transfer_completed) : context.getString(R.string.transfer_failed));
            } else if (itemData.getIo() == 1) {
                viewHolder.statusView.setText(((EthTokenTransactionDetailData) itemData).isSuccess() ?
                        context.getString(R.string.receipt_completed) : context.getString(R.string.receipt_failed));
            }
            TransactionStatusHelper.bindAddressStyle((EthTokenTransactionDetailData) itemData, viewHolder.addressView);
        }
    }
}
