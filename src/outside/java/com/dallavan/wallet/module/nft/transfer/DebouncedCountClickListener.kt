package com.dallavan.wallet.module.nft.transfer

import android.view.View
import com.walletconnect.ao7

class DebouncedCountClickListener(
    private val intervalMillis: Long,
    private val activity: NFTTransferActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks on the same view within the interval
        val shouldProcess = ao7.a() == 0L ||
                now - ao7.a() >= intervalMillis ||
                ao7.b() != v.id
        // State is shared through ao7, so a click on a different view always passes and resets
        // tracking.
        ao7.c(now)
        ao7.d(v.id)
        if (shouldProcess) {
            // Fills in the owned count; a null NFT info sets null text.
            activity.binding.inputField2.setText(NFTTransferActivity.getOwnedNftInfo(activity)?.count)
        }
    }
}
