/*
 * Callable composable that draws the top bar titled with swap_history and sends back clicks to
 * onClick.
 */
package com.walletconnect

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dallavan.wallet.R

internal class SwapRecordTabTitle(
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        TopBar(title = stringResource(R.string.swap_history), onBackClick = onClick)
    }
}
