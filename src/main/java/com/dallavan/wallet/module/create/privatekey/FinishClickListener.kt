/*
 * Closes the owning ExportPrivateKey22Activity on a debounced tap, using the same ClickUtil time
 * and view-id state as the two export listeners. A tap here therefore also resets the interval
 * that those listeners measure against.
 */
package com.dallavan.wallet.module.create.privatekey

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class FinishClickListener(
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
            activity.finish()
        }
    }
}
