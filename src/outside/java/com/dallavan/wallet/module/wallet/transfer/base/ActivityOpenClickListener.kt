/*
 * On a click not dropped as a quick repeat on the same view, passes the value from ck3.a.a for the
 * activity's token item to BaseHybridActivity.startH5Page, with the activity as context.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.view.View
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.ck3

internal class ActivityOpenClickListener(
    private val interval: Long,
    private val activity: BaseTransferActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Ignore a repeated click on the same view within the interval
        val currentTime = System.currentTimeMillis()
        // The throttle shares ClickUtil's time and view id with the other transfer click
        // listeners.
        val isFastClick = ClickUtil.lastClickTime != 0L
            && currentTime - ClickUtil.lastClickTime < interval
            && ClickUtil.lastClickViewId == view.id
        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = view.id

        if (!isFastClick) {
            val url = ck3.a.a(activity.getTokenItem())
            BaseHybridActivity.startH5Page(activity, url)
        }
    }
}
