/*
 * Shows a paged list of BTC acceleration records fetched through ApiService for one account id,
 * and opens a record's detail screen when its row is tapped. The first load runs from requestData,
 * pull-to-refresh reloads page 1, and load-more asks for the page after the last one that loaded.
 * Every response ends in RecyclerViewWrapper, which gets either onDataLoaded or onLoadFailed. The
 * `page` field is shared by the listener and the response handler.
 */
package com.dallavan.wallet.main.find.btcacc

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import btcaccitem.ExistTxAccelItemView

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
import com.dallavan.wallet.mode.response.btcacc.ExistTxAccel

import toast.ToastHelper

import utils.UuidGenerator

import api.ApiService

import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter

import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper

class BTCAccRecordListActivity : BaseActionbarActivity() {
    /**
     * Number of the last page that loaded, starting at 1. Only a successful response and a refresh
     * change it.
     */
    private var page = 1
    /**
     * Taken once from UuidGenerator when the activity is constructed, then sent unchanged with
     * every page request.
     */
    private val accountId = UuidGenerator.getUuid()
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<ExistTxAccel>
    private lateinit var adapter: MultiHolderAdapter<ExistTxAccel>
    private val recyclerViewListener: RecyclerViewListener =
        object : RecyclerViewListenerAdapter() {
            override fun onLoadMore() {
                // Requests the next page; the counter is advanced only once that page has loaded,
                // so a failed request is retried for the same page.
                loadRecords(page + 1)
            }

            override fun onRefresh() {
                // Sets the counter to 1 before the request is made, so a failed refresh still
                // leaves it at 1 and the next load-more asks for page 2.
                loadRecords(1.also { page = it })
            }
        }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_btc_acc_record_activtiy
    }

    override fun getTitleId(): Int {
        return R.string.acc_record
    }

    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // Registers view type 0 and routes its item events to openAccelDetail.
        adapter.addItemView(0, ExistTxAccelItemView())
            .setItemEventListener(createItemListener())
        // The response callbacks call this lateinit wrapper, so it must be built here before
        // requestData starts a load.
        recyclerViewWrapper =
            RecyclerViewBuilder<ExistTxAccel>(
                findViewById<RecyclerView>(
                    R.id.base_recyclerview
                )
            )
                .setPullRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
                .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
                .setRecyclerViewListener(recyclerViewListener)
                .setAdapter(adapter)
                .build()
    }

    override fun requestData() {
        super.requestData()
        // On the first call `page` is still 1, so the first page is fetched.
        loadRecords(page)
    }

    /**
     * The parameter shadows the field and is the page being requested, in pages of 20. For
     * example, with page 3 loaded, load-more requests 4; if that fails, the field stays 3 and the
     * next load-more asks for 4 again.
     */
    private fun loadRecords(page: Int) {
        ServiceLocator.createService(ApiService::class.java).getAccelRecords(accountId, page, 20)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Page<ExistTxAccel>>>(this) {
                protected override fun onError(responseThrowable: ApiException) {
                    recyclerViewWrapper.onLoadFailed()
                    ToastHelper.showToast(this@BTCAccRecordListActivity, responseThrowable.message)
                }

                protected override fun onSuccess(t: HttpResult<Page<ExistTxAccel>>) {
                    // A code of 0 means the records arrived; any other code is handled like a
                    // network error and its message is toasted.
                    if (t.code == 0) {
                        val accelerate = t.data
                        // This is the only place the counter moves forward, and it happens only
                        // once the page has arrived.
                        this@BTCAccRecordListActivity.page = page
                        // The first argument is true only for page 1. isHas_next says whether more
                        // pages exist.
                        recyclerViewWrapper.onDataLoaded(
                            page == 1, accelerate.data,
                            accelerate.isHas_next
                        )
                    } else {
                        recyclerViewWrapper.onLoadFailed()
                        ToastHelper.showToast(this@BTCAccRecordListActivity, t.message)
                    }
                }
            })
    }

    private fun openAccelDetail(position: Int, eventType: Int, view: View?, message: Message) {
        // Only event type 0 opens the detail. The message object is cast to ExistTxAccel, so a
        // different object type would throw.
        if (eventType == 0) {
            val accelerate = message.obj as ExistTxAccel
            BTCAccDetailActivity.start(this, accelerate.serialno, accelerate.price_unit, accelerate.currency)
        }
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, eventType, view, message ->
            openAccelDetail(
                position,
                eventType,
                view,
                message
            )
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, BTCAccRecordListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
