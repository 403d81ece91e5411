package com.dallavan.wallet.main.dex.trade

import android.support.design.widget.AppBarLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.base.wsmanager.WsConfig
import com.dallavan.wallet.base.wsmanager.WsManager
import com.dallavan.wallet.main.create.mnemonic.event.SwitchWalletEvent
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar
import com.dallavan.wallet.main.dex.trade.depth.DepthLevelsPopupWindow
import com.dallavan.wallet.main.event.LegalUnitEvent
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.DepthItem
import com.dallavan.wallet.mode.response.dex.ws.WsDealData
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.log.LogUtils
import io.reactivex.disposables.Disposable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NormalTradeFragment : TradeTabFragment(), View.OnClickListener {
    private var tradePair: TradePair? = null
    private var disposable: Disposable? = null
    private var calendar: Calendar? = null
    private var orderItems: MutableList<OrderItem>? = null
    private lateinit var mDepthAdapter: DepthAdapter
    private lateinit var mDepth: Depth

    private var hasLoaded = false
    private var currencyItem: CurrencyItem? = null
    private var stockBalance = "0"
    private var moneyBalance = "0"
    private var precision = "0.00000001"

    companion object {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A wallet switch only sets the flag; the reload waits until the fragment is resumed and
        // then clears the flag so later resumes do not reload again.
        if (hasLoaded) {
            hasLoaded = false
            mSwipeRefreshLayout.isRefreshing = true
            // The current pair is read again here because it may have changed while the fragment
            // was not visible.
            tradePair = CollectManager.TradePairManager.getCurrentPair()
            onSwipeRefresh()
        }
    }

    override fun onSwipeRefresh() {
        val tradePair = tradePair
        // With no pair selected the refresh spinner is stopped at once, otherwise it would keep
        // spinning.
        if (tradePair == null) {
            onSwipeRefreshComplete()
            return
        }
        val stock = tradePair.stock
        val money = tradePair.money
        updateTradePairLabels()
        // The unsubscribes use the same precision as the subscribe below; depth channels are keyed
        // by stock, money and precision, so a different value here would leave the old channel
        // open.
        WsManager.getInstance().unsubscribeDeals(stock, money)
        WsManager.getInstance().unsubscribeDepth(stock, money, precision)
        startPolling(stock!!, money!!)
        fetchGasData()
        updateTitle("$stock/$money")
        WsManager.getInstance().subscribeDepth(stock, money, precision)
        // Resubscribes only after the old deals and depth channels were dropped and the polling
        // restarted, so a pair switch never leaves two subscriptions feeding the same depth view.
        WsManager.getInstance().subscribeDeals(stock, money)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent) {
        val edtAmount = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
        // The entered amount belongs to the previous wallet's balance, so it is cleared on switch.
        edtAmount.setText(null)
        hasLoaded = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        // An empty currency map keeps the previous currency item rather than looking up one that
        // may be absent.
        if (CollectionUtil.isNotEmpty(currencyItemsMap)) {
            currencyItem = AppContext.getCurrencyItem(DexConfig.baseCoin)
            updateDepth()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDepth(depth: Depth) {
        try {
            LogUtils.d("NormalTradeFragment", "onUpdateDepth")
            val tradingPair = depth.trading_pair
            if (TextUtils.isEmpty(tradingPair)) {
                return
            }

            val currencyArray = tradingPair.split("/")
            // A pair name without a "/" splits into one element; such a push is ignored instead of
            // throwing on the index below.
            if (currencyArray.size < 2) {
                return
            }
            var b = currencyArray[0]
            var q = currencyArray[1]
            // The pushed pair name may say "cet" where the stored pair uses the base coin symbol,
            // so both sides are mapped to the lowercase base coin before comparing.
            if ("cet".equals(b, ignoreCase = true)) {
                b = DexConfig.baseCoin.toLowerCase()
            }
            if ("cet".equals(q, ignoreCase = true)) {
                q = DexConfig.baseCoin.toLowerCase()
            }
            // Drops depth pushes for any pair other than the one shown, and any push sent while
            // the configured stall count is not 10, so a late message from a previous pair never
            // overwrites the book.
            if (b != tradePair?.stock || q != tradePair?.money || WsConfig.getInstance()
                .stalls != 10
            ) {
                return
            }

            //取卖五和买五
            val askList = depth.asks
            val asks = ArrayList<DepthItem>()
            // Asks keep the last five entries and bids the first five, so both halves keep the
            // five levels nearest the spread as the list order implies. With 8 asks, entries 3 to
            // 7 are kept; with 8 bids, entries 0 to 4.
            if (CollectionUtil.isNotEmpty(askList) && askList.size > 5) {
                asks.addAll(askList.subList(askList.size - 5, askList.size))
            } else {
                // Five or fewer entries are copied whole; a null list reaches addAll and throws,
                // which the catch below absorbs, leaving the last shown depth in place.
                asks.addAll(askList)
            }
            val bidList = depth.bids
            val bids = ArrayList<DepthItem>()
            if (CollectionUtil.isNotEmpty(bidList) && bidList.size > 5) {
                bids.addAll(bidList.subList(0, 5))
            } else {
                bids.addAll(bidList)
            }
            // The shared depth object is updated in place rather than replaced, because the
            // adapter reads from this instance.
            mDepth.asks = asks
            mDepth.bids = bids
            mDepth.trading_pair = depth.trading_pair
            mDepthAdapter.refresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(legalUnitEvent: LegalUnitEvent?) {
        if (legalUnitEvent != null) {
            updateLegalUnit()
            updateDepth()
            mDepthAdapter.refreshLegalUnit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePrice(wsDealData: WsDealData) {
        val price = wsDealData.price
        mDepthAdapter.updatePrice(price)
    }

    override fun registerListener() {
        super.registerListener()
        // Guarded because this can run more than once for the same instance, and registering twice
        // with EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mRootView.findViewById<TextView>(R.id.tx_tab_buy).setOnClickListener(this)
        mRootView.findViewById<TextView>(R.id.tx_tab_sell).setOnClickListener(this)
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_all).setOnClickListener(this)
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_trade_pair)
            .setOnClickListener(this)
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_features_fee_title)
            .setOnClickListener(this)
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_features_fee_amount)
            .setOnClickListener(this)
        mRootView.findViewById<TextView>(R.id.tx_features_fee_amount_unit)
            .setOnClickListener(this)
        mRootView.findViewById<ImageView>(R.id.image_collect_operate)
            .setOnClickListener(this)
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).setOnClickListener(this)
        mRootView.findViewById<ImageView>(R.id.image_kline).setOnClickListener(this)

        mRootView.findViewById<AppBarLayout>(R.id.appbar_layout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (verticalOffset >= 0) {
                    getSwipeRefreshLayout(this@NormalTradeFragment).isEnabled = true
                } else {
                    getSwipeRefreshLayout(this@NormalTradeFragment).isRefreshing = false
                    getSwipeRefreshLayout(this@NormalTradeFragment).isEnabled = false
                }
            })

        mRootView.findViewById<SignSeekBar>(R.id.seekbar)
            .setValueFormatListener(SeekBarPercentFormatter())
        mRootView.findViewById<SignSeekBar>(R.id.seekbar)
            .setOnProgressChangedListener(object : SignSeekBar.OnProgressChangedListener {
                override fun onProgressChanged(
                    signSeekBar: SignSeekBar,
                    progress: Int,
                    progressFloat: Float,
                    fromUserTouch: Boolean,
                ) {
                    // The seek bar value is clamped to the range 0 to 1 before being used as the
                    // fraction of the balance.
                    var percent = progressFloat
                    if (percent > 1) {
                        percent = 1f
                    }
                    if (percent < 0) {
                        percent = 0f
                    }
                    // Only a user drag changes the amount. The price and amount watchers are
                    // removed while the amount is written, so that write does not feed back into
                    // the seek bar, and are added again afterwards.
                    if (fromUserTouch) {
                        getRootView(this@NormalTradeFragment).findViewById<EditTextWithCustomFont>(R.id.et_price)
                            .removeTextChangedListener(
                                getOptionsPicker(this@NormalTradeFragment)
                            )
                        getRootView(this@NormalTradeFragment).findViewById<EditTextWithCustomFont>(R.id.et_amount)
                            .removeTextChangedListener(
                                getListener(this@NormalTradeFragment)
                            )
                        updateAmountByRatio(
                            this@NormalTradeFragment, percent
                        )
                        getRootView(this@NormalTradeFragment).findViewById<EditTextWithCustomFont>(R.id.et_price)
                            .addTextChangedListener(
                                getOptionsPicker(this@NormalTradeFragment)
                            )
                        getRootView(this@NormalTradeFragment).findViewById<EditTextWithCustomFont>(R.id.et_amount)
                            .addTextChangedListener(
                                getListener(this@NormalTradeFragment)
                            )
                    }
                }

                override fun onStartTrackingTouch(signSeekBar: SignSeekBar, progress: Int, progressFloat: Float) {

                }

                override fun onStopTrackingTouch(signSeekBar: SignSeekBar, progress: Int, progressFloat: Float, fromUserTouch: Boolean) {

                }
            })
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price)
            .addTextChangedListener(priceWatcher)
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
            .addTextChangedListener(amountWatcher)
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_decimals)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Taps are ignored once the fragment is detached, has no context, or when they
                    // come too fast after the previous tap.
                    if (!isAdded() || getContext() == null || ClickUtils.isFastClick(v)) {
                        return
                    }
                    val tradePairData = getTradePairData(this@NormalTradeFragment)
                        ?: return
                    val tradePair = getTradePair(this@NormalTradeFragment) ?: return
                    hideKeyboard(this@NormalTradeFragment)
                    val context = getContext()!!
                    val depthLevels: Array<String> = getDepthLevelTxs(this@NormalTradeFragment)
                    val depthLevelsPopupWindow = DepthLevelsPopupWindow(context, depthLevels, v)
                    depthLevelsPopupWindow
                        .setOnDepthLevelSelectedListener(object :
                            DepthLevelsPopupWindow.OnDepthLevelSelectedListener {
                            override fun onDepthLevelSelected(index: Int, depthLevel: String) {
                                val textView = getRootView(this@NormalTradeFragment).findViewById<TextWithDrawableView>(
                                            R.id.tx_decimals
                                        )
                                textView.text = getDepthLevelTxs(this@NormalTradeFragment)[index]

                                val stock = getTradePair(this@NormalTradeFragment)?.stock
                                val money = getTradePair(this@NormalTradeFragment)?.money
                                // The old precision has to be read before the new level is set,
                                // because the depth channel is keyed by precision; swapping the
                                // order would unsubscribe the new one and leave the old one open.
                                WsManager.getInstance()
                                    .unsubscribeDepth(stock, money, getMinPrecision(this@NormalTradeFragment))
                                setDepthLevel(this@NormalTradeFragment, getDepthLevels(this@NormalTradeFragment)[index])
                                getDepthAdapter(this@NormalTradeFragment).setDepthLevel(getMinPrecision(this@NormalTradeFragment))
                                WsManager.getInstance()
                                    .subscribeDepth(stock, money, getMinPrecision(this@NormalTradeFragment))
                                depthLevelsPopupWindow.dismiss()
                            }
                        })
                    depthLevelsPopupWindow.show(v)
                }
            })
    }
}
