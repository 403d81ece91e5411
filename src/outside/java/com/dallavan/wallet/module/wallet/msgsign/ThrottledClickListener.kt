package com.dallavan.wallet.module.wallet.msgsign

import android.view.View
import com.walletconnect.ao7

/**
 * Opens the address picker, ignoring repeat clicks on the same view within delayMillis.
 */
class ThrottledClickListener(private val delayMillis: Long, private val activity: DogeMessageSignActivity) :
    View.OnClickListener {

    // The last click time and view id are shared state, not per listener
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // A click goes through if there has been no earlier click, if the delay has passed, or if
        // a different view was clicked last.
        val shouldProcess: Boolean =
            (ao7.a() == 0L || (currentTime - ao7.a()) >= delayMillis || ao7.b() != v.id)

        // The time and id are recorded even for ignored clicks, so repeated tapping keeps
        // extending the quiet period.
        ao7.c(currentTime)
        ao7.d(v.id)
        if (shouldProcess) {
            val addressSelectDialog = AddressSelectDialog.factory.create()
            addressSelectDialog.setOnItemClickListener(AddressSelectedListener(activity))
            addressSelectDialog.show(activity.supportFragmentManager)
        }
    }
}
