package com.dallavan.wallet.compose.ui.composable.dialog.pwddialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ew5
import com.walletconnect.lv0
import com.walletconnect.ng
import com.walletconnect.qm4
import wallet.core.jni.StoredKey

class ViaPasswordViewModel(
    val onSuccess: ((String) -> Unit)?,
    private val storedKey: StoredKey?
) : ViewModel() {
    val password = MutableLiveData("")
    val loading = MutableLiveData(false)
    private val disposables = lv0()

    fun verify() {
        val pwd = password.value ?: ""
        disposables.c(
            qm4.create<Boolean> {
                it.onNext(
                    storedKey?.let { k ->
                        StoredKeyUtil.verifyPassword(pwd, k)
                    } ?: StoredKeyUtil.verifyPassword(pwd)
                )
            }
                .subscribeOn(ew5.b())
                .observeOn(ng.a())
                .subscribe({
                    // The outer assignment overwrites the inner one, so loading ends up false on
                    // success and true on a wrong password.
                    loading.value =
                        if (it == true) {
                            loading.value = false
                            onSuccess?.invoke(pwd)
                            // The password is cleared only after the callback has received it.
                            password.value = ""
                            false
                        } else true
                }, {
                    // An error leaves loading set to true, the same as a wrong password.
                    loading.value = true
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops a pending verification from touching state after the view model is
        // gone.
        disposables.d()
    }
}
