package com.dallavan.wallet.module.wallet.transfer.base

import android.view.View
import com.walletconnect.ao7

internal class TransferAllClickListener(
    private val interval: Long,
    private val activity: BaseTransferActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Ignore a repeated click on the same view within the interval
        val currentTime = System.currentTimeMillis()
        val isFastClick = ao7.a() != 0L
            && currentTime - ao7.a() < interval
            && ao7.b() == view.id
        ao7.c(currentTime)
        ao7.d(view.id)

        if (!isFastClick) {
            // The watcher is removed while the maximum is written into the field; otherwise
            // afterTextChanged would clear transfer-all at once.
            activity.setTransferAll(true)
            activity.getAmountInput()?.removeTextChangedListener(activity.getTextWatcher())
            // The address stays locked while transfer-all is active.
            activity.setAddressLocked(true)
            activity.calculateMaxAmount()
            activity.getAmountInput()?.addTextChangedListener(activity.getTextWatcher())
        }
    }
}
