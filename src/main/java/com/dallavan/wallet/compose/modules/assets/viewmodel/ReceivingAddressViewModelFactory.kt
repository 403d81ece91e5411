/*
 * Creates a ReceivingAddressViewModel from the context and token given at construction. It does
 * this for any requested modelClass and relies on an unchecked cast to return it.
 */
package com.dallavan.wallet.compose.modules.assets.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

class ReceivingAddressViewModelFactory(
    private val context: Context,
    private val tokenItem: TokenItem
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ReceivingAddressViewModel(context, tokenItem) as T  // Pass Context to ViewModel
    }
}
