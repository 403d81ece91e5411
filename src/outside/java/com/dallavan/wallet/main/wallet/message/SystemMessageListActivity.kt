/*
 * Shows a paged list of system messages fetched for this device, with pull-to-refresh, load-more,
 * a date header that follows scrolling, and a right-title action that marks everything read.
 * Refresh and load-more come in through recyclerViewListener, which sets currPage and calls
 * fetchMessages. Each successful page goes through updateDates, which sets the newDate and
 * showDivider flags, before onDataLoaded hands it to the list. currPage is the shared state: it is
 * reset to 1 on refresh, raised on load-more, and rolled back when a later page fails.
 */
package com.dallavan.wallet.main.wallet.message

import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.WalletApiNew
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.mode.response.message.SystemMessageV2
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import holder.SystemMessageViewHolder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import toast.ToastUtils
import util.ChainInfo
import util.DateUtils
import util.ListUtils

class SystemMessageListActivity : BaseActionbarActivity() {
    /**
     * The 1-based page number sent with the next request; the rollbacks in fetchMessages never
     * take it below 1.
     */
    private var currPage = 1
    private lateinit var adapter: MultiHolderAdapter<SystemMessageV2>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<SystemMessageV2>
    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
            // currPage is raised before the request and rolled back on failure, so a failed
            // load-more is followed by a request for the same page.
            currPage++
            fetchMessages()
        }

        // Page 1 makes the response report curr_page == 1, which fetchMessages uses to replace the
        // list rather than append to it.
        override fun onRefresh() {
            currPage = 1
            fetchMessages()
        }
    }

    override fun getTitleId(): Int {
        return R.string.system_message
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_common_list
    }

    override fun getRightTitleId(): Int {
        return R.string.all_read
    }

    override fun initializeView() {
        super.initializeView()
        mTxRightTitle.setTextColor(getColor(R.color.activateColor))
        adapter = MultiHolderAdapter<SystemMessageV2>(this)
        adapter.addViewHolder(0, SystemMessageViewHolder())
                .setOnItemClickListener { position, type, view, message -> onItemClick(position, type, view, message) }

        val recyclerView: androidx.recyclerview.widget.RecyclerView = findViewById(R.id.base_recyclerview)
        val builder: RecyclerViewBuilder<SystemMessageV2> = RecyclerViewBuilder(recyclerView)
        // The wrapper built here is given recyclerViewListener for refresh and load-more, and
        // fetchMessages reports results back to it through onDataLoaded and onLoadFailed.
        recyclerViewWrapper = builder.setPullRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
                .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
                .setRecyclerViewListener(recyclerViewListener)
                .setAdapter(adapter)
                .build()
        // Keeps the date header showing the day of the first visible item. It only acts with a
        // LinearLayoutManager, and it does nothing when no item is visible (index -1) or nothing
        // is loaded.
        recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is androidx.recyclerview.widget.LinearLayoutManager) {
                    val position = layoutManager.findFirstVisibleItemPosition()
                    if (position >= 0) {
                        if (!ListUtils.isNotEmpty(adapter.dataSet)) {
                            return
                        }
                        // The visible position is checked against dataSet before indexing, because
                        // the layout position is not bounded by the loaded data here.
                        if (position < adapter.dataSet.size) {
                            findViewById<TextView>(R.id.tx_sys_msg_date_header).text =
                                    DateUtils.format(adapter.dataSet[position].time, getString(R.string.fmt_header_date))
                        }
                    }
                }
            }
        })
    }

    override fun requestData() {
        super.requestData()
        fetchMessages()
    }

    override fun onRightTitleClick(v: View) {
        markAllRead()
    }

    /**
     * The read flag is set only on the local item and only that row is redrawn; no request is made
     * here before the detail screen opens.
     */
    private fun onItemClick(position: Int, type: Int, view: View, message: Message) {
        val item = message.obj as SystemMessageV2
        item.r = true
        adapter.notifyItemChanged(position)
        SystemMessageDetailActivity.openMessage(this, item._id, getString(R.string.system_message_detail))
    }

    private fun fetchMessages() {
        ServiceLocator.createService(WalletApiNew::class.java).getSystemMessages(ChainInfo.getDeviceId(), currPage)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Page<SystemMessageV2>>>(this) {
                    override fun onSuccess(result: HttpResult<Page<SystemMessageV2>>) {
                        // Only code 0 counts as success; any other code takes the same rollback
                        // and failure path as a network error.
                        if (result.code == 0) {
                            val data = result.data
                            if (ListUtils.isNotEmpty(data.data)) {
                                // This must run before onDataLoaded, because for later pages it
                                // reads adapter.dataSet.last(), which must still be the last item
                                // of the previous page. An empty page is skipped so that first()
                                // and last() are never called on an empty list.
                                updateDates(data)
                            }
                            // Whether the list is replaced or appended depends on the curr_page
                            // the server returns, not on the local currPage; isHas_next tells the
                            // wrapper whether more pages exist.
                            recyclerViewWrapper.onDataLoaded(data.curr_page == 1, data.data,
                                    data.isHas_next)
                            // The "all read" action is hidden while no messages are loaded.
                            mTxRightTitle.visibility = if (adapter.dataSet.isEmpty()) View.GONE else View.VISIBLE
                        } else {
                            // Undoes the increment from onLoadMore so the next load-more asks for
                            // the same page again.
                            if (currPage > 1) currPage--
                            recyclerViewWrapper.onLoadFailed()
                            ToastUtils.show(this, result.message)
                        }
                        // Uses INVISIBLE rather than GONE, so the header keeps its space while the
                        // list is empty.
                        findViewById<TextView>(R.id.tx_sys_msg_date_header).visibility =
                                if (!ListUtils.isNotEmpty(adapter.dataSet)) View.INVISIBLE else View.VISIBLE
                    }

                    // Mirrors the non-zero-code branch: it updates the header visibility, rolls
                    // back the page, and reports the failure.
                    override fun onError(e: ApiException) {
                        findViewById<TextView>(R.id.tx_sys_msg_date_header).visibility =
                                if (!ListUtils.isNotEmpty(adapter.dataSet)) View.INVISIBLE else View.VISIBLE
                        if (currPage > 1) currPage--
                        recyclerViewWrapper.onLoadFailed()
                        ToastUtils.show(this, e.message)
                    }
                })
    }

    // Marks the first message of each day and shows a divider between messages of the same day
    private fun updateDates(data: Page<SystemMessageV2>) {
        val all = adapter.dataSet
        val colData = data.data
        // Example for days A, A, B: item0 gets newDate true; item1 is on the same day, so it gets
        // newDate false and item0 gets showDivider true; item2 gets newDate true and item1 gets
        // showDivider false. The last item's showDivider stays as received until the next page is
        // compared with it.
        if (data.curr_page == 1) {
            var position = 0
            colData.forEach {
                if (position == 0) {
                    it.newDate = true
                } else if (position > 0) {
                    val isSameDate = DateUtils.isSameDay(colData[position - 1].time, it.time)
                    it.newDate = !isSameDate
                    colData[position - 1].showDivider = isSameDate
                }
                position++
            }
        } else {
            // For a later page, the first new item is compared with the last item already loaded.
            // This assumes adapter.dataSet already holds the earlier pages.
            val isSameDate = DateUtils.isSameDay(all.last().time, colData.first().time)
            colData.first().newDate = !isSameDate
            all.last().showDivider = isSameDate
            var position = 0
            colData.forEach {
                // Index 0 is skipped because it was handled just above against the previous page.
                if (position > 0) {
                    val isSame = DateUtils.isSameDay(colData[position - 1].time, it.time)
                    it.newDate = !isSame
                    colData[position - 1].showDivider = isSame
                }
                position++
            }
        }
    }

    private fun markAllRead() {
        // When nothing is loaded, no request is sent and no progress dialog appears.
        if (!ListUtils.isNotEmpty(adapter.dataSet))
            return
        // The dialog is dismissed in both onSuccess and onError, so every result closes it.
        showProgressDialog(false)
        ServiceLocator.createService(WalletApiNew::class.java)
                .readAllSystemMessages(ChainInfo.getDeviceId())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                    override fun onSuccess(result: HttpResult<JsonObject>) {
                        dismissProgressDialog()
                        if (result.code == 0) {
                            // Only items already loaded are updated locally; no list reload is
                            // requested.
                            if (ListUtils.isNotEmpty(adapter.dataSet)) {
                                adapter.dataSet.forEach {
                                    it.r = true
                                }
                                // A full redraw is used because every loaded row may have changed.
                                adapter.notifyDataSetChanged()
                            }
                        } else {
                            ToastUtils.show(this, result.message)
                        }
                    }

                    override fun onError(e: ApiException) {
                        dismissProgressDialog()
                        ToastUtils.show(this, e.message)
                    }
                })
    }
}
