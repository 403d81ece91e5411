package com.dallavan.wallet.main.dex.trade

import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.wsmanager.WsManager
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.BigDecimalUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_dex_trade.view.*
import java.util.Calendar

class NormalTradeFragment : TradeTabFragment(), View.OnClickListener {

    private var tradePair: TradePair? = null
    private var depth: Depth? = null
    private var tradePairData: TradePairData? = null
    private var currencyItem: CurrencyItem? = null
    private var disposable: Disposable? = null
    private var calendar: Calendar? = null
    private var tradeType: TradeType = TradeType.BUY
    private var precision = "0.00000001"
    private var amount: String = "0"
    private var amount2: String = "0"
    private var featuresFee: String = "0"
    private lateinit var mOrderItems: MutableList<OrderItem>
    private var hasLoaded = false

    private lateinit var mDepthAdapter: DepthAdapter
    private lateinit var amountPrecisions: Array<String>
    private lateinit var mDepthLevelTxs: Array<String>
    private lateinit var mOrderAdapter: PendingOrderAdapter

    override fun getContentLayoutId() = R.layout.fragment_dex_trade

    override fun initializeView() {
        super.initializeView()
        initViews()
        val linearLayoutManager = LinearLayoutManager(context).apply {
            this.orientation = LinearLayoutManager.VERTICAL
        }
        mRootView.rv_pending_order.layoutManager = linearLayoutManager
        mRootView.rv_pending_order.setHasFixedSize(true)
    }

    private fun refreshTradeTabs() {
        // Until tradePairData has loaded, only the colours and theme change and the balance shows
        // "--". Tab text size and typeface are left untouched in this branch.
        if (tradePairData == null) {
            when (tradeType) {
                TradeType.BUY -> {
                    mRootView.tx_tab_buy.setBackgroundResource(R.drawable.layer_list_dex_trade_buy_bg)
                    mRootView.tx_tab_sell.setBackgroundResource(0)
                    mRootView.tx_trade_btn.setBackgroundResource(R.drawable.selector_buy_in_btn)
                    // Theme 1 goes with buy and theme 0 with sell. These values stay paired with
                    // the tab backgrounds in both branches.
                    mRootView.seekbar.setTheme(1)
                    mRootView.tx_trade_btn.text = getString(R.string.buy_in)
                    mRootView.tx_available.text = "${getString(R.string.available)}--"
                }
                TradeType.SELL -> {
                    mRootView.tx_tab_buy.setBackgroundResource(0)
                    mRootView.tx_tab_sell.setBackgroundResource(R.drawable.layer_list_dex_trade_sell_bg)
                    mRootView.tx_trade_btn.setBackgroundResource(R.drawable.selector_sell_out_btn)
                    mRootView.seekbar.setTheme(0)
                    mRootView.tx_trade_btn.text = getString(R.string.sell_out)
                    mRootView.tx_available.text = "${getString(R.string.available)}--"
                }
            }
        } else {
            var stock = tradePairData?.stock?.toUpperCase()
            var money = tradePairData?.money?.toUpperCase()
            when (tradeType) {
                TradeType.BUY -> {
                    mRootView.tx_tab_buy.setBackgroundResource(R.drawable.layer_list_dex_trade_buy_bg)
                    mRootView.tx_tab_sell.setBackgroundResource(0)
                    mRootView.tx_trade_btn.setBackgroundResource(R.drawable.selector_buy_in_btn)
                    mRootView.seekbar.setTheme(1)
                    // If money_balance is null, the balance falls back to "--" while the
                    // upper-cased money symbol is still passed in.
                    mRootView.tx_available.text = String.format(getString(R.string.balance_1), tradePairData?.money_balance
                            ?: "--", money)
                    mRootView.tx_trade_btn.text = String.format(getString(R.string.buy_in_2), stock)
                    // The active tab is enlarged to 16sp and bold, the other set to 14sp normal.
                    // Both tabs are always set, so switching never leaves two bold tabs.
                    mRootView.tx_tab_buy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    mRootView.tx_tab_buy.setTypeface(null, Typeface.BOLD)
                    mRootView.tx_tab_sell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    mRootView.tx_tab_sell.setTypeface(null, Typeface.NORMAL)
                }
                TradeType.SELL ->{
                    mRootView.tx_tab_buy.setBackgroundResource(0)
                    mRootView.tx_tab_sell.setBackgroundResource(R.drawable.layer_list_dex_trade_sell_bg)
                    mRootView.tx_trade_btn.setBackgroundResource(R.drawable.selector_sell_out_btn)
                    mRootView.seekbar.setTheme(0)
                    // A sell shows the stock balance in stock units. A buy shows the money balance
                    // in money units.
                    mRootView.tx_available.text = String.format(getString(R.string.balance_1), tradePairData?.stock_balance
                            ?: "--", stock)
                    // Both buy and sell buttons are labelled with the stock symbol, because the
                    // order is always for the stock.
                    mRootView.tx_trade_btn.text = String.format(getString(R.string.sell_out_2), stock)
                    mRootView.tx_tab_buy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    mRootView.tx_tab_buy.setTypeface(null, Typeface.NORMAL)
                    mRootView.tx_tab_sell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    mRootView.tx_tab_sell.setTypeface(null, Typeface.BOLD)
                }
            }
        }
    }

    private fun refreshCollectIcon() {
        // Nothing happens before a pair is set. The `!!` below relies on this early return.
        if (tradePair == null) return

        // The icon is chosen from CollectManager's state at call time, so it has to be called
        // again after the pair or its collect state changes.
        if (CollectManager.isCollected(tradePair!!)) {
            mRootView.image_collect_operate.setImageResource(R.drawable.collected_icon)
        } else {
            mRootView.image_collect_operate.setImageResource(R.drawable.white_star)
        }
    }

    fun setTradePair(tradePair: TradePair) {
        // applyTradePair runs before the field is assigned, so it still sees the previous
        // tradePair in this.tradePair.
        applyTradePair(tradePair)

        this.tradePair = tradePair
        mDepthAdapter.setTradePair(this.tradePair)

        updateTradePairLabels()
        refreshCollectIcon()

        val stock = tradePair.stock
        val money = tradePair.money
        // Polling starts before the precision is worked out, so it depends only on stock and
        // money.
        startPolling(stock, money)

        initPrecisionOptions(tradePair)

        // The depth level is 1 / 10^precision; above 8 decimals all levels are shown
        val precisionMax = tradePair.precision
        // Above 8 decimals no numeric level is built. The literal "all" is passed on to the
        // adapter and to subscribeDepth instead, and the label shows the localized "all" text.
        if (precisionMax > 8) {
            precision = "all"
            mRootView.tx_decimals.text = getString(R.string.all)
        } else {
            // Worked example: precision 2 gives 10^2 = 100, then 1/100 = "0.01" once trailing
            // zeros are stripped. Precision 0 gives "1". This string is what the depth adapter and
            // the depth subscription receive as the level.
            precision =  BigDecimalUtil.subZeroAndDot(BigDecimalUtil.divide("1", BigDecimalUtil.pow("10", precisionMax).toString()))
            // The first entry of mDepthLevelTxs is shown as the starting level. This assumes
            // initPrecisionOptions, called just before, has filled the array for this pair.
            mRootView.tx_decimals.text = mDepthLevelTxs[0]
        }

        mDepthAdapter.setDepthLevel(precision)

        // The depth subscription must come after precision is recomputed, or it would keep the
        // previous pair's level.
        WsManager.getInstance().subscribeDepth(stock, money, precision)
        WsManager.getInstance().subscribeMarket(stock, money)

        fetchGasData()

        setPairTitle("$stock/$money")
    }

    /**
     * This overload matches the other setTradePair but also stores tradeType and calls
     * refreshTradeTabs. The other one leaves the tabs as they were.
     */
    fun setTradePair(tradePair: TradePair, tradeType: TradeType) {
        applyTradePair(tradePair)
        this.tradePair = tradePair
        this.tradeType = tradeType
        mDepthAdapter.setTradePair(this.tradePair)

        updateTradePairLabels()
        refreshCollectIcon()
        refreshTradeTabs()

        val stock = tradePair.stock
        val money = tradePair.money
        startPolling(stock, money)

        initPrecisionOptions(tradePair)

        val precisionMax = tradePair.precision
        if (precisionMax > 8) {
            precision = "all"
            mRootView.tx_decimals.text = getString(R.string.all)
        } else {
            precision =  BigDecimalUtil.subZeroAndDot(BigDecimalUtil.divide("1", BigDecimalUtil.pow("10", precisionMax).toString()))
            mRootView.tx_decimals.text = mDepthLevelTxs[0]
        }

        mDepthAdapter.setDepthLevel(precision)

        WsManager.getInstance().subscribeDepth(stock, money, precision)
        WsManager.getInstance().subscribeMarket(stock, money)

        fetchGasData()

        setPairTitle("$stock/$money")
    }
}
