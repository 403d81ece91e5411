/*
 * Resets the view model's address text to empty when invoked as a no-argument callback.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.authorizationdetection.AuthorizationDetectionViewModel

class ClearSearchTextLambda(
    private val model: AuthorizationDetectionViewModel,
) : () -> Unit {

    override fun invoke() {
        model.address.value = ""
    }
}
