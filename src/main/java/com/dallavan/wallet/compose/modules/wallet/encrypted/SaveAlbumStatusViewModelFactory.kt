/*
 * Creates SaveAlbumStatusViewModel with the given context and stored key id, returning it for
 * whatever ViewModel class is requested.
 */
package com.dallavan.wallet.compose.modules.wallet.encrypted

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SaveAlbumStatusViewModelFactory(
    private val context: Context,
    private val storedKeyId: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SaveAlbumStatusViewModel(context, storedKeyId) as T
    }
}
