package com.dallavan.wallet.main.dex.trade

import a.a.b.b_2
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.TradePairManager
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.FontUtil
import com.dallavan.wallet.util.LogUtils
import java.util.Calendar

class NormalTradeFragment : TradeTabFragment(), View.OnClickListener {

    companion object

    private var orderSide = TradeType.BUY
    private var combinationFee = "0"
    private var feeData: GasData? = null
    private var amount = "0"
    private var featuresFee = "0"
    private var amount2 = "0"
    private var tradePairData: TradePairData? = null
    private var currencyItem: CurrencyItem? = null
    private var calendar: Calendar? = null
    private var disposable: b_2? = null
    private var orderItems: List<OrderItem>? = null
    private var pendingOrderAdapter: PendingOrderAdapter? = null
    private var depth: Depth? = null
    private var depthAdapter: DepthAdapter? = null
    private var tradePair: TradePair? = null
    private var precision = "0.00000001"
    private var amountPrecisions: Array<String>? = null
    private var depthLevelTxs: Array<String>? = null
    private var hasLoaded = false


    private var amountWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            // An empty field shows the 12sp normal hint style; any text switches to 15sp with the
            // custom font, so the size tracks whether a value is present.
            if (TextUtils.isEmpty(editable)) {
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                    .setTypeface(null, Typeface.NORMAL) //正常字体是默认
            } else {
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).typeface =
                    FontUtil.getTypeface(
                        AppContext.getContext()
                    )
            }
            trimDecimalInput(editable)
            val prices = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).text
                .toString()
            val amounts = editable.toString()
            applyTradeState(prices, amounts)
            refreshOrderList()
            // Same enabling rule as the price watcher: both amount and price must be greater than
            // zero.
            mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                BigDecimalUtil.compareToZero(amounts) > 0 && BigDecimalUtil.compareToZero(prices) > 0
        }
    }

    private var priceWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            if (TextUtils.isEmpty(editable)) {
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price)
                    .setTypeface(null, Typeface.NORMAL) //正常字体是默认
            } else {
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).typeface =
                    FontUtil.getTypeface(
                        AppContext.getContext()
                    )
            }
            applyAmountInput(editable)
            val prices = editable.toString()
            val mTradeAmount = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).text
                .toString()
            // Price and amount are re-read from both fields on every edit, so the total and button
            // state always reflect the current pair of values, not only the field that changed.
            applyTradeState(prices, mTradeAmount)
            refreshDepth()
            // The trade button is enabled only when both price and amount parse as strictly
            // positive; an empty or zero field keeps it disabled.
            mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                BigDecimalUtil.compareToZero(mTradeAmount) > 0 && BigDecimalUtil.compareToZero(prices) > 0
        }
    }

    /**
     * Normalises a decimal input in place: a leading dot is removed, a leading zero not followed
     * by a dot drops everything after it, and input with more fraction digits than the pair
     * precision (default 8) loses its last character.
     */
    private fun trimDecimalInput(editable: Editable?) {
        val s = editable?.toString()
        if (s != null && s.startsWith(".")) {
            editable?.delete(0, 1)
        }
        // 有多少位小数
        val precision = tradePairData?.precision ?: 8
        try {
            // temp is taken after the first delete, so a leading dot removed above is already gone
            // here; the second dot check only matters if the first one did not run.
            val temp = editable.toString()
            if (temp.startsWith(".") && editable != null) {
                editable.delete(0, 1)
            }
            // "05" becomes "0": everything after a leading zero is deleted unless the second
            // character is a dot, so "0.5" is kept.
            if (temp.length > 1 && temp.startsWith("0") && "." != temp[1].toString() && editable != null) {
                editable.delete(1, temp.length)
            }
            val posDot = temp.indexOf(".")
            if (posDot != -1) {
                if (posDot + 1 < temp.length) {
                    val decimal = temp.substring(posDot + 1)
                    if (decimal.length > precision && editable != null) {
                        // Only one character is removed per call; the removal fires the watcher
                        // again, so repeated calls trim the text down to the allowed precision.
                        // With precision 8, "1.123456789" becomes "1.12345678".
                        editable.delete(temp.length - 1, temp.length)
                        // Returning right after the delete leaves further checks to the nested
                        // callback, which sees the shortened text.
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the amount field with a share (ratio) of the largest amount the balance allows at the
     * current price, then refreshes fee, total and button state. Does nothing until both fee data
     * and pair data have loaded.
     */
    private fun updateAmountByRatio(ratio: Float) {
        // 未获取回来数据先不处理
        val feeData = feeData ?: return
        val tradePairData = tradePairData ?: return
        try {
            val mTradePrice = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).text
                .toString()
            val coin = AppContext.provideCoinConfigInfo(DexConfig.DEX_COIN)
            val amount_precision = coin.decimals
            val ratio_str = ratio.toString()
            when (orderSide) {
                TradeType.BUY -> {
                    this.tradePairData ?: return
                    // A price of zero or less cannot divide the balance, so the total shows "--"
                    // and the button is disabled.
                    if (BigDecimalUtil.compareToZero(mTradePrice) > 0) {
                        var mMoneyBalance = tradePairData.money_balance ?: "0"
                        val cetPrice = tradePairData.stock_cet_price
                        val dealMakerFee = feeData.market_fee_rate
                        val tradePair = TradePair(
                            tradePairData.stock,
                            tradePairData.money
                        )
                        //CET
                        var maxInput = "0"
                        // When the stock is CET, or neither side is CET, the fee is not deducted
                        // from the money balance here: the maximum is simply balance / price, e.g.
                        // 100 / 4 = 25.
                        if (TradePairManager.isCetStock(tradePair)) {
                            maxInput =
                                BigDecimalUtil.div(mMoneyBalance, mTradePrice, amount_precision)
                            LogUtils.Logger2.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        } else if (!TradePairManager.isCetMoney(tradePair)) {
                            maxInput =
                                BigDecimalUtil.div(mMoneyBalance, mTradePrice, amount_precision)
                        } else {
                            // When money is CET and no CET price is known, the fee is taken as the
                            // fixed minimum fee in coin units and subtracted from the balance
                            // before dividing by the price.
                            if (BigDecimalUtil.compareToZero(cetPrice) <= 0) {
                                // 最小手续费
                                val minFee = feeData.market_fee_min
                                val processedMinFee = BigDecimalUtil.toCoinUnit(minFee)
                                // 计算具体份额
                                maxInput = if (BigDecimalUtil.compare(ratio_str, "1") >= 0) {
                                    val avail = BigDecimalUtil.subtract(
                                        amount_precision,
                                        mMoneyBalance,
                                        amount,
                                        combinationFee,
                                        processedMinFee,
                                        "1"
                                    )
                                    BigDecimalUtil.div(
                                        avail,
                                        mTradePrice,
                                        amount_precision
                                    )
                                } else {
                                    val avail = BigDecimalUtil.subtract(
                                        amount_precision,
                                        mMoneyBalance,
                                        amount,
                                        combinationFee,
                                        processedMinFee
                                    )
                                    BigDecimalUtil.div(
                                        avail,
                                        mTradePrice,
                                        amount_precision
                                    )
                                }
                            } else {
                                // CET折合手续费费率
                                val convertFee = BigDecimalUtil.mul(
                                    cetPrice,
                                    dealMakerFee
                                )
                                // 计算输入金额
                                maxInput = if (BigDecimalUtil.compare(ratio_str, "1") >= 0) {
                                    // With a known CET price each unit also costs price x fee rate
                                    // in CET, so the divisor becomes price + convertFee; e.g.
                                    // balance 101, price 1, rate 0.01 gives 101 / 1.01 = 100.
                                    val avail = BigDecimalUtil.subtract(
                                        amount_precision,
                                        mMoneyBalance,
                                        amount,
                                        combinationFee,
                                        "1"
                                    )
                                    BigDecimalUtil.div(
                                        avail,
                                        BigDecimalUtil.add(mTradePrice, convertFee),
                                        amount_precision
                                    )
                                } else {
                                    val avail = BigDecimalUtil.subtract(
                                        amount_precision,
                                        mMoneyBalance,
                                        amount,
                                        combinationFee
                                    )
                                    BigDecimalUtil.div(
                                        avail,
                                        BigDecimalUtil.add(mTradePrice, convertFee),
                                        amount_precision
                                    )
                                }
                            }
                            LogUtils.Logger2.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        }
                        // A negative result, which happens when deductions exceed the balance, is
                        // clamped to zero so the field never shows a negative amount.
                        val allInput = if (BigDecimalUtil.compareToZero(maxInput) < 0) {
                            "0"
                        } else {
                            maxInput
                        }
                        val allMarket =
                            BigDecimalUtil.mulWithScale(allInput, ratio_str, amount_precision)
                        // The amount is cut to the pair grain size (8 places when pair data lacks
                        // it) so the value entered matches the step the pair accepts.
                        val volume =
                            BigDecimalUtil.setScale(allMarket, this.tradePairData?.grain_size ?: 8)
                        // Setting the text fires the amount watcher, which reapplies trimming and
                        // trade state for the new value.
                        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                            .setText(
                                volume
                            )
                        // The cursor is moved to the end and the font switched by hand, since the
                        // text was set programmatically.
                        if (!TextUtils.isEmpty(volume)) {
                            mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                                .setSelection(
                                    volume.length
                                )
                            mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                            mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).typeface =
                                FontUtil.getTypeface(
                                    AppContext.getContext()
                                )
                        }
                        // 刷新交易手续费收费币种和数量
                        updateFeeAmount()
                        // 刷新总价
                        val countTrade = BigDecimalUtil.round(
                            BigDecimalUtil.mul(mTradePrice, volume),
                            amount_precision
                        )
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount)
                            .setText(BigDecimalUtil.format(countTrade))
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                            BigDecimalUtil.compareToZero(volume) > 0
                    } else {
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount)
                            .setText("--")
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                            false
                    }
                }
                TradeType.SELL -> {
                    this.tradePairData ?: return
                    if (BigDecimalUtil.compareToZero(mTradePrice) > 0) {
                        var mStockBalance = tradePairData.stock_balance ?: "0"
                        val dealMakerFee = feeData.market_fee_rate
                        val tradePair = TradePair(
                            tradePairData.stock,
                            tradePairData.money
                        )
                        //CET
                        var maxInput = mStockBalance
                        // When selling CET stock, the fee is paid in the same coin, so the usable
                        // balance is divided by (1 + fee rate); e.g. 101 stock with rate 0.01
                        // allows 100.
                        if (TradePairManager.isCetStock(tradePair)) {
                            // 计算剩余的可输入金额
                            maxInput = if (BigDecimalUtil.compare(ratio_str, "1") >= 0) {
                                // As on the buy side, a ratio of 1 or more holds back an extra 1
                                // from the balance.
                                val avail = BigDecimalUtil.subtract(
                                    amount_precision,
                                    mStockBalance,
                                    amount,
                                    combinationFee,
                                    "1"
                                )
                                val atl = BigDecimalUtil.add("1", dealMakerFee)
                                BigDecimalUtil.div(
                                    avail,
                                    atl,
                                    amount_precision
                                )
                            } else {
                                val avail = BigDecimalUtil.subtract(
                                    amount_precision,
                                    mStockBalance,
                                    amount,
                                    combinationFee
                                )
                                val atl = BigDecimalUtil.add("1", dealMakerFee)
                                BigDecimalUtil.div(
                                    avail,
                                    atl,
                                    amount_precision
                                )
                            }
                            LogUtils.Logger2.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        } else if (TradePairManager.isCetMoney(tradePair)) {
                            LogUtils.Logger2.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        } else {
                            LogUtils.Logger2.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        }

                        val allInput = if (BigDecimalUtil.compareToZero(maxInput) < 0) {
                            "0"
                        } else {
                            maxInput
                        }
                        // On the sell side the ratio product is not rounded to amount_precision
                        // first; only the grain size scale below is applied.
                        val allMarket = BigDecimalUtil.mul(allInput, ratio_str)
                        val volume = BigDecimalUtil.setScale(allMarket, this.tradePairData?.grain_size ?: 8)
                        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                            .setText(volume)
                        if (!TextUtils.isEmpty(volume)) {
                            mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                                .setSelection(
                                    volume.length
                                )
                            mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                            mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).typeface =
                                FontUtil.getTypeface(
                                    AppContext.getContext()
                                )
                        }
                        // 刷新交易手续费收费币种和数量
                        updateFeeAmount()
                        val countTrade = BigDecimalUtil.mulWithScale(volume, mTradePrice, amount_precision)
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount).text =
                            BigDecimalUtil.format(countTrade)
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                            BigDecimalUtil.compareToZero(volume) > 0
                    } else {
                        // 刷新总价
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount).text =
                            "--"
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                            false
                    }
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            LogUtils.Logger2.d(
                "NormalTradeFragment",
                e.message
            )
        }
    }

}
