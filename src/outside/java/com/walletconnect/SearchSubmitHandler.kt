/*
 * Handles choosing a chain: it informs the view model, stores the name, reloads paged tokens for
 * the current search text, then hides the keyboard if present.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.dallavan.wallet.compose.modules.swap.viewmodel.SwapCoinSelectionViewModel

internal class SearchSubmitHandler(
    private val model: SwapCoinSelectionViewModel,
    private val chainName: MutableState<String>,
    private val searchText: MutableState<String>,
    private val controller: SoftwareKeyboardController?,
) : Function1<String, Unit> {
    override fun invoke(name: String) {
        model.selectChain(name)
        chainName.value = name
        // chainName.value was just written, so the reload uses the newly chosen chain.
        model.getPagingData(searchText = searchText.value, chainName = chainName.value)
        controller?.hide()
    }
}
