package com.dallavan.wallet.module.walletconnect.browser.browser

import com.walletconnect.ZeroArgFunction

/**
 * Callback that does nothing, for places that need a ZeroArgFunction.
 */
internal object TrxSuccessNoop1 : ZeroArgFunction {

    override fun invoke() {
    }
}
