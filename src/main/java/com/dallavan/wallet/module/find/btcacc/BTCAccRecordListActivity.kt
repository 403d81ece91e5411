/*
 * Shows the acceleration history as a paged list. requestData loads page 1 with the cache allowed.
 * Pull-to-refresh reloads page 1 and load-more asks for the next page, both without the cache.
 * Each request goes through NetworkBoundResource and HttpObserver. On code 0, bindPage records the
 * page number and hands the rows to recyclerViewWrapper. Tapping a row opens BTCAccDetailActivity
 * for that record.
 */
package com.dallavan.wallet.module.find.btcacc

import android.content.Context
import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.databinding.ActivityBtcAccRecordListBinding
import com.dallavan.wallet.model.response.btcacc.ExistTxAccel
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.WalletApi2
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.NetworkBoundResource
import com.walletconnect.ServiceLocator
import com.walletconnect.BtcAccRecordBinder
import java.lang.reflect.Type

class BTCAccRecordListActivity : BaseBindingActivity<ActivityBtcAccRecordListBinding>() {

    private val legalUnit = UnitUtil.legalUnit()
    /**
     * 1-based number of the last page that loaded successfully, or 1 after a refresh starts.
     */
    private var page = 1

    /**
     * Both lateinit fields are set in initializeView and must exist before any load or listener
     * callback.
     */
    private lateinit var adapter: MultiHolderAdapter<ExistTxAccel>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<ExistTxAccel>

    override fun getTitleId(): Int {
        return R.string.acceleration_history
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // Rows use view type 0. Their events go to createItemListener.
        adapter.registerBinder(0, BtcAccRecordBinder())
            .setEventListener(createItemListener())
        // pageListener receives both the refresh and the load-more callbacks from this wrapper.
        recyclerViewWrapper = RecyclerViewBuilder<ExistTxAccel>(binding.recordListContainer.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.recordListContainer.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.recordListContainer.emptyView))
            .setFooterView(pageListener)
            .setAdapter(adapter).build()
    }

    override fun requestData() {
        super.requestData()
        // Only this first load passes useCache=true.
        loadPage(page, true)
    }

    /**
     * The page parameter shadows the field. The field changes only in bindPage after a successful
     * reply.
     */
    private fun loadPage(page: Int, useCache: Boolean = false) {
        object : NetworkBoundResource<HttpResult<Page<ExistTxAccel>>>() {
            override fun createCall(): Observable<HttpResult<Page<ExistTxAccel>>> {
                return ServiceLocator.createService(WalletApi2::class.java)
                    .getAccelerationHistory(legalUnit, page, 20)
            }

            override fun getType(): Type {
                // The TypeToken keeps the full nested generic type, which a plain class reference
                // would lose to erasure.
                return object : TypeToken<HttpResult<Page<ExistTxAccel>>>() {}.type
            }

            override fun shouldUseCache(): Boolean {
                return useCache
            }
        }.asObservable().compose(ServiceLocator.forProvider(this@BTCAccRecordListActivity))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<Page<ExistTxAccel>>>(this@BTCAccRecordListActivity) {
                override fun onError(responseThrowable: ApiException) {
                    // Ends the wrapper's loading state on failure too. page keeps its old value.
                    recyclerViewWrapper.onLoadComplete()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<Page<ExistTxAccel>>) {
                    if (result.code == 0) {
                        // Passes the requested page number so bindPage can store it.
                        bindPage(result, page, useCache)
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        ToastUtil.show(result.message)
                    }
                }

            })
    }

    private fun bindPage(
        httpResult: HttpResult<Page<ExistTxAccel>>,
        page: Int,
        useCache: Boolean
    ) {
        this.page = page
        val data = httpResult.data
        val list = data.data
        // The first argument is true for the cached first load or for page 1. Example: a refresh
        // loads page 1, so it is true. A load-more from page 2 asks for page 3, so it is false.
        // has_next is passed through unchanged.
        recyclerViewWrapper.loadData(useCache || page == 1, list, data.has_next)
    }

    private val pageListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        // refresh from the first page
        override fun onRefresh() {
            // Reset before the request, so a failed refresh still leaves page at 1.
            page = 1
            loadPage(page)
        }

        // load the next page
        override fun onLoadMore() {
            // page is advanced only once the request succeeds, so a failed page is requested again.
            loadPage(page + 1)
        }
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, eventType, view, message ->
            if (eventType == 0) {
                // For event type 0 the row's record must be an ExistTxAccel, since the cast fails
                // for any other object.
                val accel = message.obj as ExistTxAccel
                // The detail screen gets the record's serialno, price_unit and currency.
                BTCAccDetailActivity.start(
                    this@BTCAccRecordListActivity,
                    accel.serialno,
                    accel.price_unit,
                    accel.currency
                )
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, BTCAccRecordListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
