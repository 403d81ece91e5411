/*
 * Debounces taps and, when a tap gets through, opens ExportPrivateKey2Activity with the password
 * and stored-key id read from the owning ExportPrivateKey22Activity. The last tap time and view id
 * are kept in ClickUtil, and the other listeners in this package read and overwrite the same
 * fields.
 */
package com.dallavan.wallet.module.create.privatekey

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class ExportKey2ClickListener(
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
        // The time and id are saved even when a tap is rejected. With a 500 ms interval, taps at
        // 0, 300 and 600 ms on one view let only the first through, because each gap is measured
        // from the previous tap.
        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = v.id

        if (result) {
            ExportPrivateKey2Activity.launcher(
                activity,
                activity.mPwd,
                activity.storeKeyId
            )
        }
    }
}
