/*
 * Copies customFontText3's text into inputField4 on click. The debounce uses timing state in
 * ClickUtil that is shared with the other debounced listeners.
 */
package com.dallavan.wallet.module.nft.transfer

import android.view.View
import com.dallavan.wallet.util.ClickUtil
class DebouncedMemoCopyListener(
    private val intervalMillis: Long,
    private val activity: NFTTransferActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks on the same view within the interval
        val shouldProcess = ClickUtil.lastClickTime == 0L ||
                now - ClickUtil.lastClickTime >= intervalMillis ||
                ClickUtil.lastClickViewId != v.id
        // The time is recorded even for skipped clicks. With a 500 ms interval, same-view clicks
        // at 1000, 1300 and 1700 ms let only the first through.
        ClickUtil.lastClickTime = now
        ClickUtil.lastClickViewId = v.id
        if (shouldProcess) activity.binding.inputField4.setText(activity.binding.customFontText3.text)
    }
}
