package com.dallavan.wallet.module.marketinfo

import android.view.View
import com.walletconnect.ao7

/**
 * 同一控件在 spanTime 内的重复点击会被忽略
 */
class DebouncedDismissClickListener(private val spanTime: Long, private val dialog: ContractAddressDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        // The last click time and view id live in ao7, shared by every listener using it; a time
        // of 0 means no click has been recorded yet.
        val isFastClick = (ao7.a() != 0L
                && curTime - ao7.a() < spanTime
                && ao7.b() == v.id)
        // The time is recorded even for ignored clicks, so repeated tapping keeps extending the
        // window.
        ao7.c(curTime)
        ao7.d(v.id)
        if (!isFastClick) {
            dialog.dismiss()
        }
    }
}
