package com.dallavan.wallet.module.home

import y5.h_2

/**
 * Listener for the last guide step; both callbacks do nothing, which ends the chain.
 */
internal class SingleNoTokenDismissListener : h_2.b_2 {
    override fun onDismiss() = Unit

    override fun onShown() = Unit
}
