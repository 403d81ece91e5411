/*
 * Callback that sets isFeatureEnabledLive to true; BiometricAuthCoroutine passes it as
 * authenticate's second argument.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

class EnableFeature(
    private val model: StakeV2ViewModel,
) : Function0<Unit> {
    override fun invoke() {
        model.isFeatureEnabledLive.value = true
    }
}
