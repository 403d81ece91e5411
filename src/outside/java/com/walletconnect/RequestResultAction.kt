/*
 * Hands the view model a ResultCallback bound to the given scope, model and activity, so later
 * result codes update this screen.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel
import kotlinx.coroutines.CoroutineScope

class RequestResultAction(
    private val model: CustomCoinViewModel,
    private val scope: CoroutineScope,
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() {
        model.n(ResultCallback(scope, model, activity))
    }
}
