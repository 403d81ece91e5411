/*
 * Opens the address selection dialog with AddressSelectedListener attached, but drops repeat
 * clicks on the same view within delayMillis.
 */
package com.dallavan.wallet.module.wallet.msgsign

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class ThrottledClickListener(private val delayMillis: Long, private val activity: DogeMessageSignActivity) :
    View.OnClickListener {

    // The last click time and view id are shared state, not per listener
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Example with 500 ms: clicks at 1000 and 1300 on the same view drop the second one, while
        // a click on another view passes at once.
        val shouldProcess: Boolean =
            (ClickUtil.lastClickTime == 0L || (currentTime - ClickUtil.lastClickTime) >= delayMillis || ClickUtil.lastClickViewId != v.id)

        ClickUtil.lastClickTime = currentTime
        ClickUtil.lastClickViewId = v.id
        if (shouldProcess) {
            val addressSelectDialog = AddressSelectDialog.newInstance()
            addressSelectDialog.setOnItemSelectedListener(AddressSelectedListener(activity))
            addressSelectDialog.show(activity.supportFragmentManager)
        }
    }
}
