package com.dallavan.wallet.module.home

import com.walletconnect.nk2

/**
 * Listener whose callbacks do nothing; used where an overlay must not start another step.
 */
class EmptyDismissListener : nk2.b {
    override fun onShown() {}

    override fun onDismiss() {}
}
