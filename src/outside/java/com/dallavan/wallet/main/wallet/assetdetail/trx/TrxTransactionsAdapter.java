/*
 * Binds TRX transaction rows for BaseTransactionAdapter, writing the O_addr address and a status
 * line. Confirmed items get transfer texts for inout -1 and receipt texts for 1, each chosen by
 * isSuccess, and unconfirmed items show the to-be-included text.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx;

import android.content.Context;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.mode.response.trx.TrxTransactionsItemData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

public class TrxTransactionsAdapter extends BaseTransactionAdapter<TrxTransactionsItemData> {
    public TrxTransactionsAdapter(Context context, TokenItem tokenItem) {
        super(context, tokenItem);
    }

    @Override
    int getInout(TrxTransactionsItemData data) {
        return data.getInout();
    }

    @Override
    void bindItem(ViewHolder holder, TrxTransactionsItemData data) {
        holder.addressView.setText(data.getO_addr());
        boolean isConfirmed = data.isConfirmed();
        int inout = data.getInout();
        TextView statusView;

        if (isConfirmed) {
            boolean success = data.isSuccess();
            // A confirmed item whose inout is neither -1 nor 1 leaves the status text untouched.
            if (inout == -1) {
                statusView = holder.statusView;
                statusView.setText(context.getString(success ? R.string.transfer_completed : R.string.transfer_failed));
            } else if (inout == 1) {
                statusView = holder.statusView;
                statusView.setText(context.getString(success ? R.string.receipt_completed : R.string.receipt_failed));
            }
        } else {
            holder.statusView.setText(R.string.to_be_included);
        }
    }
}
