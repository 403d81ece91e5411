/*
 * Debounces search input: each change stores the text, cancels the pending job and starts one that
 * waits a second before requesting paged tokens.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.dallavan.wallet.compose.modules.swap.viewmodel.SwapCoinSelectionViewModel

internal class SearchTextChangeHandler(
    private val searchText: MutableState<String>,
    private val searchJob: MutableState<Job?>,
    private val scope: CoroutineScope,
    private val model: SwapCoinSelectionViewModel,
    private val chainName: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        searchText.value = text
        // Typing "b", "t", "c" within a second cancels the first two jobs, so only one search
        // runs, for "btc".
        searchJob.value?.cancel()
        searchJob.value = scope.launch {
            delay(1000)
            // The state is read after the wait, so text cleared meanwhile sends no request.
            if (searchText.value.isNotEmpty()) {
                model.getPagingData(searchText = searchText.value, chainName = chainName.value)
            }
        }
    }
}
