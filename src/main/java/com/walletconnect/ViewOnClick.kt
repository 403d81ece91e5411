package com.walletconnect

import android.view.View
import com.dallavan.wallet.util.ClickUtil

/** Sets a click listener that drops a repeated click on the same view within ClickUtil's interval. */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener {
        if (ClickUtil.isFastClick(it)) {
            return@setOnClickListener
        }
        action(it)
    }
}
