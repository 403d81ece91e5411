/*
 * Copies customFontText2's text into inputField3 on click. The debounce uses timing state in
 * ClickUtil that is shared with the other debounced listeners.
 */
package com.dallavan.wallet.module.nft.transfer

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class DebouncedTextCopyListener(
    private val intervalMillis: Long,
    private val activity: NFTTransferActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A lastClickTime of 0 means no click has been recorded yet, so the first click always
        // passes.
        val now = System.currentTimeMillis()
        // Ignore repeated clicks on the same view within the interval
        val shouldProcess = ClickUtil.lastClickTime == 0L ||
                now - ClickUtil.lastClickTime >= intervalMillis ||
                ClickUtil.lastClickViewId != v.id
        ClickUtil.lastClickTime = now
        ClickUtil.lastClickViewId = v.id
        if (shouldProcess) {
            activity.binding.inputField3.setText(activity.binding.customFontText2.text)
        }
    }
}
