package com.dallavan.wallet.module.nft.transfer

import android.view.View
import com.walletconnect.ao7

class DebouncedTextCopyListener(
    private val intervalMillis: Long,
    private val activity: NFTTransferActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks on the same view within the interval
        val shouldProcess = ao7.a() == 0L ||
                now - ao7.a() >= intervalMillis ||
                ao7.b() != v.id
        // Time and view id are recorded even when the click is dropped, so rapid repeated taps
        // keep extending the quiet window.
        ao7.c(now)
        ao7.d(v.id)
        if (shouldProcess) {
            // Copies the displayed text into the input field.
            activity.binding.inputField3.setText(activity.binding.customFontText2.text)
        }
    }
}
