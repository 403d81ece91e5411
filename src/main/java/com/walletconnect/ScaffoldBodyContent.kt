/*
 * Renders the scrolling body of the advanced screen as one centered column, where a subtitle row
 * opens each section and entry rows sit between thin dividers. Seven entry rows run the matching
 * constructor action in order, first through seventh; the dapp selection row instead opens the
 * bottom sheet through ShowBottomSheetAction, built from the shared scope and state.
 */
package com.walletconnect

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.PaddingValues
import com.dallavan.wallet.R
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class ScaffoldBodyContent(
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val thirdAction: () -> Unit,
    private val fourthAction: () -> Unit,
    private val fifthAction: () -> Unit,
    private val sixthAction: () -> Unit,
    private val seventhAction: () -> Unit,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // rememberScrollState keeps the scroll position across recompositions, and verticalScroll
        // lets the column grow taller than the screen.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SubtitleRow(R.string.pulsa_external_connectivity)
            EntranceRow(R.string.walletconnect, firstAction)
            ViaThinDivider()
            // This action only launches state.show in scope, so the sheet opens after the click
            // handler has returned.
            EntranceRow(R.string.select_dapp, onClick = ShowBottomSheetAction(scope, state))
            // No divider comes before this subtitle, so the connectivity section ends directly
            // after the dapp row.
            SubtitleRow(R.string.btc_network)
            EntranceRow(R.string.btc_seed, secondAction)
            ViaThinDivider()
            EntranceRow(R.string.btc_node, thirdAction)
            ViaThinDivider()
            EntranceRow(R.string.btc_utxos, fourthAction)
            ViaThinDivider()
            EntranceRow(R.string.btc_address_type, fifthAction)
            ViaThinDivider()
            EntranceRow(R.string.account_type, sixthAction)
            ViaThinDivider()
            EntranceRow(R.string.cfx_network, seventhAction)
            ViaThinDivider()
        }
    }
}
