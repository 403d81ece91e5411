package com.dallavan.wallet.module.nft.transfer

import android.view.View
import com.walletconnect.ao7

class DebouncedSubmitClickListener(
    private val intervalMillis: Long,
    private val activity: NFTTransferActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks on the same view within the interval
        val shouldProcess = ao7.a() == 0L ||
                now - ao7.a() >= intervalMillis ||
                ao7.b() != v.id
        // Stamp is updated on every click, including ones that are ignored.
        ao7.c(now)
        ao7.d(v.id)
        // Address validation runs only when the click passes the debounce and the confirm-button
        // check returns true.
        if (shouldProcess && NFTTransferActivity.refreshConfirmButton(activity)) {
            activity.validateReceiverAddress()
        }
    }
}
