package com.dallavan.wallet.module.marketinfo

import android.view.View
import com.dallavan.wallet.util.ClickUtil
/**
 * 同一控件在 spanTime 内的重复点击会被忽略
 */
class DebouncedDismissClickListener(private val spanTime: Long, private val dialog: ContractAddressDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        // The last click time and view id live in ClickUtil, shared by every listener using it; a time
        // of 0 means no click has been recorded yet.
        val isFastClick = (ClickUtil.lastClickTime != 0L
                && curTime - ClickUtil.lastClickTime < spanTime
                && ClickUtil.lastClickViewId == v.id)
        // The time is recorded even for ignored clicks, so repeated tapping keeps extending the
        // window.
        ClickUtil.lastClickTime = curTime
        ClickUtil.lastClickViewId = v.id
        if (!isFastClick) {
            dialog.dismiss()
        }
    }
}
