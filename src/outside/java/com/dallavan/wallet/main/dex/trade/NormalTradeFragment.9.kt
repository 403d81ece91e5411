package com.dallavan.wallet.main.dex.trade

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.wsmanager.WsManager
import com.dallavan.wallet.main.dex.order.detail.OrderDetailActivity
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.log.LogUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_normal_trade.view.*
import java.util.Calendar

class NormalTradeFragment : TradeTabFragment(), View.OnClickListener {
    companion object

    private var tradePair: TradePair? = null
    private lateinit var mDepthLevelTxs: Array<String>

    private var tradeType: TradeType = TradeType.BUY
    private var amount2: String = "0"
    private var precision: String = "0.00000001"

    private var currencyItem: CurrencyItem? = null
    private var calendar: Calendar? = null

    private var disposable: Disposable? = null
    private lateinit var mOrderAdapter: PendingOrderAdapter

    private lateinit var mOrderItems: MutableList<OrderItem>

    private lateinit var mDepthAdapter: DepthAdapter
    private lateinit var mDepth: Depth

    override fun requestDatas() {
        super.requestDatas()
        LogUtils.d("NormalTradeFragment", "requestDatas")

        // The list and adapter are rebuilt on each request, which drops any pending orders shown
        // before.
        mOrderItems = mutableListOf()
        mOrderAdapter = PendingOrderAdapter(context, mOrderItems)
        mRootView.rv_pending_order.adapter = mOrderAdapter
        mOrderAdapter.setOperateListener(object : PendingOrderAdapter.OnPendingOrderOperateListener {
            override fun onItemClick(orderItem: OrderItem, itemView: View) {
                if (ClickUtils.isFastDoubleClick(itemView)) {
                    return
                }
                // Detail is only opened for orders that have been at least partly filled.
                if (BigDecimalUtil.compareToZero(orderItem.deal_stock) > 0) {
                    OrderDetailActivity.showOrderItem(context, orderItem)
                }
            }

            override fun onCancelClick(orderItem: OrderItem, view: View) {
                if (ClickUtils.isFastDoubleClick(view)) {
                    return
                }
                cancelOrder(orderItem)
            }

            override fun onTxHashClick(orderItem: OrderItem, view: View) {
                if (ClickUtils.isFastDoubleClick(view)) {
                    return
                }
                BaseHybridActivity.start(context, orderItem.explorer_url)
            }
        })

        // The pair may be absent, and every step that needs it below is guarded by the null check
        // further down.
        val tp = mBundle.getSerializable("tradePair") as TradePair?
        tradeType = mBundle.getSerializable("tradeType") as TradeType

        tradePair = tp

        updateTradePairLabels()
        refreshCollectIcon()
        refreshTradeTabs()
        updateLegalUnit()
        updateDepth()

        // Starts with an empty depth so the adapter can be bound before any depth data arrives
        // over the socket.
        mDepth = Depth("", mutableListOf(), mutableListOf())
        mDepthAdapter = DepthAdapter(context, mDepth, tradePair)
        mDepthAdapter.setOnDepthClickListener(object : DepthAdapter.DepthClickListener {
            override fun onPriceClick(s: String?) {
                // Only a non-empty, positive price from the depth list is copied into the price
                // field.
                if (!TextUtils.isEmpty(s) && BigDecimalUtil.compareToZero(s) > 0) {
                    mRootView.et_price.setText(s)
                    val text = mRootView.et_price.text.toString()
                    // Moves the cursor to the end so further typing appends to the inserted value.
                    mRootView.et_price.setSelection(text.length)
                }
            }

            override fun onAmountClick(s: String?) {
                if (!TextUtils.isEmpty(s)) {
                    mRootView.et_amount.setText(s)
                    val text = mRootView.et_amount.text.toString()
                    mRootView.et_amount.setSelection(text.length)
                }
            }
        })
        mRootView.rv_depths.adapter = mDepthAdapter

        if (tradePair != null) {
            mRootView.tx_trade_pair.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

            val cTp = tradePair!!
            val stock = cTp.stock
            val money = cTp.money
            startPolling(stock, money)
            initPrecisionOptions(cTp)
            val precision = cTp.precision
            // Above 8 decimals the depth is shown without merging
            if (precision > 8) {
                this.precision = "all"
                mRootView.tx_decimals.setText(getString(R.string.all))
            } else {
                // Depth merge step is one unit of the pair's last decimal place, e.g. precision 4
                // gives 1 / 10^4 = "0.0001" after trailing zeros are stripped.
                this.precision = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.divide("1", BigDecimalUtil.pow("10", precision).toString()))
                mRootView.tx_decimals.setText(mDepthLevelTxs[0])
            }
            // The adapter, the depth subscription and the depth query all use the same merge
            // level, so they must be set from this one value.
            mDepthAdapter.setDepthLevel(this.precision)
            WsManager.getInstance().subscribeDepth(stock, money, this.precision)
            WsManager.getInstance().subscribeMarket(stock, money)
            // The subscription only delivers later updates; the query fetches the current book and
            // market so the screen is filled at once.
            WsManager.getInstance().queryDepth(stock, money, this.precision)
            WsManager.getInstance().queryMarket(stock, money)

            refreshDepthTxs()
            setToolbarTitle("$stock/$money")
        }
    }
}
