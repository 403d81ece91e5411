/*
 * Copies fontText2's text into the memo field on click, unless the click is a quick repeat.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.view.View
import com.dallavan.wallet.databinding.ActivityTransferBaseBinding
import com.dallavan.wallet.util.ClickUtil
internal class CopyPrimaryClickListener(
    private val interval: Long,
    private val activity: BaseTransferActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Ignore a repeated click on the same view within the interval
        val currentTime = System.currentTimeMillis()
        // This reads ClickUtil's shared state, e.g. with interval 500, clicks on one view at 1000
        // and 1300 ms drop the second, while another view id or a zero lastClickTime never counts
        // as fast.
        val isFastClick = ClickUtil.lastClickTime != 0L
            && currentTime - ClickUtil.lastClickTime < interval
            && ClickUtil.lastClickViewId == view.id
        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = view.id

        if (!isFastClick) {
            (activity.binding as ActivityTransferBaseBinding).editMemo.setText(
                (activity.binding as ActivityTransferBaseBinding).fontText2.text)
        }
    }
}
