/*
 * Shows the order-book depth of one trade pair as a list of up to 20 price levels per side and as
 * a depth chart. requestDatas reads the pair from the arguments and builds an empty Depth that is
 * shared with DepthAdapter. requestNetDatas then subscribes to depth over WsManager. Depth objects
 * posted on EventBus arrive on the main thread, where they are filtered by pair, sorted, trimmed
 * and written into that shared Depth before the adapter and chart are refreshed. A trade-pair
 * event retitles the view and moves the subscription to the new pair.
 */
package com.dallavan.wallet.main.find.dex.kline

import com.dallavan.wallet.util.BigDecimalUtil
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.wsmanager.WsManager
import com.dallavan.wallet.core.cache.DepthCache
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.DepthItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Collections

//深度图
class DepthFragment : BaseTabFragment() {
    companion object

    /**
     * Starts from the arguments bundle and is replaced by UpdateKlineTradePairEvent; every pair
     * check and subscription reads it.
     */
    private var tradePair: TradePair? = null
    /**
     * Created once in requestDatas and handed to DepthAdapter, so onUpdateDepth changes its fields
     * instead of assigning a new object.
     */
    private lateinit var mDepth: Depth
    private lateinit var mDepthAdapter: DepthAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_depth
    }

    override fun initializeView() {
        super.initializeView()
        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRootView.findViewById<RecyclerView>(R.id.rv_depths).layoutManager = manager
        mRootView.findViewById<RecyclerView>(R.id.rv_depths).isNestedScrollingEnabled = false
        mProgressLayout.setBackgroundImage(R.drawable.bg_general)
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun requestDatas() {
        super.requestDatas()

        // If the bundle has no pair, tradePair stays null and subscribeDepth later returns without
        // subscribing.
        tradePair = mBundle.getSerializable("tradePair") as TradePair?
        val tradingPair = "${tradePair?.stock}/${tradePair?.money}"
        updateTitles()

        val ask = ArrayList<DepthItem>()
        val bid = ArrayList<DepthItem>()

        mDepth = Depth(tradingPair, ask, bid)

        // The non-null assertion throws if the fragment is not attached to a context.
        mDepthAdapter = DepthAdapter(context!!, mDepth, tradePair)
        mRootView.findViewById<RecyclerView>(R.id.rv_depths).adapter = mDepthAdapter
    }

    private fun updateTitles() {
        val stock = tradePair?.stock
        val money = tradePair?.money

        mRootView.findViewById<TextView>(R.id.tx_buy_amount).text = "${getString(R.string.trade_amount)}(${stock?.uppercase()})"
        mRootView.findViewById<TextView>(R.id.tx_sell_amount).text = "${getString(R.string.trade_amount)}(${stock?.uppercase()})"
        mRootView.findViewById<TextView>(R.id.tx_price).text = "${getString(R.string.dex_price)}(${money?.uppercase()})"
    }

    override fun onDestroy() {
        super.onDestroy()
        tradePair?.let {
            // Uses the same depth level and count that subscribeDepth passes, so this matches the
            // current subscription.
            WsManager.getInstance().unsubscribeDepth(it.stock, it.money, "all", 40)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The check keeps unregister from being called when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTradePair(updateKlineTradePair: UpdateKlineTradePairEvent) {
        tradePair = updateKlineTradePair.tradePair
        updateTitles()
        // subscribeDepth reads the tradePair field, so it must be assigned first.
        subscribeDepth()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDepth(depth: Depth) {
        try {
            LogUtil.d("DepthFragment", "onUpdateDepth")
            val tradingPair = depth.trading_pair
            if (TextUtils.isEmpty(tradingPair)) {
                return
            }
            val strings = tradingPair.split("/")
            if (strings.size < 2) {
                return
            }

            var stock = strings[0]
            var money = strings[1]

            // the server may report the native token under another symbol
            if ("cet".equals(stock, true)) {
                stock = DexConfig.getCoin().lowercase()
            }
            if ("cet".equals(money, true)) {
                money = DexConfig.getCoin().lowercase()
            }

            if (stock != tradePair?.stock) {
                return
            }
            if (money != tradePair?.money) {
                return
            }

            val asks = DepthItemConverter.convert(depth.asks)
            val bids = DepthItemConverter.convert(depth.bids)

            // The view shows empty only when both sides have no data; one non-empty side is enough
            // to show content.
            if (!CheckDataUtil.hasData(asks) && !CheckDataUtil.hasData(bids)) {
                //页面为空,显示无数据提示
                showEmpty()
                return
            }

            //更新后页面
            showContent()

            // Asks are sorted lowest price first and bids highest first, so each 20-item prefix
            // holds the levels closest to the spread. For example, 35 asks leave the 20 cheapest
            // in the list.
            sortAsks(asks)
            val newAsk = ArrayList<DepthItem>()
            if (CheckDataUtil.hasData(asks) && asks.size > 20) {
                newAsk.addAll(asks.subList(0, 20))
            } else {
                newAsk.addAll(asks)
            }

            sortBids(bids)
            val newBids = ArrayList<DepthItem>()
            if (CheckDataUtil.hasData(bids) && bids.size > 20) {
                newBids.addAll(bids.subList(0, 20))
            } else {
                newBids.addAll(bids)
            }

            this.mDepth.asks = newAsk
            this.mDepth.bids = newBids
            // Keeps the server's pair string as received, not the version with the coin mapped.
            this.mDepth.trading_pair = tradingPair
            this.mDepthAdapter.refresh()
            // The chart gets the full sorted lists, while the table gets only the first 20 of each
            // side.
            updateDepthChart(bids, asks)
        } catch (e: Exception) {
            // On any failure the content view is shown and mDepth keeps its previous data.
            showContent()
            e.printStackTrace()
        }
    }

    private fun updateDepthChart(bids: List<DepthItem>, asks: List<DepthItem>) {
        // Falls back to 8 decimal places when no pair is set.
        val pricePrecision = tradePair?.precision ?: 8
        mRootView.findViewById<DepthView>(R.id.depth_chart_view).setPricePrecision(pricePrecision)


        val sellDataList = ArrayList<com.dallavan.wallet.main.find.dex.kline.DepthItem>()
        for (ask in asks) {
            val price = ask.p
            val amount = BigDecimalUtil.safeValue(ask.a)
            // The last argument marks the side for the chart: 1 for sells, 0 for buys. A missing
            // amount goes through BigDecimalUtil.safeValue before conversion.
            sellDataList.add(com.dallavan.wallet.main.find.dex.kline.DepthItem(price.toDouble(), amount.toDouble(), 1))
        }
        mRootView.findViewById<DepthView>(R.id.depth_chart_view).sellDataList = sellDataList

        val buyDataList = ArrayList<com.dallavan.wallet.main.find.dex.kline.DepthItem>()
        for (bid in bids) {
            val price = bid.p
            val amount = BigDecimalUtil.safeValue(bid.a)
            buyDataList.add(com.dallavan.wallet.main.find.dex.kline.DepthItem(price.toDouble(), amount.toDouble(), 0))
        }
        mRootView.findViewById<DepthView>(R.id.depth_chart_view).buyDataList = buyDataList
    }

    /**
     * Sorts the given list in place, so the caller's asks are reordered. This needs a mutable list
     * behind the List type.
     */
    private fun sortAsks(list: List<DepthItem>) {
        if (CheckDataUtil.hasData(list)) {
            Collections.sort(list, AscendingPriceComparator.ASCENDING)
        }
    }

    private fun sortBids(list: List<DepthItem>) {
        if (CheckDataUtil.hasData(list)) {
            Collections.sort(list, DescendingPriceComparator.DESCENDING)
        }
    }

    override fun requestNetDatas() {
        subscribeDepth()
    }

    /**
     * Called on first load and on every pair change. It returns without doing anything while no
     * pair is set.
     */
    private fun subscribeDepth() {
        if (tradePair == null) {
            return
        }

        // drop the subscription of the previously shown pair
        val depth = DepthCache.getDepth()
        // Unsubscribes the pair stored in DepthCache, using its own depthLevel and stalls, so only
        // one depth stream stays open after switching pairs.
        if (depth != null && !TextUtils.isEmpty(depth.trading_pair)) {
            val tradePair = depth.trading_pair.split("/")
            if (tradePair.size > 1) {
                val oldStock = tradePair[0]
                val oldMoney = tradePair[1]
                WsManager.getInstance().unsubscribeDepth(oldStock, oldMoney, depth.depthLevel, depth.stalls)
            }
        }

        val stock = tradePair?.stock
        val money = tradePair?.money
        // The "all" level and count of 40 must match the unsubscribe call in onDestroy.
        WsManager.getInstance().subscribeDepth(stock, money, "all", 40)
    }

    private class AscendingPriceComparator : Comparator<DepthItem> {
        override fun compare(o1: DepthItem?, o2: DepthItem?): Int {
            // A null item sorts before any real one, so nulls come first; two nulls are equal.
            if (o1 == null) {
                return if (o2 == null) 0 else -1
            } else if (o2 == null) {
                return 1
            } else {
                // Equal prices return 0.
                return BigDecimalUtil.compare(o1.p , o2.p)
            }
        }

        companion object {
            val ASCENDING = AscendingPriceComparator()
        }
    }

    /**
     * Swaps the operands so higher prices come first; for example, a bid at 1.2 sorts before one
     * at 1.1. A null item sorts after real items.
     */
    private class DescendingPriceComparator : Comparator<DepthItem> {
        override fun compare(o1: DepthItem?, o2: DepthItem?): Int {
            if (o1 == null) {
                return 1
            } else if (o2 == null) {
                return -1
            } else {
                return BigDecimalUtil.compare(o2.p , o1.p)
            }
        }

        companion object {
            val DESCENDING = DescendingPriceComparator()
        }
    }
}
