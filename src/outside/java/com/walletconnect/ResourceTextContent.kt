/*
 * Composes a top bar titled with a string resource whose back button calls onBack.
 */
package com.walletconnect

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class ResourceTextContent(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TopBar(stringResource(2131886461), onBackClick = onBack)
    }
}
