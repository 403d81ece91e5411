package com.dallavan.wallet.module.walletconnect.browser.browser


/**
 * Callback that does nothing, for places that need a () -> Unit.
 */
internal object TrxSuccessNoop1 : () -> Unit {

    override fun invoke() {
    }
}
