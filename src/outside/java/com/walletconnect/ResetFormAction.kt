/*
 * Resets six view model values in one call: four strings to empty, one to a new TokenItem and one
 * boolean to false.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

class ResetFormAction(private val model: CustomCoinViewModel) : () -> Unit {
    override fun invoke() {
        model.E().value = ""
        model.C().value = ""
        model.y().value = TokenItem()
        model.A().value = ""
        model.z().value = ""
        model.w().value = false
    }
}
