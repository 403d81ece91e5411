/*
 * Shows the recent trade history for one trading pair in a vertical list. The pair comes first
 * from the fragment's arguments under "tradePair" and later from KLinePairEvent posts on the
 * EventBus. Each time, the column headers are relabelled and requestDeals asks ApiService for up
 * to 20 deals, then refills mDealsItems and refreshes DealsAdapter. requestDatas has to run before
 * any event or network callback arrives, because it creates the list and adapter that both paths
 * use.
 */
package com.dallavan.wallet.main.dex.kline

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.kline.DealsItem
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 交易历史的内容
 */
class DealsFragment : BaseTabFragment() {
    private var viewCache: HashMap<Any, Any>? = null
    private var tradePair: TradePair? = null
    private lateinit var mDealsAdapter: DealsAdapter
    /**
     * Created once in requestDatas and handed to DealsAdapter; after that it is only cleared and
     * refilled, never reassigned.
     */
    private lateinit var mDealsItems: MutableList<DealsItem>

    /**
     * The price column is labelled with the money side and the amount column with the stock side,
     * both upper-cased: a pair with money "usdt" gives the price label followed by "(USDT)".
     */
    private fun updateHeaders() {
        mRootView.findViewById<TextView>(R.id.tx_price).text =
            (getString(R.string.price) + '(' + tradePair?.money?.toUpperCase() + ')')
        mRootView.findViewById<TextView>(R.id.tx_amount).text =
            (getString(R.string.amount) + '(' + tradePair?.stock?.toUpperCase() + ')')
    }

    private fun requestDeals() {
        if (tradePair == null) {
            return
        }
        // Puts the page into its progress state; every path through onSuccess and onError then
        // switches it to content, empty or network-error.
        showProgress()
        val stock = tradePair?.stock ?: ""
        val money = tradePair?.money ?: ""
        // The bancor flag is sent as an integer: 1 when is_bancor is true, 0 when it is false or
        // null.
        val isBancor = if (tradePair?.is_bancor == true) 1 else 0
        ServiceLocator.createService(ApiService::class.java).getDeals(DexConfig.getBaseCoin().toLowerCase(), stock, money, 20, isBancor)
            .compose(ServiceLocator.forProvider<HttpResult<List<DealsItem>>>(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<DealsItem>>>(this) {
                override fun onSuccess(result: HttpResult<List<DealsItem>>?) {
                    // A null result body is handled the same way as a network failure.
                    if (result == null) {
                        showNetError()
                        return
                    }
                    // Content is shown before the code check, so a non-zero code keeps the
                    // previous deals on screen and only toasts the server message.
                    showContent()
                    if (result.code == 0) {
                        val dealsItems = result.data
                        if (CollectionUtil.isNotEmpty(dealsItems)) {
                            mDealsItems.clear()
                            mDealsItems.addAll(dealsItems)
                            mDealsAdapter.refresh()
                        } else {
                            // An empty or missing list still clears the old rows, so a pair change
                            // does not leave the previous pair's deals under the empty view.
                            mDealsItems.clear()
                            mDealsAdapter.refresh()
                            showEmpty()
                        }
                    } else {
                        ToastUtil.show(result.message)
                    }
                }

                override fun onError(error: ApiException?) {
                    showNetError()
                    ToastUtil.show(error?.message)
                }
            })
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_deals
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRootView.findViewById<RecyclerView>(R.id.rv_deals).let {
            it.layoutManager = layoutManager
            it.isNestedScrollingEnabled = false
        }
        mProgressLayout.setEmptyIcon(R.drawable.kline_empty_icon)
    }

    override fun onDestroyView() {
        // Unregisters before the base teardown so no KLinePairEvent is delivered while the views
        // are being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Delivered on the main thread. It reads mDealsAdapter, a lateinit assigned only in
     * requestDatas, so an event delivered before that throws UninitializedPropertyAccessException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTradePair(updateKlineTradePair: KLinePairEvent) {
        tradePair = updateKlineTradePair.tradePair
        mDealsAdapter.setTradePair(tradePair)
        updateHeaders()
        requestDeals()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        // Nullable cast: a missing argument leaves tradePair null, and requestDeals then returns
        // without making a request.
        tradePair = mBundle.getSerializable("tradePair") as TradePair?
        updateHeaders()
        mDealsItems = ArrayList()
        mDealsAdapter = DealsAdapter(context!!, mDealsItems)
        mDealsAdapter.setTradePair(tradePair)
        mRootView.findViewById<RecyclerView>(R.id.rv_deals).adapter = mDealsAdapter
    }

    override fun requestNetDatas() {
        requestDeals()
    }
}
