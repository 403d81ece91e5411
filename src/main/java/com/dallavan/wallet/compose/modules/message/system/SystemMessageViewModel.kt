/*
 * Loads the system message list page by page, keeps the loaded items in messages, and publishes
 * them grouped by formatted date through groupedMessages. reload sets the page to 1 and fetches
 * it, and loadNextPage advances the page and appends. openMessage and markAllRead change entries
 * locally by copying them with r set to true, then regroup so observers see the change. Pending
 * requests are disposed when the ViewModel is cleared.
 */
package com.dallavan.wallet.compose.modules.message.system

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.model.response.message.SystemMessageV2
import com.dallavan.wallet.util.DeviceUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.TimeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.disposables.CompositeDisposable
import com.walletconnect.ErrorMapper
import com.walletconnect.ApiException
import com.walletconnect.PageState
import io.reactivex.schedulers.Schedulers
import com.walletconnect.WalletApi2

internal class SystemMessageViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Holds every loaded page in server order, and is the only source groupMessages reads.
     */
    val messages = arrayListOf<SystemMessageV2>()

    val pageNumber = MutableLiveData(1)

    val groupedMessages = MutableLiveData<Map<String, List<SystemMessageV2>>>(emptyMap())

    val pageState = MutableLiveData<PageState>(PageState.Loading)

    val hasNext = MutableLiveData(false)

    val isRefreshing = MutableLiveData(false)

    val markingAllRead = MutableLiveData(false)

    init {
        reload()
    }

    private fun loadPage() {
        // The first page shows a full Loading state, while later pages show LoadingMore so the
        // existing list stays visible.
        if (pageNumber.value == 1) {
            pageState.value = PageState.Loading
        } else {
            pageState.value = PageState.LoadingMore
        }
        val disposable = ServiceLocator.createService(WalletApi2::class.java)
            .fetchSystemMessageList(
                DeviceUtil.getDeviceId(),
                pageNumber.value ?: 1,
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rsp ->
                    if (rsp.code == 0) {
                        // Clearing only for page 1 makes reload replace the list, while later
                        // pages append to it.
                        if (pageNumber.value == 1) messages.clear()
                        messages += rsp.data.data
                        groupMessages()
                        hasNext.value = rsp.data.has_next
                        pageState.value = PageState.Success
                    } else {
                        pageState.value = PageState.Error(ApiException(rsp.code, rsp.message))
                        // Rolling the page back lets the next loadNextPage request the same page
                        // again. For example, if page 3 fails, the counter returns to 2 and the
                        // next call asks for 3. If page 1 fails, the counter drops to 0 and the
                        // next call asks for 1 and clears the list.
                        pageNumber.value = pageNumber.value?.minus(1)
                    }
                },
                {
                    pageState.value = PageState.Error(ErrorMapper.toError(it))
                    pageNumber.value = pageNumber.value?.minus(1)
                },
            )
        disposables.add(disposable)
    }

    fun loadNextPage() {
        pageNumber.value?.let {
            pageNumber.value = it + 1
            loadPage()
        }
    }

    fun openMessage(activity: Activity, item: SystemMessageV2) {
        // Entries are matched by _id. An item that is not in the list is ignored and nothing is
        // opened.
        val index = messages.indexOfFirst { it._id == item._id }
        if (index == -1) return
        // The entry is replaced by a copy and regrouped before navigating, so the list updates
        // without reloading from the server.
        messages[index] = item.copy(r = true)
        groupMessages()

        // The link carries the message id and from set to "app", not "push".
        val uri =
            Uri.Builder().scheme("app").authority("wallet.dallavan.com").appendPath("systemMessage")
                .appendQueryParameter("msgId", item._id)
                .appendQueryParameter("from", "app").build()
        ComposeMainActivity.start(activity, "system_message/detail", uri = uri)
    }

    fun markAllRead(context: Context) {
        // isRefreshing is reset on both success and error so the indicator never stays on.
        isRefreshing.value = true
        val disposable = ServiceLocator.createService(WalletApi2::class.java)
            .postSystemMessageAck(DeviceUtil.getDeviceId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rsp ->
                    isRefreshing.value = false
                    markingAllRead.value = true
                    if (rsp.code == 0) {
                        // The local list is changed only after the server replies with code 0.
                        for (i in messages.indices) messages[i] = messages[i].copy(r = true)
                        groupMessages()
                    } else {
                        AppLogger.showMessage(this, rsp.message)
                    }
                },
                {
                    isRefreshing.value = false
                    AppLogger.showMessage(this, context.getString(ErrorMapper.toError(it).messageResId()))
                },
            )
        disposables.add(disposable)
    }

    fun reload() {
        pageNumber.value = 1
        loadPage()
    }

    // Groups messages by their formatted date, keeping list order
    private fun groupMessages() {
        // mutableMapOf keeps insertion order, so date groups follow the order in which each date
        // first appears.
        val map = mutableMapOf<String, MutableList<SystemMessageV2>>()
        messages.forEach {
            val language = LanguageUtil.getLanguage4Api()
            val format =
                if (language == "zh_Hans_CN" || language == "zh_Hant_HK") {
                    "yyyy年MM月dd日"
                } else {
                    "dd/MM/yyyy"
                }
            // Messages from the same day share a key even when they are not next to each other in
            // the list.
            val key = TimeUtil.formatLong2Time(it.time, format)
            map.getOrPut(key) { mutableListOf() }.add(it)
        }
        groupedMessages.value = map
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
