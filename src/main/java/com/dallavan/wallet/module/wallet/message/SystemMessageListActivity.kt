/*
 * Lists system messages page by page with pull-to-refresh, load-more, a date header that follows
 * scrolling, and a mark-all-read action. loadPage requests whatever page currentPage holds through
 * NetworkBoundResource. applyPage sets the date-divider flags before handing the rows to the
 * RecyclerViewWrapper, which replaces the list for page 1 and appends any other page. The refresh
 * listener resets or advances currentPage, and a failed request moves it back one step. Tapping a
 * row marks it read locally and opens SystemMessageDetailActivity. The right title acknowledges
 * all messages on the server and flags every loaded row as read.
 */
package com.dallavan.wallet.module.wallet.message


import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.ItemEventListener
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.model.response.message.SystemMessageV2
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.DeviceUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import io.reactivex.Observable
import com.walletconnect.NetworkBoundResource
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.WalletApi2
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.walletconnect.SystemMessageBinder
import io.reactivex.schedulers.Schedulers
import com.walletconnect.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ApiException
import java.lang.reflect.Type

class SystemMessageListActivity : BaseActionbarActivity() {

    private lateinit var adapter: MultiHolderAdapter<SystemMessageV2>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<SystemMessageV2>
    /**
     * 1-based page number shared by the refresh listener and loadPage; createCall reads it at
     * request time.
     */
    private var currentPage = 1

    override fun getContentLayoutId(): Int {
        return R.layout.activity_system_message_list
    }

    override fun getTitleId(): Int {
        return R.string.system_message
    }

    override fun getRightTitleId(): Int {
        return R.string.all_read
    }

    override fun initializeView() {
        super.initializeView()
        mTxRightTitle.setTextColor(getColor(2131099779))
        adapter = MultiHolderAdapter(
            this
        )
        // Rows are bound by SystemMessageBinder registered under key 0, and their item events go
        // to onMessageClick.
        adapter.registerBinder(0, SystemMessageBinder())
            .setEventListener(createItemClickListener())
        val baseRecyclerview = findViewById<RecyclerView>(R.id.base_recyclerview)
        recyclerViewWrapper = RecyclerViewBuilder<SystemMessageV2>(baseRecyclerview)
            .setRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
            .setFooterView(refreshListener)
            .setAdapter(adapter)
            .build()

        // Keeps the header showing the date of the first visible row. For example, with position 3
        // first on screen it shows items[3].time formatted with fmt_header_date.
        baseRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager: LinearLayoutManager? =
                    recyclerView.layoutManager as? LinearLayoutManager
                linearLayoutManager?.findFirstVisibleItemPosition()?.let { firstVisibleItem ->
                    if (firstVisibleItem >= 0) {
                        if (CheckDataUtil.hasData(adapter.items)) {
                            if (firstVisibleItem < adapter.items.size) {
                                findViewById<TextView>(R.id.tx_sys_msg_date_header).apply {
                                    text = TimeUtil.formatLong2Time(
                                        adapter.items[firstVisibleItem].time,
                                        getString(R.string.fmt_header_date)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun requestData() {
        super.requestData()
        // Only this first load passes cache = true. Refresh and load-more call loadPage() and so
        // always go to the network.
        loadPage(true)
    }

    override fun onRightTitleClick(v: View?) {
        markAllRead()
    }

    fun markAllRead() {
        // With nothing loaded there is nothing to acknowledge, so no request or dialog is started.
        if (!CheckDataUtil.hasData(adapter.items)) {
            return
        }
        showProgressDialog(false)
        ServiceLocator.createService(WalletApi2::class.java)
            .postSystemMessageAck(DeviceUtil.getDeviceId())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onSuccess(result: HttpResult<JsonObject>) {
                    dismissProgressDialog()
                    if (result.code == 0) {
                        // The server accepted the acknowledgement, so only the rows loaded now are
                        // flipped to read and the whole list is redrawn.
                        if (CheckDataUtil.hasData(adapter.items)) {
                            adapter.items.forEach { systemMessageV2 ->
                                systemMessageV2.r = true
                            }
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        AppLogger.showToast(this, result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, responseThrowable.message)
                }
            })
    }

    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            // Refresh always restarts from the first page; the server's curr_page == 1 then makes
            // applyPage replace the list.
            currentPage = 1
            loadPage()
        }

        override fun onLoadMore() {
            // The page number is advanced before the request and moved back if the load-more
            // fails.
            currentPage++
            loadPage()
        }
    }

    /**
     * Called with cache = true only from requestData. shouldUseCache returns that flag, so every
     * other call bypasses the cache.
     */
    fun loadPage(cache: Boolean = false) {
        // The result is delivered on the main thread, and the subscription is disposed on DESTROY
        // so its callbacks never touch views of a destroyed activity.
        object : NetworkBoundResource<HttpResult<Page<SystemMessageV2>>>() {
            override fun createCall(): Observable<HttpResult<Page<SystemMessageV2>>> =
                ServiceLocator.createService(WalletApi2::class.java).fetchSystemMessageList(
                    DeviceUtil.getDeviceId(),
                    currentPage
                )

            /**
             * A plain class literal loses the generic arguments to erasure, so the TypeToken
             * subclass supplies the full nested type.
             */
            override fun getType(): Type = HttpPageTypeToken().type

            override fun shouldUseCache(): Boolean = cache

        }.asObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Page<SystemMessageV2>>>(this) {
                override fun onSuccess(result: HttpResult<Page<SystemMessageV2>>) {
                    if (result.code == 0) {
                        applyPage(result)
                    } else {
                        // Undoes the advance made by onLoadMore. For example, a load-more failing
                        // on page 3 sets currentPage back to 2, so the next attempt asks for 3
                        // again; page 1 is never moved below 1.
                        if (currentPage > 1) currentPage--
                        recyclerViewWrapper.showError()
                        AppLogger.showToast(this, result.message)
                    }
                    // The header is INVISIBLE rather than GONE when the list is empty, so it keeps
                    // its layout space.
                    findViewById<TextView>(R.id.tx_sys_msg_date_header).visibility = if (CheckDataUtil.hasData(
                            adapter.items
                        )
                    ) View.VISIBLE else View.INVISIBLE
                }

                override fun onError(t: ApiException) {
                    findViewById<TextView>(R.id.tx_sys_msg_date_header).visibility = if (CheckDataUtil.hasData(
                            adapter.items
                        )
                    ) View.VISIBLE else View.INVISIBLE
                    if (currentPage > 1) currentPage--
                    recyclerViewWrapper.showError()
                    AppLogger.showToast(this, t.message)
                }
            })
    }

    private fun applyPage(httpResult: HttpResult<Page<SystemMessageV2>>) {
        httpResult.data.also { page ->
            if (CheckDataUtil.hasData(page.data)) {
                // Dividers are computed before loadData so the flags are already set when the
                // new rows are bound.
                updateDateDividers(page)
            }
            // A page numbered 1 replaces the list and any other page is appended; has_next
            // controls whether more can be loaded.
            recyclerViewWrapper.loadData(page.curr_page == 1, page.data, page.has_next)
            // The mark-all-read action is shown only while at least one message is loaded.
            mTxRightTitle.visibility = if (adapter.items.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * Marks the messages that start a new day and the ones followed by a message of the same day.
     */
    fun updateDateDividers(pageData: Page<SystemMessageV2>) {
        // Takes the page number from the server's curr_page, not from currentPage. For a first
        // page with days A, A, B, the newDate flags become true, false, true and showDivider
        // becomes true, false on the first two rows. The last row's showDivider stays unset until
        // the next page arrives.
        val list = pageData.data
        val currentList = adapter.items
        if (pageData.curr_page == 1) {
            list.forEachIndexed { index, item ->
                if (index == 0) {
                    item.newDate = true
                } else if (index > 0) {
                    val previousMessage = list[index - 1]
                    val shouldRemove = TimeUtil.isSameDay(
                        previousMessage.time,
                        item.time
                    )
                    // A row starts a new day exactly when it differs from its predecessor, and the
                    // predecessor shows a divider exactly when they share a day.
                    item.newDate = !shouldRemove
                    previousMessage.showDivider = shouldRemove
                }
            }
        } else {
            // Later pages are joined to the list already shown: the last loaded row and the first
            // new row are compared the same way. This relies on adapter.items being non-empty,
            // because last() throws NoSuchElementException on an empty list.
            val shouldRemove = TimeUtil.isSameDay(
                currentList.last().time,
                list.first().time
            )
            list.first().newDate = !shouldRemove
            currentList.last().showDivider = shouldRemove
            // Index 0 is skipped here because its flag was already set against the previous page.
            list.forEachIndexed { index, item ->
                if (index > 0) {
                    val previousMessage = list[index - 1]
                    val shouldRemove = TimeUtil.isSameDay(
                        previousMessage.time,
                        item.time
                    )
                    item.newDate = !shouldRemove
                    previousMessage.showDivider = shouldRemove
                }
            }
        }
    }

    private fun createItemClickListener(): ItemEventListener {
        return ItemEventListener { position, di, view, message ->
            onMessageClick(position, di, view, message)
        }
    }

    private fun onMessageClick(position: Int, di: Int, view: View?, message: Message) {
        // The row is flagged read and redrawn locally before the detail screen opens; nothing here
        // tells the server.
        val systemMessage = (message.obj as SystemMessageV2).apply {
            this.r = true
        }
        adapter.notifyItemChanged(position)

        // The detail screen always gets the generic detail title, not one taken from the message.
        SystemMessageDetailActivity.start(
            this,
            systemMessage._id,
            getString(R.string.system_message_detail)
        )
    }
}
