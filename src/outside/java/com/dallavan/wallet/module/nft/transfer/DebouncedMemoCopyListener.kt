package com.dallavan.wallet.module.nft.transfer

import android.view.View
import com.walletconnect.ao7

class DebouncedMemoCopyListener(
    private val intervalMillis: Long,
    private val activity: NFTTransferActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks on the same view within the interval
        val shouldProcess = ao7.a() == 0L ||
                now - ao7.a() >= intervalMillis ||
                ao7.b() != v.id
        // Recording happens before the check is applied, so a suppressed click still resets the
        // timer for this view.
        ao7.c(now)
        ao7.d(v.id)
        // Copies the displayed memo text into its input field.
        if (shouldProcess) activity.binding.inputField4.setText(activity.binding.customFontText3.text)
    }
}
