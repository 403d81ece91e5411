/*
 * Shows the trade pairs whose codes CollectManager holds, fetched from the server for the current
 * DexConfig coin, and lets the user sort them by turnover, last price or change by tapping three
 * column headers. requestDatas builds the list and adapter; requestNetDatas, onRetryLoadData,
 * onSwipeRefresh and the collect event all go through loadQuotes, which refills the list,
 * reapplies the current sort and refreshes the adapter. sortField and sortOrder are shared state:
 * onClick sets them, while sortQuotes and updateSortDrawables read them. quotesItems and the
 * adapter are lateinit and assigned only in requestDatas, so that must run before any load, header
 * tap or event touches them.
 */
package com.dallavan.wallet.main.find.dex.quotes

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.walletconnect.UpdateLegalUnitEvent
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.event.UpdateCollectEvent
import com.dallavan.wallet.main.find.dex.kline.KLineActivity
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.model.response.rate.CurrencyItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class CustomQuotesFragment : BaseTabFragment(), View.OnClickListener {
    /**
     * loadQuotes and sortQuotes change this list in place rather than replacing it, and it is the
     * same list passed to the adapter's constructor in requestDatas.
     */
    private lateinit var quotesItems: MutableList<TradePair>
    /**
     * refresh() is called after every change to quotesItems and after currency or legal-unit
     * events, which change only how items are shown.
     */
    private lateinit var customQuotesAdapter: CustomQuotesAdapter

    //-1：不排序，0：交易额排序，1：最新价格，2：涨跌幅
    private var sortField = -1
    // 1 升序，-1 降序
    private var sortOrder = -1

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_custom_quotes
    }

    // 图标：gray_down 未排序，blue_down 降序，blue_up 升序
    private fun updateSortDrawables() {
        // Derives all three header icons from sortField and sortOrder alone, so it can be called
        // after any reset; the onClick branches set the same icons piecemeal instead.
        when (sortField) {
            0 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                // Any sortOrder other than -1 falls to else and shows blue_up.
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    else -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
            }
            1 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    else -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
            }
            2 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    else -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
            }
            else -> {
                // sortField -1, or any value outside 0 to 2, leaves every header gray.
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
            }
        }
    }

    private fun loadQuotes() {
        // When CollectManager returns null, an empty array of codes is sent.
        val pairs: Array<String> = CollectManager.getCollectCodes() ?: emptyArray()
        ServiceLocator.createService(ApiService::class.java)
            .getTradePairs(DexConfig.getCoin().lowercase(Locale.getDefault()), pairs)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                // On failure the error view replaces the list, both loading indicators are stopped
                // and the exception message, possibly null, is toasted.
                override fun onError(throwable: ApiException?) {
                    showNetError()
                    onSwipeRefreshComplete()
                    dismissProgressDialog()
                    ToastUtil.show(throwable?.message)
                }
                override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                    showContent()
                    onSwipeRefreshComplete()
                    dismissProgressDialog()
                    // A null result returns only after the indicators are stopped and content is
                    // shown, so nothing is left spinning.
                    result ?: return
                    // Only code 0 counts as success; any other code toasts the server message and
                    // shows the network error view.
                    if (result.code == 0) {
                        val tradePairs = result.data
                        // orEmpty turns null data into an empty list. The sort is reapplied before
                        // refresh, but onSwipeRefresh and onUpdateCollect reset sortField to -1
                        // first, so only loads from requestNetDatas or onRetryLoadData keep an
                        // earlier sort.
                        quotesItems.clear()
                        quotesItems.addAll(tradePairs.orEmpty())
                        sortQuotes()
                        customQuotesAdapter.refresh()
                        // Content versus empty is decided from the raw server data, not from
                        // quotesItems.
                        if (CheckDataUtil.hasData(tradePairs)) {
                            showContent()
                        } else {
                            showEmpty()
                        }

                    } else {
                        ToastUtil.show(result.message)
                        showNetError()
                    }
                }
            })
    }

    private fun sortQuotes() {
        // -1 leaves the list in server order.
        if (sortField == -1) {
            return
        }
        // Field 0 compares amount, 1 compares close, 2 compares quote. signum folds any result
        // from BigDecimalUtil.compare to -1, 0 or 1 and negation flips it, so sortOrder -1 gives
        // the exact reverse of sortOrder 1 for unequal keys: a compare result of 7 becomes 1 for
        // sortOrder 1 and -1 for sortOrder -1.
        quotesItems.sortWith { item1, item2 ->
            val result = when (sortField) {
                0 -> {
                    BigDecimalUtil.compare(item1?.amount ?: "0", item2?.amount ?: "0")
                }
                1 -> {
                    BigDecimalUtil.compare(item1?.close ?: "0", item2?.close ?: "0")

                }
                2 -> {
                    BigDecimalUtil.compare(item1?.quote ?: "0", item2?.quote ?: "0")
                }
                else -> {
                    -1
                }
            }
            // Equal keys compare as 0, so the stable sort keeps their current order, and a missing
            // value compares as "0". With sortOrder 1 and amounts "5" and "5", 0 is returned
            // either way round.
            if (sortOrder == 1) Integer.signum(result) else -Integer.signum(result)
        }
    }

    /**
     * Only configures the RecyclerView; its adapter is attached later, in requestDatas.
     */
    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.rv_custom_quotes).layoutManager = layoutManager
        mRootView.findViewById<RecyclerView>(R.id.rv_custom_quotes).isNestedScrollingEnabled = false
        mRootView.findViewById<RecyclerView>(R.id.rv_custom_quotes).setHasFixedSize(true)
    }

    /**
     * Tapping the active header flips sortOrder; tapping another header switches sortField and
     * grays the other two but keeps sortOrder. From the start (field -1, order -1), a tap on
     * turnover gives field 0 with blue_down, a second tap gives order 1 with blue_up, and a tap on
     * last price then gives field 1 still with blue_up.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            // 成交额排序
            R.id.ll_turnover -> {

                // A fast click returns before any state changes, so the tap neither toggles the
                // order nor refreshes the adapter.
                if (ClickUtil.isFastClick(v)) return
                if (sortField == 0) {
                    sortOrder = if (sortOrder == 1) {
                        -1
                    } else {
                        1
                    }
                }else{
                    sortField = 0
                    // 取消其他排序重置
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                }

                // sortOrder starts at -1 and this class only ever sets it to 1 or -1, so these two
                // branches cover every value.
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
                // Sorting happens here, and the shared refresh after the when redraws the list.
                sortQuotes()
            }
            // 最新价格排序
            R.id.ll_last_price -> {
                if (ClickUtil.isFastClick(v)) return
                if (sortField == 1) {
                    sortOrder = if (sortOrder == 1) {
                        -1
                    } else {
                        1
                    }
                }else{
                    sortField = 1
                    // 取消其他排序重置
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                }

                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
                sortQuotes()
            }
            // 涨跌幅排序
            R.id.ll_quote -> {
                if (ClickUtil.isFastClick(v)) return
                if (sortField == 2) {
                    sortOrder = if (sortOrder == 1) {
                        -1
                    } else {
                        1
                    }
                }else{
                    sortField = 2
                    // 取消其他排序重置
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                }

                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
                sortQuotes()
            }
            else -> return
        }
        // Reached only from the three header branches; any other view id returns earlier without a
        // refresh.
        customQuotesAdapter.refresh()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the full-page progress view, which loadQuotes's callbacks dismiss.
     */
    override fun onRetryLoadData() {
        showProgress()
        loadQuotes()
    }

    /**
     * Drops sorting so new data shows in server order with gray headers; sortOrder is kept, so the
     * next header tap uses the previous direction.
     */
    override fun onSwipeRefresh() {
        sortField = -1
        updateSortDrawables()
        loadQuotes()
    }

    /**
     * An UpdateCollectEvent means the set of collected codes may have changed, so the list is
     * reloaded unsorted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollect(updateCollectEvent: UpdateCollectEvent) {
        // Turns the refresh spinner on by hand, since no swipe started this load; loadQuotes's
        // callbacks call onSwipeRefreshComplete afterwards.
        mSwipeRefreshLayout.isRefreshing = true
        sortField = -1
        updateSortDrawables()
        loadQuotes()
    }

    /**
     * Only redraws the existing items with new currency data, without reloading; an empty map is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (CheckDataUtil.hasData(currencyItemsMap)) {
            customQuotesAdapter.refresh()
        }
    }

    /**
     * A null event is ignored; otherwise the rows are redrawn for the new unit without reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(legalUnitEvent: UpdateLegalUnitEvent?) {
        if (legalUnitEvent != null) {
            customQuotesAdapter.refresh()
        }
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_turnover).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_last_price).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_quote).setOnClickListener(this)
    }

    /**
     * A fresh list and adapter are built on every call, and the RecyclerView is pointed at the new
     * adapter.
     */
    override fun requestDatas() {
        super.requestDatas()
        quotesItems = ArrayList()
        customQuotesAdapter = CustomQuotesAdapter(context, quotesItems)
        customQuotesAdapter.setOnItemClickListener(object : CustomQuotesAdapter.OnItemClickListener {
            // Opens KLineActivity for the tapped pair unless isFastClick reports true for that
            // view.
            override fun onItemClick(itemView: View, position: Int, tradePair: TradePair) {
                if (ClickUtil.isFastClick(itemView)) {
                    return
                }
                KLineActivity.start(activity, tradePair)
            }
        })
        mRootView.findViewById<RecyclerView>(R.id.rv_custom_quotes).adapter = customQuotesAdapter
        // sortField is still -1 here unless changed earlier, so this normally shows all three
        // headers gray.
        updateSortDrawables()
    }

    /**
     * First load: shows the progress view, then fetches.
     */
    override fun requestNetDatas() {
        showProgress()
        loadQuotes()
    }

    companion object {
    }
}
