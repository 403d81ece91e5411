/*
 * Supplies the message-signing view model to a ViewModelProvider, passing it the coin string given
 * at construction.
 */
package com.dallavan.wallet.compose.modules.messagesign

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@StabilityInferred(parameters = 0)
class MessageSignViewModelFactory(
    private val coin: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Whatever class is requested, a MessageSignViewModel is returned under an unchecked cast.
        return MessageSignViewModel(coin) as T
    }
}
