package com.dallavan.wallet.main.dex.trade

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar
import com.dallavan.wallet.main.dex.event.CollectChangedEvent
import com.dallavan.wallet.main.dex.kline.KLineActivity
import com.dallavan.wallet.main.dex.order.OrderActivity
import com.dallavan.wallet.main.dex.trade.search.SearchTradePairDialog
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.LogUtils
import com.dallavan.wallet.util.TimeUtils
import com.dallavan.wallet.util.ToastUtil
import java.util.Calendar
import java.util.TimeZone

/**
 * Trade form for one pair: buy/sell tab, price and amount inputs, fee selection and a balance
 * check before an order is sent on.
 */
class NormalTradeFragment : TradeTabFragment(), View.OnClickListener {

    /**
     * Decides which balance check btn_operate runs and how updateTradeInfo recalculates; switching
     * tabs recalculates from the current inputs.
     */
    private var tradeType = TradeType.BUY   // 交易类型（买或卖）
    private var depth: Depth? = null    // 委托深度
    private var tradePair: TradePair? = null    // 交易对
    private var tradePairData: TradePairData? = null    // 交易对数据
    private var gasData: GasData? = null
    /**
     * Amounts are kept as decimal strings and compared through BigDecimalUtil; "0" makes the
     * checks work before any fee has been chosen.
     */
    private var combinationFee = "0"
    private var featuresFee = "0"

    private var orderItems: List<OrderItem>? = null
    private var currencyItem: CurrencyItem? = null
    /**
     * Read as this.amount in the balance checks and added to featuresFee as part of the dex-coin
     * cost; the local amount inside btn_operate is the entered quantity.
     */
    private var amount: String = "0"
    /**
     * Set from the combination fee confirmed in SetFeaturesFeeDialog; btn_operate refuses to go on
     * while it is below market_fee_min.
     */
    private var amount2: String = "0"
    /**
     * Time picked in SetFeaturesFeeDialog; handed back to the dialog the next time it opens.
     */
    private var calendar: Calendar? = null


    companion object

    /**
     * Tab clicks on the tab already selected return at once, so the inputs are not recalculated
     * for nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tx_tab_buy -> {
                if (tradeType == TradeType.BUY) {
                    return
                }
                tradeType = TradeType.BUY
                mRootView.run {
                    findViewById<TextView>(R.id.tx_tab_buy).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    findViewById<TextView>(R.id.tx_tab_buy).setTypeface(null, Typeface.BOLD)
                    findViewById<TextView>(R.id.tx_tab_sell).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    findViewById<TextView>(R.id.tx_tab_sell).setTypeface(null, Typeface.NORMAL)
                    // Balance and tabs are refreshed before the recalculation so it uses the newly
                    // selected side.
                    updateAvailableBalance()
                    refreshTradeTabs()
                    LogUtils.Logger2.d("NormalTradeFragment", "progress = ${findViewById<SignSeekBar>(R.id.seekbar).progressFloat}")
                    // 重新计算时暂时移除输入监听
                    findViewById<EditTextWithCustomFont>(R.id.et_price).removeTextChangedListener(priceWatcher)
                    // The watchers are removed so that rewriting the fields in updateTradeInfo
                    // does not fire them and start the same calculation again; they must be added
                    // back afterwards, or typing stops updating the form.
                    findViewById<EditTextWithCustomFont>(R.id.et_amount).removeTextChangedListener(amountWatcher)
                    updateTradeInfo(findViewById<EditTextWithCustomFont>(R.id.et_price).text.toString(),
                            findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString())
                    findViewById<EditTextWithCustomFont>(R.id.et_price).addTextChangedListener(priceWatcher)
                    findViewById<EditTextWithCustomFont>(R.id.et_amount).addTextChangedListener(amountWatcher)
                }
            }
            R.id.tx_tab_sell -> {
                if (tradeType == TradeType.SELL) {
                    return
                }
                tradeType = TradeType.SELL
                mRootView.run {
                    findViewById<TextView>(R.id.tx_tab_buy).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    findViewById<TextView>(R.id.tx_tab_buy).setTypeface(null, Typeface.NORMAL)
                    findViewById<TextView>(R.id.tx_tab_sell).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    findViewById<TextView>(R.id.tx_tab_sell).setTypeface(null, Typeface.BOLD)
                    updateAvailableBalance()
                    refreshTradeTabs()
                    LogUtils.Logger2.d("NormalTradeFragment", "progress = ${findViewById<SignSeekBar>(R.id.seekbar).progressFloat}")
                    // 重新计算时暂时移除输入监听
                    findViewById<EditTextWithCustomFont>(R.id.et_price).removeTextChangedListener(priceWatcher)
                    // Same remove, recalculate, re-add order as the buy tab, for the same reason.
                    findViewById<EditTextWithCustomFont>(R.id.et_amount).removeTextChangedListener(amountWatcher)
                    updateTradeInfo(findViewById<EditTextWithCustomFont>(R.id.et_price).text.toString(),
                            findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString())
                    findViewById<EditTextWithCustomFont>(R.id.et_price).addTextChangedListener(priceWatcher)
                    findViewById<EditTextWithCustomFont>(R.id.et_amount).addTextChangedListener(amountWatcher)
                }
            }
            R.id.tx_trade_pair -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                SearchTradePairDialog().run {
                    setOnTradePairSelectedListener(object : SearchTradePairDialog.OnTradePairSelectedListener {
                        override fun onTradePairSelected(tradePair: TradePair) {
                            // Only acts when hosted inside DexTradeFragment; otherwise the chosen
                            // pair is ignored and nothing is saved.
                            this@NormalTradeFragment.parentFragment?.let { fragment ->
                                if (fragment is DexTradeFragment) {
                                    // The selection is saved before the parent switches pairs.
                                    CollectManager.saveSelectedPair(tradePair)
                                    fragment.selectPair(tradePair)
                                }
                            }
                        }
                    })
                    show(this@NormalTradeFragment.childFragmentManager) // 展示搜索框
                }
            }
            R.id.im_k_line -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                // Returns when the fragment is detached, since context is then null and the
                // activity could not start.
                if (!isAdded) {
                    return
                }
                if (tradePair == null) {
                    return
                }
                KLineActivity.start(context, tradePair)
            }
            R.id.tx_depth -> {
                if (!isAdded) {
                    return
                }
                v?.getLocationOnScreen(IntArray(2))
                DropdownPopup(context).run {
                    setupWindow(this)
                    showAsDropDown(v)
                }
            }
            R.id.im_collect -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                if (tradePairData == null) {
                    return
                }
                mRootView.run {
                    // Toggles the favourite state; the star icon and toast always follow the new
                    // state.
                    if (CollectManager.isCollected(tradePairData!!)) {                  // 取消收藏
                        CollectManager.removeCollect(tradePairData!!)
                        findViewById<ImageView>(R.id.image_collect_operate).setImageResource(R.drawable.white_star)  // 设置未收藏图标
                        ToastUtil.show(getString(R.string.remove_from_custom))
                    } else {                                             // 添加收藏
                        CollectManager.addCollect(tradePairData!!)
                        findViewById<ImageView>(R.id.image_collect_operate).setImageResource(R.drawable.collected_icon)  // 设置已收藏图标
                        ToastUtil.show(getString(R.string.add_to_custom))
                    }
                    // Other screens listening on the event bus update their favourite lists.
                    org.greenrobot.eventbus.c_2.a().d(CollectChangedEvent())  // 发送收藏改变信号
                }
            }
            R.id.im_order -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                OrderActivity.start(context, 0)   // 点击打开交易委托
            }
            R.id.btn_cet, R.id.btn_eth -> {
                hideSoftInput()
                val value = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString()
                // The fee dialog needs both gas and pair data; until they arrive the button does
                // nothing.
                gasData ?: return
                tradePairData ?: return
                SetFeaturesFeeDialog(tradeType, gasData!!, tradePairData!!, value, combinationFee, calendar).run {
                    setOnDismissListener(object : SetFeaturesFeeDialog.FeesConfirmListener {
                        override fun onFeesConfirmed(calendar: Calendar?, combinationFee: String, retainFee: String,
                                                     featuresFee: String) {
                            // retainFee is passed to setPrice, and featuresFee is passed to
                            // setMoneyBalance and shown in tx_features_fee_amount.
                            this@NormalTradeFragment.setPrice(retainFee)
                            this@NormalTradeFragment.calendar = calendar
                            LogUtils.Logger2.d("NormalTradeFragment", TimeUtils.format((this@NormalTradeFragment.calendar?.timeInMillis ?: 0L) / 1000,
                                    "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC")))
                            this@NormalTradeFragment.setMoneyBalance(featuresFee)
                            // Saves the confirmed combination fee for the minimum-fee check in
                            // btn_operate.
                            amount2 = combinationFee
                            this@NormalTradeFragment.mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_features_fee_amount).text = featuresFee    // 手续费
                        }
                    })
                    show(this@NormalTradeFragment.childFragmentManager)    // 显示弹框
                }
            }
            R.id.btn_operate -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                if (gasData == null || tradePairData == null) {
                    return
                }
                // Fees are recomputed before the check so amount2 and featuresFee match the
                // current inputs.
                updateFees()
                // Example: if market_fee_min converts to 1, an amount2 of 0.5 shows the
                // minimum-fee toast and stops the order.
                val min = BigDecimalUtil.displayAmount(BigDecimalUtil.convertAmount(gasData?.market_fee_min))
                if (BigDecimalUtil.compare(amount2, min) < 0) {
                    ToastUtil.show(String.format(getString(R.string.min_combination_fee_remind), min, DexConfig.getDexCoin()))
                    return
                }
                val price = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).text.toString()   // 价格
                val amount = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString() // 数量
                val cetBalance = tradePairData?.cet_balance
                val stock = tradePairData!!.stock
                val money = tradePairData!!.money
                val pair = TradePair(stock, money)
                val percent = mRootView.findViewById<SignSeekBar>(R.id.seekbar).progressFloat.toString()
                val moneyBalance = tradePairData?.money_balance
                val stockBalance = tradePairData?.stock_balance
                var hint = ""
                // Each branch sets hint only when it returns false. Every dex-coin requirement
                // includes this.amount plus featuresFee, plus any trade value paid in the dex
                // coin.
                val isSufficient = when (tradeType) {
                    TradeType.BUY -> {  // 买
                        // Buying with the dex coin as stock: fees come from the dex-coin balance
                        // and price × amount from the money balance. Dex coin is checked first, so
                        // its message wins when both are short.
                        if (CollectManager.isStockDexCoin(pair)) {
                            val isSufficientCetBalance = BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(this.amount, featuresFee)) >= 0
                            val isSufficientMoneyBalance = BigDecimalUtil.compare(moneyBalance, BigDecimalUtil.multiply(price, amount)) >= 0
                            when {
                                !isSufficientCetBalance -> {
                                    hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getDexCoin())
                                    false
                                }
                                !isSufficientMoneyBalance -> {
                                    val word = money.toUpperCase()
                                    hint = getString(R.string.bancor_trade_balance_not_enough, word)
                                    false
                                }
                                else -> {
                                    true
                                }
                            }
                        } else {
                            // Money is the dex coin, so fees and the total price share one
                            // balance. At 100% on the slider the check only asks that at least 1
                            // remains after rounding to 4 places. Example: balance 110, fees 5 +
                            // 1, total 103 leaves 1, which passes.
                            if (CollectManager.isMoneyDexCoin(pair)) {
                                val total = BigDecimalUtil.multiply(amount, price)   // 总价格
                                val isSufficient = if (BigDecimalUtil.compare(percent, "1") >= 0) {
                                    BigDecimalUtil.compare(BigDecimalUtil.round(BigDecimalUtil.subtract(cetBalance, this.amount,
                                            featuresFee, total), 0, 4), "1") >= 0
                                } else {
                                    // Below 100% the whole sum must be covered. Example: balance
                                    // 100, fees 6, total 95 needs 101, which fails.
                                    BigDecimalUtil.compare(cetBalance, BigDecimalUtil.sum(this.amount, featuresFee, total)) >= 0
                                }
                                if (isSufficient.not()) {
                                    hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getDexCoin())
                                }
                                isSufficient
                            } else {
                                // Neither side is the dex coin: only the fees use the dex coin,
                                // and price × amount must fit in the money balance.
                                val isSufficientCetBalance = BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(this.amount, featuresFee)) >= 0
                                val isSufficientMoneyBalance = BigDecimalUtil.compare(moneyBalance, BigDecimalUtil.multiply(price, amount)) >= 0
                                when {
                                    !isSufficientCetBalance -> {
                                        hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getDexCoin())
                                        false
                                    }
                                    !isSufficientMoneyBalance -> {
                                        val word = money.toUpperCase()
                                        hint = getString(R.string.bancor_trade_balance_not_enough, word)
                                        false
                                    }
                                    else -> {
                                        true
                                    }
                                }
                            }
                        }
                    }
                    TradeType.SELL -> {  // 卖
                        // Selling the dex coin takes the quantity from the dex-coin balance too,
                        // so it is added to the fees, with the same 100% slider rule as a buy
                        // priced in the dex coin.
                        if (CollectManager.isStockDexCoin(pair)) {
                            val isSufficient = if (BigDecimalUtil.compare(percent, "1") >= 0) {
                                BigDecimalUtil.compare(BigDecimalUtil.round(BigDecimalUtil.subtract(cetBalance, this.amount,
                                        featuresFee, amount), 0, 4), "1") >= 0
                            } else {
                                BigDecimalUtil.compare(cetBalance, BigDecimalUtil.sum(this.amount, featuresFee, amount)) >= 0
                            }
                            if (!isSufficient) {
                                hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getDexCoin())
                            }
                            isSufficient
                        } else {
                            if (CollectManager.isMoneyDexCoin(pair)) {
                                // The dex-coin balance covers only the fees, and the quantity sold
                                // must fit in the stock balance.
                                val isSufficientCetBalance = BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(this.amount, featuresFee)) >= 0
                                val isSufficientStockBalance = BigDecimalUtil.compare(stockBalance, amount) >= 0
                                when {
                                    !isSufficientCetBalance -> {
                                        hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getDexCoin())
                                        false
                                    }
                                    !isSufficientStockBalance -> {
                                        val word = stock.toUpperCase()
                                        hint = getString(R.string.bancor_trade_balance_not_enough, word)
                                        false
                                    }
                                    else -> {
                                        true
                                    }
                                }
                            } else {
                                val isSufficientCetBalance = BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(this.amount, featuresFee)) >= 0
                                val isSufficientStockBalance = BigDecimalUtil.compare(stockBalance, amount) >= 0
                                when {
                                    !isSufficientCetBalance -> {
                                        hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getDexCoin())
                                        false
                                    }
                                    !isSufficientStockBalance -> {
                                        val word = stock.toUpperCase()
                                        hint = getString(R.string.bancor_trade_balance_not_enough, word)
                                        false
                                    }
                                    else -> {
                                        true
                                    }
                                }
                            }
                        }
                    }
                    else -> false
                }
                // The first shortfall found is shown and the order stops; queryGasFee is only
                // reached when every check passes.
                if (!isSufficient) {
                    ToastUtil.show(hint)
                    return
                }
                queryGasFee(price, amount)
            }
        }
    }
}
