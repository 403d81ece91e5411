/*
 * Shows the user's transaction messages. Each fetch first loads the wallet's address list, then
 * asks the server for up to 50 messages after the lastTime cursor. processResult marks where the
 * date changes and which rows get dividers, and labels each message with the name of its matching
 * address before the page reaches the RecyclerView wrapper. Opening one message or marking all as
 * read updates the read flags locally. The EventBus handler, fed by UpdateUnreadMsgEvent, marks
 * single messages read by id, and a scroll listener keeps the date header showing the date of the
 * first visible row.
 */
package com.dallavan.wallet.main.wallet.message

import event.UpdateUnreadMsgEvent
import holder.TxMessageHolder
import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.mode.address.AddressV3
import com.dallavan.wallet.mode.response.message.MessageItem
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import toast.ToastUtils
import address.AddressManager
import util.DateUtils
import util.ListUtils
import util.StringUtils
import api.ApiService
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TxMessageListActivity : BaseActionbarActivity() {
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<MessageItem>
    private lateinit var adapter: MultiHolderAdapter<MessageItem>
    /**
     * Cursor sent to getMessages: the time of the last loaded message, as a string. It is empty
     * until a page with items arrives and is reset to empty by pull-to-refresh, so an empty value
     * marks a fresh list.
     */
    private var lastTime = ""
    /**
     * Guards fetchData against overlapping requests. It is cleared on both the error path and
     * every success path.
     */
    private var fetching = false
    /**
     * Snapshot of the address list from the latest fetch, used by processResult to find a name for
     * each message's address.
     */
    private val addresses = ArrayList<AddressV3>()

    companion object Launcher {

        // @JvmStatic lets Java callers use TxMessageListActivity.start(context) without going
        // through the companion.
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, TxMessageListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            // Clearing the cursor first makes the next page be treated as a new list rather than
            // appended.
            lastTime = ""
            fetchData()
        }

        // Load-more is also turned off in initializeView, so only refresh and requestData trigger
        // fetches.
        override fun onLoadMore() {
            // do nothing
        }
    }

    private fun onMessageItemClick(
        position: Int,
        subPosition: Int,
        view: View,
        message: Message
    ) {
        // The click payload must carry the MessageItem in obj; any other type throws
        // ClassCastException here.
        val messageItem = message.obj as MessageItem
        // The row is marked read and redrawn before the detail screen opens, so the list is
        // already updated when the user comes back.
        messageItem.read = true
        adapter.notifyItemChanged(position)
        TransactionDetailActivity.startWithMsgId(
            this,
            messageItem.toTokenItem(),
            messageItem.id
        )
    }

    private fun fetchData() {
        if (fetching) {
            return
        }
        fetching = true
        recyclerViewWrapper.startLoading()
        // Addresses are loaded before the message request so processResult can name each message's
        // address; requestPage stores them as a side effect inside flatMap.
        AddressManager.getAddressList(refresh = true)
            .flatMap {
                requestPage(it)
            }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<List<MessageItem>>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    // When no page has loaded yet, the header stays INVISIBLE (keeping its space)
                    // unless the adapter already holds rows; once a cursor exists it is always
                    // shown.
                    findViewById<TextView>(R.id.tx_msg_date_header).visibility =
                        if (lastTime.isEmpty()) {
                            if (ListUtils.isNotEmpty(adapter.dataSet)) View.VISIBLE else View.INVISIBLE
                        } else View.VISIBLE
                    recyclerViewWrapper.hideLoading()
                    ToastUtils.showToast(this, responseThrowable.message)
                    fetching = false
                }

                override fun onSuccess(httpResult: HttpResult<List<MessageItem>>) {
                    if (httpResult.code == 0) {
                        // An empty or missing page skips processResult and leaves lastTime
                        // unchanged, so the next call asks for the same position again.
                        val pageValid = ListUtils.isNotEmpty(httpResult.data)
                        if (pageValid)
                            processResult(httpResult)
                        recyclerViewWrapper.setData(lastTime.isEmpty(), httpResult.data, pageValid)
                        // The mark-all-read title is hidden whenever the list ends up empty.
                        mTxRightTitle.visibility =
                            if (adapter.dataSet.isEmpty()) View.GONE else View.VISIBLE
                        if (pageValid)
                            // Advances the cursor to the time of the page's last item, e.g. items
                            // at times 300, 200, 100 leave lastTime = "100".
                            lastTime = httpResult.data.last().time.toString()
                    } else {
                        recyclerViewWrapper.hideLoading()
                        ToastUtils.showToast(this, httpResult.message)
                    }
                    findViewById<TextView>(R.id.tx_msg_date_header).visibility =
                        if (lastTime.isEmpty()) {
                            if (ListUtils.isNotEmpty(adapter.dataSet)) View.VISIBLE else View.INVISIBLE
                        } else View.VISIBLE
                    fetching = false
                }
            })
    }

    private fun requestPage(result: List<AddressV3>): Observable<HttpResult<List<MessageItem>>> {
        addresses.clear()
        addresses.addAll(result)
        // Page size is fixed at 50; lastTime is read at request time, so it must be set before
        // fetchData runs.
        return ServiceLocator.createService(ApiService::class.java).getMessages(50, lastTime)
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position: Int, subPosition: Int, view: View, message: Message ->
            onMessageItemClick(
                position,
                subPosition,
                view,
                message
            )
        }
    }

    /**
     * Sets newDate on the first message of each day and showDivider on a message only when the
     * next one falls on the same day. For example, times Mon 10:00, Mon 09:00, Sun 20:00 give
     * newDate true, false, true and showDivider true, false, and the last item keeps its old
     * value.
     */
    private fun processResult(result: HttpResult<List<MessageItem>>) {
        val currentList = adapter.dataSet
        // A fresh list always starts with a date header on its first item.
        if (lastTime.isEmpty()) {
            result.data.forEachIndexed { index, messageItem ->
                if (index == 0) {
                    messageItem.newDate = true
                }
                if (index > 0) {
                    val sameDay =
                        DateUtils.isSameDay(result.data[index - 1].time, messageItem.time)
                    messageItem.newDate = !sameDay
                    result.data[index - 1].showDivider = sameDay
                }
            }
        } else {
            // When appending, the first new item is compared with the last item already shown, so
            // a day that spans two pages gets no second header and the old last row gains a
            // divider.
            val sameDay =
                DateUtils.isSameDay(currentList.last().time, result.data.first().time)
            result.data.first().newDate = !sameDay
            currentList.last().showDivider = sameDay
            result.data.forEachIndexed { index, messageItem ->
                if (index > 0) {
                    val sameDay =
                        DateUtils.isSameDay(result.data[index - 1].time, messageItem.time)
                    messageItem.newDate = !sameDay
                    result.data[index - 1].showDivider = sameDay
                }
            }
        }
        // A message gets an addressName only when both its address and its coin type
        // (case-insensitive) match a stored address; otherwise it keeps any value it already had.
        if (ListUtils.isNotEmpty(addresses) && ListUtils.isNotEmpty(result.data)) {
            result.data.forEach {
                val find = addresses.firstOrNull { address ->
                    address.address == it.address && address.type.equals(it.coin_type, ignoreCase = true)
                }
                if (find != null) {
                    it.addressName = find.name
                }
            }
        }
    }

    private fun markAllRead() {
        // Nothing to mark when the list is empty, so no request is sent.
        if (!ListUtils.isNotEmpty(adapter.dataSet)) {
            return
        }
        showProgressDialog(false)
        ServiceLocator.createService(ApiService::class.java).markAllRead()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.showToast(this, responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<JsonObject>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        // Read flags change locally only after the server returns code 0.
                        if (ListUtils.isNotEmpty(adapter.dataSet)) {
                            adapter.dataSet.forEach {
                                it.read = true
                            }
                            adapter.notifyDataSetChanged()
                        }
                        // The event carries an empty msgId, so this activity's own
                        // onUpdateUnreadMsg ignores it and the list is not walked a second time.
                        EventBus.getDefault().post(UpdateUnreadMsgEvent(""))
                    } else {
                        ToastUtils.showToast(this, httpResult.message)
                    }
                }
            })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_transaction_message_list
    }

    override fun getTitleId(): Int {
        return R.string.message
    }

    override fun getRightTitleId(): Int {
        return R.string.mark_all_read
    }

    override fun onRightTitleClick(view: View) {
        markAllRead()
    }

    override fun initializeView() {
        super.initializeView()
        // The right title acts as the mark-all-read button; see getRightTitleId and
        // onRightTitleClick.
        mTxRightTitle.setTextColor(getColor(R.color.red))
        adapter = MultiHolderAdapter(this)
        adapter.addHolder(0, TxMessageHolder())
            .setItemEventListener(createItemClickListener())
        recyclerViewWrapper =
            RecyclerViewBuilder<MessageItem>(findViewById(R.id.base_recyclerview))
                .setPullRefreshView(PullRefreshViewWrapper(findViewById(R.id.base_pull_refresh_layout)))
                .setEmptyView(EmptyViewWrapper(findViewById(R.id.base_emptyview)))
                .setRecyclerViewListener(recyclerViewListener)
                .setAdapter(adapter)
                .build()
        // Paging only continues through later fetchData calls, since onLoadMore does nothing.
        recyclerViewWrapper.setLoadMoreEnabled(false)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.base_recyclerview).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager
                if (manager is LinearLayoutManager) {
                    val visiblePosition =
                        manager.findFirstVisibleItemPosition()
                    // findFirstVisibleItemPosition returns -1 (NO_POSITION) when no row is
                    // visible; the size check also skips positions past the data set, such as
                    // extra footer rows.
                    if (visiblePosition >= 0) {
                        if (ListUtils.isNotEmpty(adapter.dataSet)) {
                            if (visiblePosition < adapter.dataSet.size) {
                                val time = adapter.dataSet[(visiblePosition)].time
                                // The header shows the date of the topmost visible message,
                                // formatted with the date_format_5 string resource.
                                findViewById<TextView>(R.id.tx_msg_date_header).text =
                                    DateUtils.formatTime(time, getString(R.string.date_format_5))
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Runs on the main thread because it changes adapter items and calls notifyItemChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUnreadMsg(event: UpdateUnreadMsgEvent) {
        // Empty ids, such as the one posted by markAllRead, are ignored here.
        if (StringUtils.isEmpty(event.msgId)) {
            return
        }
        // Every item with a matching id is updated, so duplicate ids all become read.
        adapter.dataSet.forEachIndexed { index, messageItem ->
            if (messageItem.id == event.msgId) {
                messageItem.read = true
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is what enables onUpdateUnreadMsg to receive events.
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        // The first load uses whatever lastTime holds; it is empty when the activity is new, so
        // the list starts from the top.
        fetchData()
    }
}
