/*
 * Singleton callback taking a DAppItem that ignores the item entirely.
 */
package com.walletconnect

import com.dallavan.wallet.model.response.dapp.DAppItem

internal object NoOpDAppItemAction : (DAppItem) -> Unit {
    override fun invoke(item: DAppItem) {
        return Unit
    }
}
