package com.dallavan.wallet.compose.modules.message.trade

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.model.response.message.TxMessageItem
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.disposables.CompositeDisposable
import com.walletconnect.ErrorMapper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.RefreshEvent
import com.walletconnect.AddressBookRepository
import io.reactivex.schedulers.Schedulers
import com.walletconnect.PageState
import com.walletconnect.WalletApi2

/**
 * Drives paged fetching of transaction messages, per-item status mapping,
 * group-by-date sectioning, mark-all-read, mark-on-click, and navigation
 * to [TransactionDetailActivity].
 */
class TxMessageViewModel : ViewModel() {
    /** Current UI state for paging and error surfacing. */
    val uiState = MutableLiveData<PageState>(PageState.Loading)

    /** True when the last fetched page was not empty. */
    val hasData = MutableLiveData(false)

    /** True while the mark-all-read POST is in flight. */
    val loading = MutableLiveData(false)

    /** Set to true after a successful mark-all-read. */
    val refreshed = MutableLiveData(false)

    /**
     * Messages grouped by formatted date. Key is the day string, value is the
     * list of items belonging to that day.
     */
    val groupedItems = MutableLiveData<Map<String, List<TxMessageItem>>>(emptyMap())

    private val disposables = CompositeDisposable()
    private var addresses: MutableList<AddressV3> = mutableListOf()
    private val items = mutableListOf<TxMessageItem>()
    private var cursor: String = ""

    init {
        refresh()
    }

    /** Reset cursor and fetch the first page of messages. */
    fun refresh() {
        cursor = ""
        fetchPage()
    }

    /** Fetch the next page starting from the last item's time. */
    fun loadMore() {
        // Pages are keyed by the last loaded item's time, so the next page starts after it;
        // items.last() throws NoSuchElementException when nothing has been loaded yet.
        cursor = items.last().time.toString()
        fetchPage()
    }

    /**
     * Mark a message as read locally, then navigate to the transaction detail page.
     *
     * @param activity The calling activity.
     * @param item The message the user tapped.
     */
    fun openDetail(activity: Activity, item: TxMessageItem) {
        // indexOf uses data-class equality, so the tapped item must still equal an entry in items;
        // if a refresh replaced it, the index is -1 and no entry is marked.
        val index = items.indexOf(item)
        if (index >= 0) items[index] = item.copy(read = true)
        regroupByDate()
        TransactionDetailActivity.start(activity, item.toTokenItem(), item.id)
    }

    /**
     * Mark every message as read server-side, then refresh the list.
     *
     * @param context Caller context, used for string resources in error toasts.
     */
    fun markAllRead(context: Context) {
        loading.value = true
        val disposable = ServiceLocator.createService(WalletApi2::class.java)
            .postTxMessageRead()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r: HttpResult<JsonObject> ->
                loading.value = false
                // Code 0 is success; any other code shows the server message and leaves local
                // items unchanged.
                if (r.code == 0) {
                    refreshed.value = true
                    // Mark all loaded items as read locally.
                    items.forEachIndexed { index, item ->
                        items[index] = item.copy(read = true)
                    }
                    regroupByDate()
                    // Broadcasts to other screens so they reload their read state.
                    EventBus.getDefault().post(RefreshEvent())
                } else {
                    AppLogger.showToast(this, r.message)
                }
            }, { e ->
                loading.value = false
                val errorUi = ErrorMapper.toError(e)
                AppLogger.showToast(this, context.getString(errorUi.resId))
            })
        disposables.add(disposable)
    }

    /**
     * Map a [items] snapshot into date-keyed groups. Chinese locales use a
     * Chinese date pattern, all others dd/MM/yyyy. Items within each group
     * retain their order from [items].
     */
    private fun regroupByDate() {
        // Groups are built from a copy so the map does not share the live list that paging and
        // mark-read mutate.
        val snapshot = ArrayList(items)
        // LinkedHashMap keeps days in first-seen order, so sections follow the order items arrived
        // from the server.
        val grouped = LinkedHashMap<String, MutableList<TxMessageItem>>()
        snapshot.forEach { item ->
            val language = LanguageUtil.getLanguage4Api()
            val pattern =
                if (language == "zh_Hans_CN" || language == "zh_Hant_HK") "yyyy年MM月dd日"
                else "dd/MM/yyyy"
            val dateText = TimeUtil.formatLong2Time(item.time, pattern)

            // Items whose times fall on the same formatted day share one group; for example two
            // items on 03/04/2024 land under that single key.
            grouped.getOrPut(dateText) { mutableListOf() }.add(item)
        }
        groupedItems.value = grouped
    }

    /** Fetch a page from the API. While no addresses are cached, load the address list first. */
    private fun fetchPage() {
        // An empty cursor marks a first page and shows full loading; otherwise only the load-more
        // indicator shows.
        uiState.value = if (cursor.isEmpty()) PageState.Loading else PageState.LoadingMore
        val requestCursor = cursor

        // An empty address cache triggers a forced address reload before the message request; the
        // cache then persists, so later pages and refreshes skip it.
        val observable = if (addresses.isEmpty()) {
            AddressBookRepository.getAddressList().flatMap { r ->
                addresses.clear()
                addresses.addAll(r)
                // The cursor is read when the request is built, so a refresh or loadMore that
                // changes it mid-flight does not alter this request.
                ServiceLocator.createService(WalletApi2::class.java).getTxMessages(50, requestCursor)
            }
        } else {
            ServiceLocator.createService(WalletApi2::class.java).getTxMessages(50, cursor)
        }

        disposables.add(
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ r ->
                    if (r.code == 0) {
                        // An empty cursor means a first page or refresh, so the old list is
                        // dropped only once the new data arrives, keeping it on screen while
                        // loading or after an error.
                        if (requestCursor.isEmpty()) items.clear()
                        val page = r.data
                        // Resolve status text and icon for each item.
                        page.forEach {
                            it.statuText = resolveStatusTextRes(it)
                            it.statuImage = resolveIconRes(it)
                        }
                        // Names must be applied before applyAddressDisplay, which prefers
                        // addressName over the parsed address.
                        applyAddressNames(page)
                        applyAddressDisplay(page)
                        items.addAll(page)
                        regroupByDate()
                        // False after an empty page, which tells the list no further pages remain.
                        hasData.value = page.isNotEmpty()
                        uiState.value = PageState.Success
                    } else {
                        uiState.value = PageState.Error(ApiException(r.code, r.message))
                    }
                }, { e ->
                    uiState.value = PageState.Error(ErrorMapper.map(e))
                }),
        )
    }

    /**
     * Resolve drawable resource for an item's status icon.
     *
     * @param item Message item.
     * @return Drawable resource id.
     */
    fun resolveIconRes(item: TxMessageItem): Int {
        if (item.coin_type == "TRX") {
            val typeNotEmpty = !item.type.isNullOrEmpty()
            // && binds tighter than ||, so the withdraw-unfreeze check applies without the
            // non-empty test; the result is the same because an empty type equals neither
            // constant.
            if (typeNotEmpty && item.type == TYPE_FREEZE_BALANCE_V2_CONTRACT ||
                item.type == TYPE_WITHDRAW_EXPIRE_UNFREEZE_CONTRACT
            ) {
                return if (item.type == TYPE_FREEZE_BALANCE_V2_CONTRACT) {
                    R.drawable.ic_freeze
                } else {
                    R.drawable.ic_unfreeze
                }
            }
        }
        // in_out equal to 1 means incoming; every other value, including unexpected ones, is shown
        // as sent.
        return if (item.in_out == 1) R.drawable.ic_receive else R.drawable.ic_sent
    }

    /**
     * Resolve the localized status text string resource id for an item.
     *
     * Uses TRX freeze/unfreeze string resources when applicable; otherwise
     * receive/sent.
     *
     * @param item Message item.
     * @return String resource id.
     */
    fun resolveStatusTextRes(item: TxMessageItem): Int {
        if (item.coin_type == "TRX") {
            val typeNotEmpty = !item.type.isNullOrEmpty()
            // As in resolveIconRes, && binds before ||; the two functions must stay in step so
            // icon and text describe the same case.
            if (typeNotEmpty && item.type == TYPE_FREEZE_BALANCE_V2_CONTRACT ||
                item.type == TYPE_WITHDRAW_EXPIRE_UNFREEZE_CONTRACT
            ) {
                return if (item.type == TYPE_FREEZE_BALANCE_V2_CONTRACT) {
                    R.string.freeze_success
                } else {
                    R.string.unfreeze_success
                }
            }
        }
        return if (item.in_out == 1) R.string.recieve else R.string.sent
    }

    /**
     * Fill [TxMessageItem.addressDisplay] from [TxMessageItem.addressName] with
     * fallback to the address parsed by [StoredKeyUtil.parseBSVAddress].
     *
     * ZEC items whose address is "Shielded" are flagged via
     * [TxMessageItem.shieldedAddress] instead.
     *
     * @param data Messages with [TxMessageItem.addressName] already populated
     *             (via [applyAddressNames]).
     */
    private fun applyAddressDisplay(data: List<TxMessageItem>) {
        data.forEach { item ->
            if ("ZEC" == item.coin_type && item.address == "Shielded") {
                item.shieldedAddress = true
            } else {
                // The parsed address is the fallback shown when no user-held name matched.
                var result = StoredKeyUtil.parseBSVAddress(item.coin_type, item.address)
                if (!item.addressName.isNullOrEmpty()) {
                    result = item.addressName
                }
                item.addressDisplay = result
            }
        }
    }

    /**
     * Annotate transaction messages with matching user-held address names.
     */
    private fun applyAddressNames(data: List<TxMessageItem>) {
        // Skipped when either list is empty, leaving addressName unset.
        if (CheckDataUtil.hasData(addresses) && CheckDataUtil.hasData(data)) {
            data.forEach { txItem ->
                addresses
                    .firstOrNull {
                        // Coin types are compared ignoring case, since the address list and
                        // messages may differ in case; the address must match exactly.
                        it.address == txItem.address && it.type.equals(txItem.coin_type, ignoreCase = true)
                    }
                    ?.let { txItem.addressName = it.name }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so callbacks never write to LiveData after the ViewModel is
        // cleared.
        disposables.clear()
    }

    companion object {
        private const val TYPE_FREEZE_BALANCE_V2_CONTRACT = "FreezeBalanceV2Contract"
        private const val TYPE_WITHDRAW_EXPIRE_UNFREEZE_CONTRACT = "WithdrawExpireUnfreezeContract"
    }
}
