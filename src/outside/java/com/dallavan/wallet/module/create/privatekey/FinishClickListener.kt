package com.dallavan.wallet.module.create.privatekey

import android.view.View
import com.walletconnect.ao7

class FinishClickListener(
    private val interval: Long,
    private val activity: ExportPrivateKey22Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
        var result = false
        val currentTime = System.currentTimeMillis()
        // ignore repeated clicks on the same view within the interval
        result = if (ao7.a() == 0L
            || currentTime - ao7.a() >= interval
            || ao7.b() != v.id
        ) {
            true
        } else {
            false
        }
        // The time is recorded whether or not the click passed. A steady stream of taps under 500
        // ms apart never gets through.
        ao7.c(currentTime)
        ao7.d(v.id)

        if (result) {
            activity.finish()
        }
    }
}
