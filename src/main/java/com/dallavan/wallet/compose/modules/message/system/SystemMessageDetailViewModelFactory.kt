/*
 * Builds SystemMessageDetailViewModel with the given id and from, which the default factory cannot
 * pass to its constructor.
 */
package com.dallavan.wallet.compose.modules.message.system

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class SystemMessageDetailViewModelFactory(
    private val id: String,
    private val from: String,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SystemMessageDetailViewModel(id, from) as T
    }
}
