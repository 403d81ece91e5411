/*
 * Shows the recent deals of one DEX trading pair in a RecyclerView, under column titles that name
 * the pair's money and stock coins. requestDatas reads the pair from the fragment bundle and
 * builds the item list and adapter that later steps refill. Both requestNetDatas and pair-change
 * events from EventBus lead to requestDeals. On a zero result code, requestDeals replaces the list
 * contents in place and refreshes the adapter, or clears the list and shows the empty state. The
 * EventBus registration made in registerListener is undone in onDestroyView.
 */
package com.dallavan.wallet.main.find.dex.kline

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.kline.DealsItem
import com.dallavan.wallet.model.response.dex.pair.TradePair

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DealsFragment : BaseTabFragment() {
    private lateinit var mDealsAdapter: DealsAdapter
    /**
     * The adapter is given this same list instance at construction, and requestDeals only clears
     * and refills it rather than assigning a new list.
     */
    private lateinit var mDealsItems: MutableList<DealsItem>
    /**
     * Stays null until requestDatas reads the bundle; while it is null, requestDeals returns at
     * once.
     */
    private var tradePair: TradePair? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_deals
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRootView.findViewById<RecyclerView>(R.id.rv_deals).layoutManager = layoutManager
        // Turning off nested scrolling leaves scroll gestures to an enclosing scrolling parent.
        mRootView.findViewById<RecyclerView>(R.id.rv_deals).isNestedScrollingEnabled = false
        mProgressLayout.setProgressDrawable(R.drawable.kline_empty_icon)
    }

    override fun registerListener() {
        super.registerListener()
        // onUpdateTradePair receives events only while this registration is active; onDestroyView
        // removes it.
        EventBus.getDefault().register(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        // The nullable cast yields null when the bundle has no "tradePair" entry.
        tradePair = mBundle.getSerializable("tradePair") as TradePair?
        updateTitles()
        mDealsItems = mutableListOf()
        // The non-null assertion requires the fragment to be attached to a context at this point.
        mDealsAdapter = DealsAdapter(context!!, mDealsItems)
        mDealsAdapter.setTradePair(tradePair)
        mRootView.findViewById<RecyclerView>(R.id.rv_deals).adapter = mDealsAdapter
    }

    override fun requestNetDatas() {
        requestDeals()
    }

    /**
     * Delivered on the main thread, so the handler can update views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTradePair(updateKlineTradePair: UpdateKlineTradePairEvent) {
        tradePair = updateKlineTradePair.tradePair
        mDealsAdapter.setTradePair(tradePair)
        updateTitles()
        requestDeals()
    }

    private fun updateTitles() {
        // For example, a money value of "usdt" gives the price string followed by "(USDT)".
        mRootView.findViewById<TextView>(R.id.tx_price).text =
                getString(R.string.price) + "(" + tradePair?.money?.uppercase() + ")"
        mRootView.findViewById<TextView>(R.id.tx_amount).text =
                getString(R.string.amount) + "(" + tradePair?.stock?.uppercase() + ")"
    }

    private fun requestDeals() {
        val pair = tradePair ?: return
        showProgress()
        // Inside apply the receiver is the service, so the fragment has to be named as
        // this@DealsFragment.
        ServiceLocator.createService(ApiService::class.java).apply {
            getDeals(
                    DexConfig.getCoin().lowercase(),
                    pair.stock ?: "",
                    pair.money ?: "",
                    20,
                    // 1 marks a bancor pair
                    if (pair.is_bancor) 1 else 0
            ).compose(ServiceLocator.forProvider(this@DealsFragment))
                    .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<DealsItem>>>(
                            this@DealsFragment
                    ) {
                        override fun onError(e: ApiException?) {
                            showNetError()
                            ToastUtil.show(e?.message)
                        }

                        override fun onSuccess(result: HttpResult<List<DealsItem>>?) {
                            if (result == null) {
                                showNetError()
                                return
                            }
                            // Content is shown before the code is checked, so a nonzero code keeps
                            // the current rows visible and only shows a toast.
                            showContent()
                            if (result.code == 0) {
                                val dealsItems = result.data
                                if (CheckDataUtil.hasData(dealsItems)) {
                                    // Each successful fetch replaces the whole list, so rows never
                                    // build up across requests.
                                    mDealsItems.clear()
                                    mDealsItems.addAll(dealsItems)
                                    mDealsAdapter.refresh()
                                } else {
                                    // Clearing first removes deals left over from a previous pair
                                    // before the empty state is shown.
                                    mDealsItems.clear()
                                    mDealsAdapter.refresh()
                                    showEmpty()
                                }
                            } else {
                                ToastUtil.show(result.message)
                            }
                        }
                    })
        }
    }

    override fun onDestroyView() {
        // Unregisters before the view is torn down, so no later event reaches views that are gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
