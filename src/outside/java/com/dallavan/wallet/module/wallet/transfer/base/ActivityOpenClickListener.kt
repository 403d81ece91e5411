package com.dallavan.wallet.module.wallet.transfer.base

import android.view.View
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.walletconnect.ao7
import com.walletconnect.ck3

internal class ActivityOpenClickListener(
    private val interval: Long,
    private val activity: BaseTransferActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Ignore a repeated click on the same view within the interval
        val currentTime = System.currentTimeMillis()
        // The first click always passes, because a stored time of zero means there was no earlier
        // click.
        val isFastClick = ao7.a() != 0L
            && currentTime - ao7.a() < interval
            && ao7.b() == view.id
        // The time and view id are recorded even for ignored clicks, so rapid tapping keeps
        // extending the window.
        ao7.c(currentTime)
        ao7.d(view.id)

        if (!isFastClick) {
            val url = ck3.a.a(activity.getTokenItem())
            BaseHybridActivity.startH5Page(activity, url)
        }
    }
}
