/*
 * Click handler for the NFT transfer button that drops repeated clicks and either opens the
 * transfer screen directly or, when the NFT has a transaction id, first asks for confirmation in a
 * MessageDialog whose listener opens the same screen.
 */
package com.dallavan.wallet.module.nft.detail

import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.util.ClickUtil
class DebounceClickListener(
    private val delayMillis: Long,
    private val activity: NFTDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val current = System.currentTimeMillis()
        // a second click on the same view within delayMillis is ignored
        val isFastDoubleClick = ClickUtil.lastClickTime != 0L && current - ClickUtil.lastClickTime < delayMillis && ClickUtil.lastClickViewId == v.id
        // The time is saved even for ignored clicks, so a steady burst stays blocked: with
        // delayMillis 500, clicks at 0, 400 and 800 ms run only the first, since each gap is 400.
        ClickUtil.lastClickTime = current
        ClickUtil.lastClickViewId = v.id
        if (!isFastDoubleClick) {
            // The transfer confirmation is only shown when txId is non-empty.
            if (!TextUtil.isEmpty(activity.nftInfo.txId)) {
                MessageDialog(
                    activity.getString(R.string.cancel),
                    activity.getString(R.string.nft_transfer_confirm),
                    activity.getString(R.string.ok)
                )
                    .setClickListener(TransferClickListener(activity))
                    .show(activity.supportFragmentManager)
            } else {
                activity.navigateToTransfer()
            }
        }
    }
}
