/*
 * Singleton DAppItem handler that does nothing with its item.
 */
package com.walletconnect

import com.dallavan.wallet.model.response.dapp.DAppItem

internal object NoOpDAppItemHandler : (DAppItem) -> Unit {
    override fun invoke(item: DAppItem) {
        return Unit
    }
}
