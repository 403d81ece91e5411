/*
 * Passes the chosen coin option to the view model's selectChain inside a coroutine launched in the
 * given scope, so invoke returns before selection finishes.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.authorizationdetection.AuthorizationDetectionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectAuthorizationLambda(
    private val scope: CoroutineScope,
    private val model: AuthorizationDetectionViewModel,
) : (CoinOption) -> Unit {

    override fun invoke(item: CoinOption) {
        scope.launch { model.selectChain(item) }
    }
}
