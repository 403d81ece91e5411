/*
 * Factory that ignores the requested class and returns a new AuthorizationViewModel on each call,
 * using an unchecked cast.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AuthorizationViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AuthorizationViewModel() as T
    }
}
