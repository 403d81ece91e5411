/*
 * Forwards a click to navigateToTransfer, which opens the transfer screen that matches the token's
 * chain.
 */
package com.dallavan.wallet.module.nft.detail

import android.view.View

class TransferClickListener(
    private val activity: NFTDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.navigateToTransfer()
    }
}
