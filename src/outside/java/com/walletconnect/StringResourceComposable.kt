/*
 * Composable body that draws TopBar titled with the web3_entry_point string and wired to the click
 * action, skipping the work when recomposition allows.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource

/**
 * Only bits 7 to 9 of flags reach TopBar; for example, flags 128 becomes 33554432 after shl 18 and
 * the 234881024 mask.
 */
class StringResourceComposable(
    private val action: () -> Unit,
    private val flags: Int
) : Function2<Composer, Int, Unit> {

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun invoke(composer: Composer, changed: Int) {
        // A masked value of 2 while the composer is skipping lets the whole group be reused
        // unchanged.
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The trace start and end calls run only while a trace is in progress, so they stay
            // paired.
            if (isTraceInProgress()) {
                traceEventStart(727572507, changed, -1, "com.dallavan.wallet.compose.modules.authorizationdetection.AuthorizationDetectionScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AuthorizationDetectionScreen.kt:172)")
            }
            // The caller's change bits for the action are shifted into the slot of TopBar's click parameter
            TopBar(stringResource(R.string.web3_entry_point), null, 0, null, null, false, null, 0L, action, composer, (flags shl 18) and 234881024, 254)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
