package com.dallavan.wallet.module.home

import y5.h_2

/**
 * Final-step listener with no-op callbacks, so the chain stops here.
 */
internal class WalletDismissListener : h_2.b_2 {
    override fun onDismiss() = Unit

    override fun onShown() = Unit
}
