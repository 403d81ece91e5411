/*
 * Fetches one system message by id and from on an IO thread and delivers the result on the main
 * thread through LiveData. A successful response fills either pushUrl or pageUrl and sets state to
 * Idle. A non-zero code or a failed request sets state to Error. loadDetail runs once on creation
 * and again on refresh, and every subscription is disposed in onCleared.
 */
package com.dallavan.wallet.compose.modules.message.system

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.util.DeviceUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import com.walletconnect.ServiceLocator
import com.walletconnect.DetailLoadState
import com.walletconnect.ErrorMapper
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2

internal class SystemMessageDetailViewModel(
    private val id: String,
    val from: String,
) : ViewModel() {

    private val disposables = CompositeDisposable()

    val pushUrl = MutableLiveData("")
    val pageUrl = MutableLiveData("")

    private val loading = MutableLiveData(true)

    val state = MutableLiveData<DetailLoadState>(DetailLoadState.Loading)

    init {
        loadDetail()
    }

    fun loadDetail() {
        // Reset first so a refresh after an error or success shows Loading again until the
        // response arrives.
        state.value = DetailLoadState.Loading
        val api = ServiceLocator.createService(WalletApi2::class.java)
        val deviceId = DeviceUtil.getDeviceId()
        val disposable = api.getSystemMessage(deviceId, id, from)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rsp ->
                    if (rsp.code == 0) {
                        // Push-opened link messages show their URL, everything else shows the page content
                        if (rsp.data.type == 1 && from == "push") pushUrl.value = rsp.data.url else pageUrl.value = rsp.data.page
                        state.value = DetailLoadState.Idle
                    } else {
                        // A reply with a non-zero code counts as a failure even though the request
                        // itself succeeded.
                        state.value = DetailLoadState.Error(ApiException(rsp.code, rsp.message))
                    }
                },
                {
                    state.value = DetailLoadState.Error(ErrorMapper.toError(it))
                },
            )
        disposables.add(disposable)
    }

    fun refresh() = loadDetail()

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops callbacks from writing to LiveData after the ViewModel is gone.
        disposables.clear()
    }
}
