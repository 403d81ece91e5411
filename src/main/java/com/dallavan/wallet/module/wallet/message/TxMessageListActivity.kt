/*
 * Shows the user's transaction messages in a list with a date header that follows scrolling, and
 * lets the user open a message or mark all messages as read. A fetch first reloads the address
 * book, then requests up to 50 messages after the `lastDate` cursor. `bindMessages` sets each
 * item's date-group and divider flags and its address name before the list wrapper gets the page.
 * Opening an item or marking all as read changes each item's `read` flag and refreshes its row. An
 * `UpdateUnreadMsgCountEvent` with a non-empty id marks that one message read.
 */
package com.dallavan.wallet.module.wallet.message

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.model.response.message.TxMessageItem
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.WalletApi2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.AddressBookRepository
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.ThreadMode
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.walletconnect.UpdateUnreadMsgCountEvent
import com.walletconnect.AppLogger
import com.walletconnect.MessageItemHolder

class TxMessageListActivity : BaseActionbarActivity() {
    /**
     * Paging cursor. While it is empty, the next response is handled as the first page. After each
     * successful, non-empty page it is set to the `time` of that page's last item.
     */
    private var lastDate: String = ""
    /**
     * Stops overlapping fetches. Both the success and the error callbacks reset it, so a request
     * that never reaches either callback would block later fetches.
     */
    private var loading = false

    /**
     * Refilled from the address book on every fetch. `bindMessages` uses it to attach address
     * names to messages.
     */
    private val addresses = mutableListOf<AddressV3>()

    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TxMessageItem>
    private lateinit var adapter: MultiHolderAdapter<TxMessageItem>
    /**
     * Pull-to-refresh clears the cursor so the next response is handled as a fresh first page. The
     * builder receives this listener through `setFooterView`.
     */
    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            lastDate = ""
            fetchData()
        }

        override fun onLoadMore() {
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_tx_message_list
    }

    override fun getTitleId(): Int {
        return R.string.messages
    }

    override fun getRightTitleId(): Int {
        return R.string.mark_all_as_read
    }

    override fun initializeView() {
        super.initializeView()

        mTxRightTitle.setTextColor(getColor(R.color.text_color_25ae81))

        adapter = MultiHolderAdapter(this)
        // Every message uses view type 0. Item clicks go to the listener that marks the message
        // read and opens its detail screen.
        adapter.registerBinder(0, MessageItemHolder())
            .setEventListener(createItemClickListener())

        val builder = RecyclerViewBuilder<TxMessageItem>(findViewById<RecyclerView>(R.id.base_recyclerview))
            .setRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
            .setFooterView(refreshListener)
            .setAdapter(adapter)

        recyclerViewWrapper = builder.build()
        // Turns off paging from the list footer. Only pull-to-refresh and `requestData` call
        // `fetchData`.
        recyclerViewWrapper.canLoadMore = false

        val recyclerView = findViewById<RecyclerView>(R.id.base_recyclerview)
        // Keeps the date header in step with scrolling. It shows the date of the first visible
        // item, formatted by `TimeUtil` with the localized "today" string.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //要使用明确知道的layoutmanager获取第一个显示的itemposition，定义为线性的
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    //获取第一个显示item的位置
                    val itemPosition = layoutManager.findFirstVisibleItemPosition()
                    // A negative value means the layout manager reports no visible item, for
                    // example when the list is empty.
                    if (itemPosition < 0) return

                    if (CheckDataUtil.hasData(adapter.items)) {
                        // Guards the index into `adapter.items`, because the layout position can
                        // be past the end of the item list.
                        if (itemPosition >= adapter.items.size) {
                            return
                        }

                        // Show the date of the first visible item in the header
                        val dateHeader = TimeUtil.formatDateHeader(
                            adapter.items[itemPosition].time,
                            getString(R.string.today)
                        )
                        val headerView = findViewById<TextView>(R.id.tx_msg_date_header)
                        headerView.text = dateHeader
                    }
                }
            }
        })
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    /**
     * Fetches one page. The `loading` flag makes calls that arrive while a request is in flight
     * return at once.
     */
    private fun fetchData() {
        if (loading) return
        loading = true

        recyclerViewWrapper.startEmptyLoading()

        // The address list is loaded first, and the message request is chained after it with
        // `flatMap`. This way `addresses` is filled before `bindMessages` looks up names.
        AddressBookRepository.getAddressList()
            .flatMap { list ->
                addresses.clear()
                addresses.addAll(list)

                // Requests at most 50 messages, using `lastDate` as the cursor.
                ServiceLocator.createService(WalletApi2::class.java).getTxMessages(50, lastDate)
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TxMessageItem>>>(this) {
                override fun onSuccess(httpResult: HttpResult<List<TxMessageItem>>) {
                    if (httpResult.code == 0) {
                        val hasData = CheckDataUtil.hasData(httpResult.data)
                        if (hasData) {
                            bindMessages(httpResult)
                        }

                        // `lastDate` still holds the previous cursor here. An empty value
                        // therefore tells `loadData` that this response is the first page.
                        recyclerViewWrapper.loadData(
                            lastDate.length == 0,
                            httpResult.data,
                            hasData
                        )
                        // Hides "mark all as read" whenever the adapter holds no items after
                        // loading.
                        mTxRightTitle.visibility = if (adapter.items.isEmpty()) View.GONE else View.VISIBLE

                        if (hasData) {
                            // This must run after `bindMessages`. That method checks for an empty
                            // `lastDate` to choose between first-page and appended-page handling.
                            lastDate = httpResult.data.last().time.toString()
                        }
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this, httpResult.message)
                    }

                    // Hides the header only when the cursor is empty and the list has no items.
                    // Any loaded page keeps it visible.
                    val headerView = findViewById<TextView>(R.id.tx_msg_date_header)
                    headerView.visibility =
                        if (lastDate.length == 0 && !CheckDataUtil.hasData(adapter.items)) View.INVISIBLE else View.VISIBLE

                    loading = false
                }

                override fun onError(responseThrowable: ApiException) {
                    val headerView = findViewById<TextView>(R.id.tx_msg_date_header)
                    headerView.visibility =
                        if (lastDate.length == 0 && !CheckDataUtil.hasData(adapter.items)) View.INVISIBLE else View.VISIBLE

                    // Ends the loading state on failure. The cursor and items stay as they were,
                    // so a retry continues from the same point.
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showToast(this, responseThrowable.message)
                    loading = false
                }
            })
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, _, _, message ->
            val messageItem = message.obj as TxMessageItem
            // Marks the message read on the client and redraws its row before the detail screen
            // opens. The detail screen receives the item's `id`.
            messageItem.read = true

            adapter.notifyItemChanged(position)

            val tokenItem = messageItem.toTokenItem()
            TransactionDetailActivity.start(this, tokenItem, messageItem.id)
        }
    }

    /**
     * Prepares a page before it is shown. `newDate` marks the first item of each day, and
     * `showDivider` is true on an item whose next item falls on the same day.
     */
    private fun bindMessages(httpResult: HttpResult<List<TxMessageItem>>) {
        val dataSet = adapter.items

        // First page example: for times Mon 10:00, Mon 08:00, Tue, `newDate` becomes true, false,
        // true. `showDivider` becomes true, false on the first two items.
        if (lastDate == "") {
            httpResult.data.forEachIndexed { index, item ->
                if (index == 0) {
                    item.newDate = true
                } else if (index > 0) {
                    val isSameDay = TimeUtil.isSameDay(httpResult.data[index - 1].time, item.time)
                    item.newDate = !isSameDay
                    httpResult.data[index - 1].showDivider = isSameDay
                }
            }
        } else {
            // Appended page: the first new item is compared with the last item already in the
            // adapter, so days join up across page boundaries. This branch reads `dataSet.last()`
            // and so needs the adapter to hold items.
            val lastTime = dataSet.last().time
            val isSameDay = TimeUtil.isSameDay(lastTime, httpResult.data.first().time)
            httpResult.data.first().newDate = !isSameDay
            dataSet.last().showDivider = isSameDay

            // Index 0 was handled above, so this loop only links each later item with the item
            // before it.
            httpResult.data.forEachIndexed { index, item ->
                if (index > 0) {
                    val isSameDay = TimeUtil.isSameDay(httpResult.data[index - 1].time, item.time)
                    item.newDate = !isSameDay
                    httpResult.data[index - 1].showDivider = isSameDay
                }
            }
        }

        // Each message takes the name of the first address-book entry with the same address string
        // and a coin type matching case-insensitively. Messages with no match keep their
        // `addressName`.
        if (CheckDataUtil.hasData(addresses) && CheckDataUtil.hasData(httpResult.data)) {
            httpResult.data.forEach { data ->
                val address = addresses.find { address ->
                    address.address == data.address && address.type.equals(data.coin_type, true)
                }
                address?.let {
                    data.addressName = address.name
                }
            }
        }
    }

    /**
     * Asks the server to mark every message read, and returns at once if the list is empty. The
     * progress dialog is dismissed in both callbacks.
     */
    private fun markAllRead() {
        if (!CheckDataUtil.hasData(adapter.items)) return

        showProgressDialog(false)

        ServiceLocator.createService(WalletApi2::class.java).postTxMessageRead()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onSuccess(httpResult: HttpResult<JsonObject>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        if (CheckDataUtil.hasData(adapter.items)) {
                            // After the server confirms, every loaded item is flagged read locally
                            // and the whole list is redrawn.
                            adapter.items.forEach { item ->
                                item.read = true
                            }
                            adapter.notifyDataSetChanged()
                        }

                        // Post unread event
                        EventBus.getDefault().post(UpdateUnreadMsgCountEvent(""))
                    } else {
                        AppLogger.showToast(this, httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, responseThrowable.message)
                }
            })
    }

    override fun onRightTitleClick(rightView: View) {
        markAllRead()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUnreadMsg(event: UpdateUnreadMsgCountEvent) {
        // Events without a message id do nothing here. Events that carry an id mark each item with
        // that id read.
        if (TextUtil.isEmpty(event.msgId)) {
            return
        }

        adapter.items.forEachIndexed { index, item ->
            if (item.id == event.msgId) {
                item.read = true
                // Redraws only the matching rows instead of the whole list.
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Opens this screen. No extras are passed, because the activity loads its data itself.
     */
    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, TxMessageListActivity::class.java)
            context.startActivity(intent)
        }
    }

}
