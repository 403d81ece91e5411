/*
 * Submit click handler: after the shared ClickUtil debounce, it calls refreshConfirmButton and
 * starts receiver address validation only when that returns true.
 */
package com.dallavan.wallet.module.nft.transfer

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class DebouncedSubmitClickListener(
    private val intervalMillis: Long,
    private val activity: NFTTransferActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks on the same view within the interval
        val shouldProcess = ClickUtil.lastClickTime == 0L ||
                now - ClickUtil.lastClickTime >= intervalMillis ||
                ClickUtil.lastClickViewId != v.id
        ClickUtil.lastClickTime = now
        ClickUtil.lastClickViewId = v.id
        // Because && short-circuits, refreshConfirmButton is not called at all for a debounced
        // click.
        if (shouldProcess && NFTTransferActivity.refreshConfirmButton(activity)) {
            activity.validateReceiverAddress()
        }
    }
}
