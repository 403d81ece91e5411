/*
 * Checks a typed password off the main thread and reports the result through LiveData and an
 * optional callback. The verify call reads the password once and checks it on the io scheduler.
 * The result comes back on the main thread, where a match passes the password to onSuccess and
 * clears the field. Pending work is disposed in onCleared.
 */
package com.dallavan.wallet.compose.ui.composable.dialog.pwddialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import wallet.core.jni.StoredKey

class ViaPasswordViewModel(
    var onSuccess: ((String) -> Unit)?,
    var storedKey: StoredKey?
) : ViewModel() {
    val password = MutableLiveData("")
    val loading = MutableLiveData(false)
    private val disposables = CompositeDisposable()

    fun verify() {
        // The value is read before the Observable is built, so later edits to the field do not
        // change a check already in flight.
        val pwd = password.value ?: ""
        disposables.add(
            Observable.create<Boolean> {
                // Uses the given key when there is one, and otherwise the one-argument
                // verifyPassword overload.
                it.onNext(
                    storedKey?.let { k ->
                        StoredKeyUtil.verifyPassword(pwd, k)
                    } ?: StoredKeyUtil.verifyPassword(pwd)
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A true result runs onSuccess with the password, then clears the field and
                    // sets loading to false. A false result sets loading to true.
                    loading.value =
                        if (it == true) {
                            loading.value = false
                            onSuccess?.invoke(pwd)
                            password.value = ""
                            false
                        } else true
                }, {
                    loading.value = true
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
