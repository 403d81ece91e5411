/*
 * Debounces taps through the shared ClickUtil time and view-id state, then opens
 * ExportPrivateKey3Activity. It passes the owning activity's password, key id, coin and
 * sub-address, where the coin may be empty and the sub-address null if those extras were never
 * given.
 */
package com.dallavan.wallet.module.create.privatekey

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class ExportKey3ClickListener(
    private val interval: Long,
    private val activity: ExportPrivateKey22Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
        var result = false
        val currentTime = System.currentTimeMillis()
        // ignore repeated clicks on the same view within the interval
        result = if (ClickUtil.lastClickTime == 0L
            || currentTime - ClickUtil.lastClickTime >= interval
            || ClickUtil.lastClickViewId != v.id
        ) {
            true
        } else {
            false
        }
        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = v.id

        if (result) {
            ExportPrivateKey3Activity.start(
                activity,
                activity.mPwd,
                activity.storeKeyId,
                activity.coin,
                activity.subAddress
            )
        }
    }
}
