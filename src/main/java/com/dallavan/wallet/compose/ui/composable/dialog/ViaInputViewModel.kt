/*
 * Holds a URL input's text and validity, and runs the given action only when the URL starts with
 * "http".
 */
package com.dallavan.wallet.compose.ui.composable.dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ViaInputViewModel : ViewModel() {
    val text = MutableLiveData("")
    val valid = MutableLiveData(true)

    fun checkUrl(url: String, block: () -> Unit) {
        val isValid = url.startsWith("http")
        valid.value = isValid
        if (!isValid) return
        block()
    }
}
