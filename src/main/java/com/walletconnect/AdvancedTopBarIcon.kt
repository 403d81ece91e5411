/*
 * Supplies the Scaffold top bar: a TopBar titled with the advanced string resource, whose back
 * click runs the given callback.
 */
package com.walletconnect

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dallavan.wallet.R

internal class AdvancedTopBarIcon(
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TopBar(stringResource(R.string.advanced), onBackClick = onClick)
    }
}
