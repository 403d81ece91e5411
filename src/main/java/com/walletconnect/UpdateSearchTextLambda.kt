/*
 * Stores new text as the address, then revalidates it.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.authorizationdetection.AuthorizationDetectionViewModel

class UpdateSearchTextLambda(
    private val model: AuthorizationDetectionViewModel,
) : (String) -> Unit {

    override fun invoke(it: String) {
        model.address.value = it
        // Validation runs after the assignment so it checks the new text.
        model.validateAddress()
    }
}
