/*
 * Builds a composable lambda that draws TopBar with a fixed title string and icon. Clicking the
 * icon launches the stop sheet through LaunchPageSheet, and back calls onAction.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import kotlinx.coroutines.CoroutineScope

fun PageSheetButtonContent(
    onAction: () -> Unit,
    scope: CoroutineScope,
    model: StakeV2ViewModel,
    state: ModalBottomSheetState,
): @Composable () -> Unit = {
        TopBar(
            title = stringResource(0x7f120543),
            iconRes = 0x7f0801d9,
            onIconActionClick = LaunchPageSheet(scope, model, state),
            onBackClick = onAction
        )
}
