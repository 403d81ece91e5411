/*
 * Wraps the choice of a stored key as a suspend function over a coroutine scope: invoking it calls
 * loadWallet, which hands the activity and key index to the view model.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import kotlinx.coroutines.CoroutineScope

fun loadWallet(model: DetectionResultViewModel, activity: FragmentActivity, keyIndex: Int) {
    model.selectStoredKey(activity, keyIndex)
}

class WalletLoadCoroutine(
    private val model: DetectionResultViewModel,
    private val activity: FragmentActivity,
    private val keyIndex: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Never suspends: selectStoredKey is called from a plain function, so this returns as soon as
     * that call does.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        loadWallet(model, activity, keyIndex)
    }
}
