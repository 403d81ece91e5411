package com.dallavan.wallet.module.nft.transfer

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class DebouncedCountClickListener(
    private val intervalMillis: Long,
    private val activity: NFTTransferActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks on the same view within the interval
        val shouldProcess = ClickUtil.lastClickTime == 0L ||
                now - ClickUtil.lastClickTime >= intervalMillis ||
                ClickUtil.lastClickViewId != v.id
        // State is shared through ClickUtil, so a click on a different view always passes and resets
        // tracking.
        ClickUtil.lastClickTime = now
        ClickUtil.lastClickViewId = v.id
        if (shouldProcess) {
            // Fills in the owned count; a null NFT info sets null text.
            activity.binding.inputField2.setText(NFTTransferActivity.getOwnedNftInfo(activity)?.count)
        }
    }
}
