/*
 * Passes the success callback and optional key through to each ViaPasswordViewModel it builds.
 */
package com.dallavan.wallet.compose.ui.composable.dialog.pwddialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import wallet.core.jni.StoredKey

class ViaPasswordViewModelFactory(private val onSuccess: ((String) -> Unit)?, private val storedKey: StoredKey?) :
    ViewModelProvider.Factory {

    /**
     * Ignores modelClass and always returns a ViaPasswordViewModel, using an unchecked cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ViaPasswordViewModel(onSuccess, storedKey) as T
    }
}
