/*
 * Lays out the advanced screen as a Material Scaffold, filling its top bar and body slots with
 * composable function objects instead of lambdas; the constructor arguments are only forwarded,
 * the click handler to the top bar and the rest, in the same order, to the body.
 */
package com.walletconnect

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class AdvancedScaffoldContent(
    private val onTopBarIconClick: () -> Unit,
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val thirdAction: () -> Unit,
    private val fourthAction: () -> Unit,
    private val fifthAction: () -> Unit,
    private val sixthAction: () -> Unit,
    private val seventhAction: () -> Unit,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Scaffold calls the content object with its inner padding as the PaddingValues argument.
        Scaffold(
            topBar = AdvancedTopBarIcon(onTopBarIconClick),
            content = ScaffoldBodyContent(
                firstAction,
                secondAction,
                thirdAction,
                fourthAction,
                fifthAction,
                sixthAction,
                seventhAction,
                scope,
                state,
            ),
        )
    }
}
