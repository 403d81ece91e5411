/*
 * Debounced handler for edits to the from-amount text. Each call stores the text in the view
 * model, clears the busy flag, cancels any pending job and launches a new one that waits one
 * second. That job does nothing unless both tokens have a non-empty symbol and type. It then
 * refreshes everything when the amount is empty or "0", and otherwise fetches a swap quote.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue

import com.dallavan.wallet.compose.modules.swap.viewmodel.SwapViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SwapTokenInputChangeCallback(
    private val model: SwapViewModel,
    private val job: MutableState<Job?>,
    private val scope: CoroutineScope,
    private val fromTokenState: State<TokenItem>,
    private val toTokenState: State<TokenItem>,
    private val fromAmountState: State<TextFieldValue>
) : (String) -> Unit {
    override fun invoke(text: String) {
        model.setFromAmount(text)
        model.setBusy(false)
        // Cancelling the earlier job means only the last edit within a second reaches the fetch
        // step. For example, typing 1, 12 and 123 quickly yields one quote request.
        job.value?.cancel()
        job.value = scope.launch {
            delay(1000)
            val noValidSelection = fromTokenState.value.symbol.isEmpty() ||
                                   toTokenState.value.symbol.isEmpty() ||
                                   fromTokenState.value.type.isEmpty() ||
                                   toTokenState.value.type.isEmpty()
            if (noValidSelection) return@launch
            // This reads the state, not the text argument, so it uses whatever the field holds
            // once the delay ends.
            val amount = fromAmountState.value.text
            // Only the exact string "0" counts as zero; "0.0" or "00" go on to fetch a quote.
            if (amount.isEmpty() || amount == "0") {
                model.refreshAll()
                return@launch
            }
            model.fetchSwapQuote()
        }
    }
}
