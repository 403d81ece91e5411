/*
 * Copies fontText3's text into the fee field on click, skipping a repeat click on the same view
 * within interval ms.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.view.View
import com.dallavan.wallet.databinding.ActivityTransferBaseBinding
import com.dallavan.wallet.util.ClickUtil
internal class CopySecondaryClickListener(
    private val interval: Long,
    private val activity: BaseTransferActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Ignore a repeated click on the same view within the interval
        val currentTime = System.currentTimeMillis()
        val isFastClick = ClickUtil.lastClickTime != 0L
            && currentTime - ClickUtil.lastClickTime < interval
            && ClickUtil.lastClickViewId == view.id
        // Time and id are stored even for a dropped click, so taps that each come less than
        // interval after the last keep being dropped.
        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = view.id

        if (!isFastClick) {
            val parent = (activity.binding as ActivityTransferBaseBinding).editFee
            parent.setText((activity.binding as ActivityTransferBaseBinding).fontText3.text)
        }
    }
}
