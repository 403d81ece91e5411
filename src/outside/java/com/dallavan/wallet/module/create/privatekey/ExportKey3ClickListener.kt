package com.dallavan.wallet.module.create.privatekey

import android.view.View
import com.walletconnect.ao7

class ExportKey3ClickListener(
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
        ao7.c(currentTime)
        ao7.d(v.id)

        if (result) {
            // coin and subAddress are forwarded as they are. They may be "" and null when the
            // screen was opened without them.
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
