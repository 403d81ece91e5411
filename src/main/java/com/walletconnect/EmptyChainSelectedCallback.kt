/*
 * No-op default for onChainSelected; it ignores the chosen chain.
 */
package com.walletconnect

import com.dallavan.wallet.model.response.wallet.ChainItem

internal object EmptyChainSelectedCallback : (ChainItem) -> Unit {
    override fun invoke(chainItem: ChainItem) {

    }
}
