/*
 * Shows the order book for one trading pair, as a list of the best asks and bids and as a depth
 * chart. It does not poll. requestDepth subscribes to depth updates through WsManager, and Depth
 * objects posted on the EventBus reach onUpdateDepth. That method drops updates for other pairs,
 * sorts and trims both sides, writes them into the shared mDepth that DepthAdapter displays, and
 * redraws DepthView. A KLinePairEvent relabels the headers and moves the socket subscription to
 * the new pair, and onDestroy removes the subscription for the pair in use.
 */
package com.dallavan.wallet.main.dex.kline

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.wsmanager.WsConfig
import com.dallavan.wallet.base.wsmanager.WsManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.DepthItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.log.LogUtils
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 市场深度
 */
class DepthFragment : BaseTabFragment() {

    private var viewCache: HashMap<Any, Any>? = null
    private lateinit var mDepthAdapter: DepthAdapter
    /**
     * The single Depth instance shared with DepthAdapter. onUpdateDepth overwrites its asks, bids
     * and trading_pair fields rather than creating a new object.
     */
    private lateinit var mDepth: Depth
    private var tradePair: TradePair? = null
    companion object {
        /**
         * Rows kept per side in the list. The subscription asks for MAX_RECORD_COUNT * 2 = 40
         * entries, and the chart is drawn from the untrimmed sorted lists.
         */
        private const val MAX_RECORD_COUNT = 20
    }

    /**
     * Sorts the given list in place, lowest price first; a null or empty list is left alone.
     */
    private fun sortAscending(datas:List<DepthItem>) {
        if (CollectionUtil.isNotEmpty(datas)) {
            Collections.sort(datas,
                AscendingComparator
            )
        }
    }

    private fun updateChart(buys:List<DepthItem>, sells:List<DepthItem>) {
        // Falls back to 8 decimal places when there is no pair or the pair has no precision.
        val precision = tradePair?.precision ?: 8
        mRootView.findViewById<DepthView>(R.id.depth_chart_view).setPricePrecision(precision)
        // Converts each server DepthItem into this package's chart DepthItem, which takes price
        // and amount as doubles. The amount goes through BigDecimalUtil.format before the
        // conversion. Sell entries carry flag 1 and buy entries flag 0.
        val depthItems = ArrayList<com.dallavan.wallet.main.dex.kline.DepthItem>()
        sells.forEach {
            val price = it.p.toDouble()
            val amount = BigDecimalUtil.format(it.a).toDouble()
            depthItems.add(
                com.dallavan.wallet.main.dex.kline.DepthItem(price, amount, 1)
            )
        }
        mRootView.findViewById<DepthView>(R.id.depth_chart_view).setSellDataList(depthItems)

        val depthItems2 = ArrayList<com.dallavan.wallet.main.dex.kline.DepthItem>()
        buys.forEach {
            val price = it.p.toDouble()
            val amount = BigDecimalUtil.format(it.a).toDouble()
            depthItems2.add(
                com.dallavan.wallet.main.dex.kline.DepthItem(price, amount, 0)
            )
        }
        mRootView.findViewById<DepthView>(R.id.depth_chart_view).setBuyDataList(depthItems2)
    }

    private fun updateHeaders() {
        val stock = tradePair?.stock
        val money = tradePair?.money
        mRootView.findViewById<TextView>(R.id.tx_buy_amount).text =
            (getString(R.string.amount) + '(' + stock?.toUpperCase() + ')')
        mRootView.findViewById<TextView>(R.id.tx_sell_amount).text =
            (getString(R.string.amount) + '(' + stock?.toUpperCase() + ')')
        mRootView.findViewById<TextView>(R.id.tx_price).text =
            (getString(R.string.price) + '(' + money?.toUpperCase() + ')')
    }

    /**
     * Sorts in place with the highest price first, so after sorting the first bids are the ones
     * closest to the asks.
     */
    private fun sortDescending(datas:List<DepthItem>){
        if (CollectionUtil.isNotEmpty(datas)) {
            Collections.sort(
                datas,
                DescendingComparator
            )
        }
    }

    private fun requestDepth() {
        if (tradePair == null) {
            return
        }

        // If WsConfig reports a depth whose trading_pair splits on "/" into at least two parts,
        // that subscription is removed first, using its own depth level and stall count. For
        // example, "abc/xyz" unsubscribes stock "abc" and money "xyz".
        val wsDepth = WsConfig.getDepth()
        if (wsDepth != null) {
            val tp = wsDepth.trading_pair
            if (!TextUtils.isEmpty(tp)) {
                val tps = tp?.split("/")
                if (tps != null && tps.size > 1) {
                    val stock = tps[0]
                    val money = tps[1]
                    WsManager.getInstance().unsubscribeDepth(stock, money, wsDepth.depthLevel, wsDepth.stalls)
                }
            }
        }

        val stock = tradePair?.stock
        val money = tradePair?.money
        // Subscribes with depth level "all" and 40 entries. onDestroy unsubscribes using these
        // same arguments.
        WsManager.getInstance().subscribeDepth(stock, money, "all", MAX_RECORD_COUNT * 2)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_depths
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRootView.findViewById<RecyclerView>(R.id.rv_depths).let {
            it.layoutManager = layoutManager
            it.isNestedScrollingEnabled = false
        }
        mProgressLayout.setEmptyIcon(R.drawable.kline_empty_icon)
    }

    override fun onDestroy() {
        super.onDestroy()
        // With no pair, requestDepth never subscribed, so there is nothing to remove.
        if (tradePair == null) {
            return
        }
        val stock = tradePair?.stock
        val money = tradePair?.money
        WsManager.getInstance().unsubscribeDepth(stock, money, "all", MAX_RECORD_COUNT * 2)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Runs on the main thread for every Depth posted to the bus. Lifecycle state for this fragment
     * is not checked, so the pair comparison below is what filters the updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDepth(depth: Depth) {
        try {
            LogUtils.d("DepthFragment", "onUpdateDepth")
            val tp = depth.trading_pair
            if (TextUtils.isEmpty(tp)) {
                return
            }
            val tps = tp.split("/")
            if (tps.size < 2) {
                return
            }
            var stock = tps[0]
            var money = tps[1]
            // A side named "cet" in any case is replaced with the lower-cased base coin from
            // DexConfig before the comparison. This lets such an update match a pair stored under
            // the base-coin name.
            if ("cet".equals(stock, ignoreCase = true)) {
                stock = DexConfig.getBaseCoin().toLowerCase()
            }
            if ("cet".equals(money, ignoreCase = true)) {
                money = DexConfig.getBaseCoin().toLowerCase()
            }
            // Updates for any pair other than the current tradePair are ignored and leave the list
            // and chart unchanged.
            if (stock != tradePair?.stock || money != tradePair?.money) {
                return
            }
            val asks = depth.asks
            val bids = depth.bids
            // The empty view is shown only when both sides are empty; one non-empty side is enough
            // to show content.
            if (!(CollectionUtil.isNotEmpty(asks) || CollectionUtil.isNotEmpty(bids))) {
                showEmpty()
                return
            }

            showContent()
            sortAscending(
                asks
            )
            // Because the asks were sorted lowest first, the first 20 are the cheapest. subList is
            // a view of the event's list, so its rows are copied into a new list before storing.
            // For example, 35 asks become 20 rows, while 12 asks stay 12.
            val limitAsks = ArrayList<DepthItem>()
            limitAsks.addAll(
                if (CollectionUtil.isNotEmpty(asks) && asks.size > MAX_RECORD_COUNT) {
                    asks.subList(0, MAX_RECORD_COUNT)
                } else asks
            )
            sortDescending(
                bids
            )
            // Because the bids were sorted highest first, the copy keeps the 20 highest bids.
            val limitBids = ArrayList<DepthItem>()
            limitBids.addAll(
                if (CollectionUtil.isNotEmpty(bids) && bids.size > MAX_RECORD_COUNT) {
                    bids.subList(0, MAX_RECORD_COUNT)
                } else bids
            )
            mDepth.asks = limitAsks
            mDepth.bids = limitBids
            mDepth.trading_pair = depth.trading_pair
            LogUtils.d("DepthFragment", "asks.size=" + limitAsks.size)
            LogUtils.d("DepthFragment", "bids.size=" + limitBids.size)
            mDepthAdapter.refresh()
            // The chart receives the full sorted lists, not the 20-row copies given to the
            // adapter.
            updateChart(bids, asks)
        } catch (e: Exception) {
            showContent()
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTradePair(updateKlineTradePair: KLinePairEvent) {
        tradePair = updateKlineTradePair.tradePair
        updateHeaders()
        requestDepth()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        tradePair = mBundle.getSerializable("tradePair") as TradePair?
        val pairName = "${tradePair?.stock}/${tradePair?.money}"
        updateHeaders()
        val asks = ArrayList<DepthItem>()
        val bids = ArrayList<DepthItem>()
        // Starts with empty ask and bid lists, so the adapter has an empty book until the first
        // matching socket update arrives.
        mDepth = Depth(pairName, asks, bids)
        mDepthAdapter = DepthAdapter(context!!, mDepth, tradePair)
        mRootView.findViewById<RecyclerView>(R.id.rv_depths).adapter = mDepthAdapter
    }

    override fun requestNetDatas() {
        requestDepth()
    }
}
