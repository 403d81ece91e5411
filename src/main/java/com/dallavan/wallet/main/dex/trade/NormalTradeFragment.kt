/*
 * Runs a limit-order form for one dex trading pair: price and amount inputs, a ratio seekbar, fee
 * fields, a five-level depth list and the account's pending orders. Choosing a pair (requestDatas
 * or setTradePair) starts a 15-second poll for pair data, fetches gas data and subscribes the
 * depth and market streams at the chosen depth level. The text watchers and the seekbar recompute
 * the total, the seekbar position and the fees into shared fields (amount, combinationFee,
 * retainFee, featuresFee). The trade button checks balances, then queryGasFee, confirmation,
 * password, account lookup, signing and broadcast run in that order. Cancelling an order follows
 * the same chain, starting from checkCancelFee.
 */
package com.dallavan.wallet.main.dex.trade

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.base.wsmanager.WsConfig
import com.dallavan.wallet.base.wsmanager.WsManager
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.event.UpdateCollectEvent
import com.dallavan.wallet.main.find.dex.kline.KLineActivity
import com.dallavan.wallet.main.find.dex.order.CancelOrderConfirmDialog
import com.dallavan.wallet.main.find.dex.order.OrderActivity
import com.dallavan.wallet.main.find.dex.order.detail.OrderDetailActivity
import com.dallavan.wallet.main.find.dex.trade.DepthAdapter
import com.dallavan.wallet.main.find.dex.trade.DexTradeFragment
import com.dallavan.wallet.main.find.dex.trade.PendingOrderAdapter
import com.dallavan.wallet.main.find.dex.trade.SeekBarPercentFormatter
import com.dallavan.wallet.main.find.dex.trade.TradeConfirmDialog
import com.dallavan.wallet.main.find.dex.trade.TradeType
import com.dallavan.wallet.main.find.dex.trade.depth.DepthLevelsPopupWindow
import com.dallavan.wallet.main.find.dex.trade.search.SearchTradePairDialog
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.Balance
import com.dallavan.wallet.mode.response.dex.order.CancelOrderComData
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.DepthItem
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.mode.response.dex.ws.WsDealData
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.FontUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.android.material.appbar.AppBarLayout
import com.trello.rxlifecycle3.android.FragmentEvent
import com.walletconnect.ApiException
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.UpdateLegalUnitEvent
import com.walletconnect.ServiceLocator
import com.walletconnect.TipPopupWindow
import com.walletconnect.ServiceLocator.HttpObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.proto.Coinex

/**
 * 订单交易Fragment
 *
 * Trade form for one pair: buy/sell tab, price and amount inputs, fee selection and a balance
 * check before an order is sent on.
 */
class NormalTradeFragment : TradeTabFragment(), View.OnClickListener {

    companion object

    /**
     * Decides which balance check btn_operate runs and how updateTradeAmount recalculates;
     * switching tabs recalculates from the current inputs.
     */
    private var tradeType = TradeType.BUY   // 交易类型（买或卖）
    /**
     * Pair currently selected. applyTradePair reads the previous value to unsubscribe its streams,
     * so this field is replaced only after that call.
     */
    private var tradePair: TradePair? = null    // 交易对
    /**
     * Latest pair data from polling. It is null until the first successful poll after a pair
     * change, and that first poll prefills the price field from it.
     */
    private var tradePairData: TradePairData? = null    // 交易对数据
    /**
     * Gas and fee parameters from fetchGasData, with gas_min and gas_max already converted to
     * decimals. The fee calculations, the ratio fill and the trade button do nothing while it is
     * null.
     */
    private var gasData: GasData? = null
    /**
     * Fiat rate record for the dex coin. Its display_close turns the entered price into the
     * legal-currency estimate and is handed to the depth adapter.
     */
    private var currencyItem: CurrencyItem? = null
    /**
     * Matching fee in the dex coin for the current amount, set by updateFeeAmount and updateFees.
     * updateAmountByRatio subtracts it from the balance when sizing an order.
     */
    private var combinationFee = "0"
    /**
     * Sum of combinationFee and retainFee. It is shown in tx_features_fee_amount and checked
     * against cet_balance together with the transaction fee.
     */
    private var featuresFee = "0"
    /**
     * Fee for keeping the order alive past its free lifetime. It is set by updateRetainFee or the
     * fee dialog, and queryGasFee converts it into extra blocks.
     */
    private var retainFee = "0"
    /**
     * The transaction fee shown in tx_trade_fee_amount (set by updateGasDisplay and queryGasFee).
     * Read as this.amount in the balance checks and added to featuresFee as part of the dex-coin
     * cost; the local amount inside btn_operate is the entered quantity.
     */
    private var amount: String = "0"
    /**
     * Receives the combination fee confirmed in the features-fee dialog.
     */
    private var amount2: String = "0"
    private var inputValue = "0"
    private var price = "0"
    private var minUnit = "0.00000001"
    /**
     * Depth level used for the websocket depth subscription and the depth adapter, such as 0.0001
     * or all. Every unsubscribeDepth call must pass the value that was subscribed, so it is
     * replaced only between an unsubscribe and the next subscribe. trimDecimalInput has a local of
     * the same name.
     */
    private var precision = "0.00000001"
    private var stockBalance = "0"
    private var moneyBalance = "0"
    /**
     * Order expiry chosen in the features-fee dialog and read by updateRetainFee. Null means no
     * expiry was chosen.
     */
    private var calendar: Calendar? = null
    /**
     * Current polling subscription. startPolling disposes it before starting another, and result
     * code 218 disposes it.
     */
    private var disposable: Disposable? = null
    /**
     * Backing list of mOrderAdapter, created in requestDatas. loadOrderItems refills this same
     * instance rather than replacing it.
     */
    private lateinit var orderItems: MutableList<OrderItem>
    private lateinit var mOrderAdapter: PendingOrderAdapter
    /**
     * Five-level depth shared with mDepthAdapter. onUpdateDepth overwrites its lists in place.
     */
    private lateinit var mDepth: Depth    // 委托深度
    private lateinit var mDepthAdapter: DepthAdapter
    // Depth level labels and the matching numeric levels, same indices (filled by initPrecisionOptions).
    private lateinit var mDepthLevelTxs: Array<String>
    private lateinit var depthLevels: Array<String>
    private var precisionOptions: Array<String>? = null
    /**
     * Set by onSwitchWallet so that the next onResume reloads the default pair.
     */
    private var hasLoaded = false
    private var initialized = false
    private var isLoading = false

    /**
     * Restyles the amount field, normalizes its text, then refreshes the total, the seekbar and
     * the features fee. Editing the Editable inside afterTextChanged calls the watcher again, so
     * normalizeAmountInput trims one step per pass until the text is stable.
     */
    private var amountWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            // Empty fields use the 12sp normal style also set in initViews. Typed values switch to
            // 15sp with the custom font.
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
            normalizeAmountInput(editable)
            val prices = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).text
                .toString()
            val amounts = editable.toString()
            updateTradeAmount(prices, amounts)
            updateFeeAmount()
            // The button is enabled only when both amount and price are above zero. For example,
            // an amount of 0 or an empty price keeps it disabled.
            mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                BigDecimalUtil.compareWithZero(amounts) > 0 && BigDecimalUtil.compareWithZero(prices) > 0
        }
    }

    /**
     * Same flow as amountWatcher for the price field, plus the legal-currency estimate. It skips
     * updateFeeAmount, whose result depends on the amount and stock_cet_price, not on the entered
     * price.
     */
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
            trimDecimalInput(editable)
            val prices = editable.toString()
            val mTradeAmount = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).text
                .toString()
            updateTradeAmount(prices, mTradeAmount)
            updatePriceLegalAmount()
            mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                BigDecimalUtil.compareWithZero(mTradeAmount) > 0 && BigDecimalUtil.compareWithZero(prices) > 0
        }
    }

    /**
     * Cleans the price input in place. It drops a leading dot, cuts a leading zero followed by a
     * digit down to that zero, and drops the last character when the decimals exceed
     * tradePairData.precision (8 before data arrives). Examples: "05" becomes "0"; with precision
     * 2, "1.234" becomes "1.23". Each delete re-runs the watcher, so a longer overflow shrinks by
     * one character per pass.
     */
    private fun trimDecimalInput(editable: Editable?) {
        val s = editable?.toString()
        if (s != null && s.startsWith(".")) {
            editable?.delete(0, 1)
        }
        // 有多少位小数
        val precision = tradePairData?.precision ?: 8
        try {
            // temp is read after the first dot removal, so the checks below see the shortened
            // text.
            val temp = editable.toString()
            if (temp.startsWith(".") && editable != null) {
                editable.delete(0, 1)
            }
            if (temp.length > 1 && temp.startsWith("0") && "." != temp[1].toString() && editable != null) {
                editable.delete(1, temp.length)
            }
            val posDot = temp.indexOf(".")
            if (posDot != -1) {
                if (posDot + 1 < temp.length) {
                    val decimal = temp.substring(posDot + 1)
                    if (decimal.length > precision && editable != null) {
                        editable.delete(temp.length - 1, temp.length)
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the amount field with the given ratio (0 to 1) of the largest affordable quantity,
     * then refreshes the fee, the total and the button. Callers detach both watchers first, so
     * setText here does not re-enter amountWatcher; that is why the fee and the total are
     * refreshed directly below. Nothing happens until gasData and tradePairData are both loaded. A
     * price that is not above zero shows -- and disables the button.
     */
    private fun updateAmountByRatio(ratio: Float) {
        // 未获取回来数据先不处理
        val feeData = gasData ?: return
        val tradePairData = tradePairData ?: return
        try {
            val mTradePrice = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).text
                .toString()
            // The coin's decimals are the scale for the divisions and products below.
            val coin = AppContext.getCoinConfig(DexConfig.getCoin())
            val amount_precision = coin.decimals
            val ratio_str = ratio.toString()
            when (tradeType) {
                TradeType.BUY -> {
                    this.tradePairData ?: return
                    if (BigDecimalUtil.compareWithZero(mTradePrice) > 0) {
                        var mMoneyBalance = tradePairData.money_balance ?: "0"
                        val cetPrice = tradePairData.stock_cet_price
                        val dealMakerFee = feeData.market_fee_rate
                        val tradePair = TradePair(
                            tradePairData.stock,
                            tradePairData.money
                        )
                        //CET
                        var maxInput = "0"
                        // isCetBased pairs and pairs that are neither kind spend only the money
                        // balance, so the maximum is balance / price. For example, a balance of
                        // 100 at price 2 gives 50.
                        if (CollectManager.isCetBased(tradePair)) {
                            maxInput =
                                BigDecimalUtil.div(mMoneyBalance, mTradePrice, amount_precision)
                            LogUtil.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        } else if (!CollectManager.isCetPair(tradePair)) {
                            maxInput =
                                BigDecimalUtil.div(mMoneyBalance, mTradePrice, amount_precision)
                        } else {
                            // The remaining case is isCetPair, where the money balance also pays
                            // the fees. Without a positive stock_cet_price, the minimum market fee
                            // is reserved instead of a rate-based fee.
                            if (BigDecimalUtil.compareWithZero(cetPrice) <= 0) {
                                // 最小手续费
                                val minFee = feeData.market_fee_min
                                val processedMinFee = BigDecimalUtil.parseSato2Decimal(minFee)
                                // 计算具体份额
                                maxInput = if (BigDecimalUtil.compare(ratio_str, "1") >= 0) {
                                    // At a full ratio an extra 1 is held back, the same reserve
                                    // the trade button requires for these pairs. Example: balance
                                    // 100, transaction fee 0.2, combinationFee 0.3 and minimum fee
                                    // 0.5 at price 2 give (100 − 0.2 − 0.3 − 0.5 − 1) / 2 = 49.
                                    val avail = BigDecimalUtil.sub(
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
                                    val avail = BigDecimalUtil.sub(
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
                                    // With a positive stock_cet_price, each unit costs the price
                                    // plus stock_cet_price × market_fee_rate. Example: balance
                                    // 100, fees 0.5, price 2, stock_cet_price 10 and rate 0.001
                                    // give 99.5 / 2.01 below a full ratio, or 98.5 / 2.01 at a
                                    // full ratio.
                                    val avail = BigDecimalUtil.sub(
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
                                    val avail = BigDecimalUtil.sub(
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
                            LogUtil.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        }
                        // A negative maximum, where the fees exceed the balance, becomes 0, so the
                        // field never shows a negative amount.
                        val allInput = if (BigDecimalUtil.compareWithZero(maxInput) < 0) {
                            "0"
                        } else {
                            maxInput
                        }
                        // The ratio scales the maximum, then grain_size (8 if unset) sets the
                        // shown scale. For example, a maximum of 50 at ratio 0.25 gives 12.5.
                        val allMarket =
                            BigDecimalUtil.mul(allInput, ratio_str, amount_precision)
                        val volume =
                            BigDecimalUtil.setScale(allMarket, this.tradePairData?.grain_size ?: 8)
                        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                            .setText(
                                volume
                            )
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
                        // The total is price × volume rounded to the coin's decimals. It is
                        // written here because amountWatcher is detached during this call.
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount)
                            .setText(BigDecimalUtil.formatCoinAmount(countTrade))
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                            BigDecimalUtil.compareWithZero(volume) > 0
                    } else {
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount)
                            .setText("--")
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                            false
                    }
                }
                TradeType.SELL -> {
                    this.tradePairData ?: return
                    if (BigDecimalUtil.compareWithZero(mTradePrice) > 0) {
                        var mStockBalance = tradePairData.stock_balance ?: "0"
                        val dealMakerFee = feeData.market_fee_rate
                        val tradePair = TradePair(
                            tradePairData.stock,
                            tradePairData.money
                        )
                        //CET
                        var maxInput = mStockBalance
                        // Only isCetBased pairs reserve fees from the stock balance: (stock
                        // balance − transaction fee − combinationFee, minus 1 more at a full
                        // ratio) / (1 + market_fee_rate). Example: 10 − 0.1 − 0.2 = 9.7 at rate
                        // 0.001 gives about 9.69, then ratio 0.5 halves it. Other pairs keep the
                        // stock balance as the maximum.
                        if (CollectManager.isCetBased(tradePair)) {
                            // 计算剩余的可输入金额
                            maxInput = if (BigDecimalUtil.compare(ratio_str, "1") >= 0) {
                                val avail = BigDecimalUtil.sub(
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
                                val avail = BigDecimalUtil.sub(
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
                            LogUtil.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        } else if (CollectManager.isCetPair(tradePair)) {
                            LogUtil.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        } else {
                            LogUtil.d(
                                "NormalTradeFragment",
                                "maxInput=$maxInput"
                            )
                        }

                        val allInput = if (BigDecimalUtil.compareWithZero(maxInput) < 0) {
                            "0"
                        } else {
                            maxInput
                        }
                        // Unlike the buy branch, this product passes no scale; grain_size sets the
                        // scale on the next line.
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
                        // The sell total is volume × price at the coin's decimals, without the
                        // separate round step used for buys.
                        val countTrade = BigDecimalUtil.mul(volume, mTradePrice, amount_precision)
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount).text =
                            BigDecimalUtil.formatCoinAmount(countTrade)
                        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled =
                            BigDecimalUtil.compareWithZero(volume) > 0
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
            // An arithmetic failure is only logged, and the remaining field updates are skipped.
            LogUtil.d(
                "NormalTradeFragment",
                e.message
            )
        }
    }

    /**
     * 查询取消订单所需的手续费，并校验余额是否足够
     */
    private fun checkCancelFee(item: OrderItem) {
        // The progress dialog stays up until the zipped result or an error arrives.
        showProgressDialog(false)
        val orderId = item.order_id
        val balance: Observable<HttpResult<Balance>> =
            ServiceLocator.createService(ApiService::class.java).getBalance(
                DexConfig.getCoin().lowercase(),
                ApiUtil.getXWID()
            )
        val gasPrice: Observable<HttpResult<GasData>> =
            ServiceLocator.createService(ApiService::class.java)
                .getGasPrice(DexConfig.getCoin().lowercase())
        val gasLimit: Observable<HttpResult<GasData>> =
            ServiceLocator.createService(ApiService::class.java).getCancelOrderGasLimit(
                DexConfig.getCoin().lowercase(),
                ApiUtil.getXWID(),
                DexConfig.getAddress(),
                orderId
            )
        // zip waits for three requests: the dex-coin balance, the gas price, and the gas limit for
        // cancelling this order_id. Any one failing goes to onError.
        Observable.zip<HttpResult<Balance>, HttpResult<GasData>, HttpResult<GasData>, CancelOrderComData>(
            balance,
            gasPrice,
            gasLimit,
            { balanceResult, gasPrice, gasLimit ->
                return@zip CancelOrderComData().apply { this.balance = balanceResult.data; this.gasPrice = gasPrice.data; this.gasLimit = gasLimit.data }
            })
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<CancelOrderComData?>(this) {
                override fun onSuccess(response: CancelOrderComData?) {
                    dismissProgressDialog()
                    if (response == null) {
                        return
                    }
                    val gasMin = response.gasPrice?.gas_min
                    val gasMax = response.gasPrice?.gas_max
                    val gasLimit = response.gasPrice?.gas_limit
                    // The gas price is the midpoint of gas_min and gas_max at 8 decimals. For
                    // example, 1 and 3 give 2.
                    val gasPrice = BigDecimalUtil.add(
                        gasMin,
                        BigDecimalUtil.div(
                            BigDecimalUtil.sub(gasMax, gasMin),
                            "2",
                            8
                        )
                    )
                    // The larger of the generic gas limit and the cancel-specific limit is used.
                    // It is later passed as the accountId argument of signCancelOrder, which
                    // parses it as a Long.
                    val totalGasLimit = BigDecimalUtil.max(gasLimit, response.gasLimit?.gas_limit)
                    val txFee = BigDecimalUtil.subZeroAndDot(
                        BigDecimalUtil.mul(
                            gasPrice,
                            totalGasLimit
                        )
                    )
                    //余额是否足够支付取消费
                    if (BigDecimalUtil.compare(txFee, response.balance?.available) < 0) {
                        // The fee must be strictly below the available balance; an equal fee, such
                        // as 2 against 2 available, shows the cannot-pay toast instead.
                        showCancelConfirmDialog(totalGasLimit!!, txFee, item)
                    } else {
                        ToastUtil.show(String.format(getString(R.string.cet_can_not_pay_fee), DexConfig.getCoin()))
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }

            })
    }

    /**
     * 更新手续费gas显示
     *
     * @param gasData gas gas数据
     */
    private fun updateGasDisplay(gasData: GasData) {
        val gasMax = gasData.gas_max
        val gasMin = gasData.gas_min
        // Fee = gas_limit × midpoint of gas_min and gas_max, at 8 decimals with trailing zeros
        // removed. For example, limit 100, minimum 1 and maximum 3 give 200. The result becomes
        // this.amount, which every balance check then uses.
        val txFee = BigDecimalUtil.subZeroAndDot(
            BigDecimalUtil.mul(
                gasData.gas_limit,
                BigDecimalUtil.add(
                    gasMin,
                    BigDecimalUtil.div(
                        BigDecimalUtil.sub(gasMax, gasMin),
                        "2",
                        8
                    )
                ),
                8
            )
        )
        amount = txFee
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_fee_amount).text = BigDecimalUtil.formatCoinAmount(txFee)
    }

    /**
     * 提交交易
     */
    private fun broadcastSignedTx(signedTxContent: String, type: Int) {
        // type 0 marks a new order and shows the success toast; type 1, used for cancels, is
        // silent. On code 0 the pending list reloads and polling restarts for the current pair.
        val tmpXwid = ApiUtil.getXWID()
        val sendTx = ServiceLocator.createService(WalletApi::class.java).sendTx(
            tmpXwid,
            DexConfig.getCoin().lowercase(),
            SignedTxBody(signedTxContent)
        )
        sendTx.compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                HttpObserver<HttpResult<SendTxResponse>?>(this) {
                override fun onSuccess(sendTxHttpResult: HttpResult<SendTxResponse>?) {
                    // The progress dialog shown since the password check is closed here, whatever
                    // the outcome.
                    dismissProgressDialog()
                    if (sendTxHttpResult == null) {
                        return
                    }
                    if (sendTxHttpResult.code == 0) {
                        if (type == 0) {
                            ToastUtil.show(getString(R.string.order_success))
                        }
                        val txId = sendTxHttpResult.data.tx_id
                        val explorerUrl = sendTxHttpResult.data.explorer_url
                        LogUtil.d("NormalTradeFragment", "txId=$txId")
                        LogUtil.d("NormalTradeFragment", "explorer_url=$explorerUrl")
                        loadOrderItems("${
                            tradePairData?.stock
                        }/${tradePairData?.money}")
                        // startPolling disposes the running poll, and its interval emits at once,
                        // so balances refresh without waiting 15 seconds. The !! requires
                        // tradePairData to still be loaded.
                        startPolling(
                            tradePairData?.stock!!,
                            tradePairData?.money!!
                        )
                        //交易创建完成后，刷新订单列表
                    } else {
                        ToastUtil.show(sendTxHttpResult.message, Toast.LENGTH_LONG)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    private fun loadOrderItems(market: String?) {
        ServiceLocator.createService(ApiService::class.java)
            .getOrders(DexConfig.getCoin().lowercase(), ApiUtil.getXWID(), market, 0)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<List<OrderItem>>?>(this) {
                override fun onSuccess(httpResult: HttpResult<List<OrderItem>>?) {
                    if (httpResult == null) {
                        return
                    }
                    if (httpResult.code == 0) {
                        val data = httpResult.data
                        // The list instance given to PendingOrderAdapter in requestDatas is
                        // refilled in place, so refresh() shows the new items.
                        orderItems.clear()
                        orderItems.addAll(data)
                        mOrderAdapter.refresh()
                    } else {
                        ToastUtil.show(httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * 根据价格和数量更新交易额及进度条
     */
    private fun updateTradeAmount(price: String?, amount: String?) {
        // Computes total = amount × price and moves the seekbar to the share of the balance used:
        // total / money_balance for buys, amount / stock_balance for sells, at 2 decimals and
        // clamped to 0..1. Example buy: amount 2, price 3 and balance 10 give a total of 6 and
        // progress 0.60. A zero balance leaves the seekbar as it is. A non-positive input shows --
        // and disables the button.
        val info: CoinConfigInfo = AppModule.provideCoinConfigInfo(DexConfig.getCoin())
        val decimals = info.decimals
        val total: String
        when (tradeType) {
            TradeType.BUY -> {
                if (tradePairData == null) {
                    return
                }
                if (BigDecimalUtil.compareWithZero(amount) > 0 && BigDecimalUtil.compareWithZero(price) > 0) {
                    total = BigDecimalUtil.mul(amount, price)
                    val moneyBalance = tradePairData?.money_balance ?: "0"
                    if (BigDecimalUtil.compareWithZero(moneyBalance) > 0) {
                        var percent = BigDecimalUtil.div(total, moneyBalance, 2)
                        if (BigDecimalUtil.compare(percent, "1") > 0) {
                            percent = "1"
                        }
                        if (BigDecimalUtil.compare(percent, "0") < 0) {
                            percent = "0"
                        }
                        mRootView.findViewById<SignSeekBar>(R.id.seekbar).setProgress(percent.toFloat())
                    }
                } else {
                    mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount).text = "--"
                    mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled = false
                    mRootView.findViewById<SignSeekBar>(R.id.seekbar).setProgress(0.0f)
                    return
                }
            }
            TradeType.SELL -> {
                if (tradePairData == null) {
                    return
                }
                if (BigDecimalUtil.compareWithZero(amount) > 0 && BigDecimalUtil.compareWithZero(price) > 0) {
                    total = BigDecimalUtil.mul(amount, price)
                    val stockBalance = tradePairData?.stock_balance ?: "0"
                    if (BigDecimalUtil.compareWithZero(stockBalance) > 0) {
                        var percent = BigDecimalUtil.div(amount, stockBalance, 2)
                        if (BigDecimalUtil.compare(percent, "1") > 0) {
                            percent = "1"
                        }
                        if (BigDecimalUtil.compare(percent, "0") < 0) {
                            percent = "0"
                        }
                        mRootView.findViewById<SignSeekBar>(R.id.seekbar).setProgress(percent.toFloat())
                    }
                } else {
                    mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount).text = "--"
                    mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled = false
                    return
                }
            }
            else -> return
        }
        // The shown total is rounded to the dex coin's decimals before formatting.
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount).text =
            BigDecimalUtil.formatCoinAmount(BigDecimalUtil.round(total, decimals))
    }

    private fun showCancelConfirmDialog(
        toString: String,
        txFee: String,
        data: OrderItem
    ) {
        // Two dialogs run in sequence: the cancel confirmation, then password entry. Only a passed
        // password check continues to verifyPasswordForCancel. The parameter named toString
        // carries the gas limit from checkCancelFee.
        val cancelOrderConfirmDialog = CancelOrderConfirmDialog(txFee, data)
        cancelOrderConfirmDialog.setOnConfirmClickListener(object :
            CancelOrderConfirmDialog.ConfirmClickListener {
            override fun onConfirmClick() {
                val dialog = InputPwdDialog()
                dialog.setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                    override fun onVerify(pass: Boolean, password: String) {
                        if (pass) verifyPasswordForCancel(
                            password,
                            toString,
                            txFee,
                            data
                        )

                    }
                })
                dialog.show(childFragmentManager)
            }
        })
        cancelOrderConfirmDialog.show(childFragmentManager)
    }

    private fun initViews() {
        // Inputs start in the empty-field style (12sp, normal typeface) that the watchers use for
        // blank text.
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_trade_pair).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).setTypeface(null, Typeface.NORMAL)
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).setTypeface(null, Typeface.NORMAL)

        val llManager = LinearLayoutManager(context)
        llManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.rv_depths).layoutManager = llManager
        mRootView.findViewById<RecyclerView>(R.id.rv_depths).setHasFixedSize(true)
        mRootView.findViewById<RecyclerView>(R.id.rv_depths).isNestedScrollingEnabled = false

        // currencyItem is replaced later by onUpdateCurrencies whenever rates arrive.
        currencyItem = AppContext.getCurrencyItem(DexConfig.getCoin())
    }

    // Drops a leading dot, collapses leading zeros and limits the number of decimal places
    private fun normalizeAmountInput(et: Editable?) {
        if (et?.toString()?.startsWith(".") == true) {
            et?.delete(0, 1)
        }
        // Allowed decimals come from tradePair.grain_size (8 if unset), or from the coin's
        // decimals when no pair is selected. For example, grain_size 2 turns "1.234" into "1.23"
        // in one pass.
        val decimalsUnit: Int =
                if (tradePair != null) {
                    tradePair?.grain_size ?: 8
                } else {
                    val coinConfigInfo: CoinConfigInfo = AppContext.getCoinConfig(DexConfig.getCoin())
                    coinConfigInfo.decimals
                }

        try {
            val s = et?.toString() ?: return
            if (s.startsWith(".") && et != null) {
                et.delete(0, 1)
            }
            // A leading zero followed by a digit keeps only the zero, so "012" becomes "0".
            if (s.length > 1
                    && s.startsWith("0")
                    && et != null) {
                if ("." != s[1].toString()) {
                    et.delete(1, s.length)
                }
            }
            val index = s.indexOf(".")
            if (index != -1 && index + 1 < s.length) {
                val substring = s.substring(index + 1)
                if (substring.length > decimalsUnit && et != null) {
                    et.delete(s.length - 1, s.length)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyTradePair(tradePair: TradePair) {
        // Unsubscribes the previous pair's market and depth streams with the precision they were
        // subscribed with. Callers reset precision only after this call.
        if (this.tradePair != null) {
            val stock = this.tradePair?.stock
            val money = this.tradePair?.money
            WsManager.getInstance().unsubscribeMarket(stock, money)
            WsManager.getInstance().unsubscribeDepth(stock, money, precision)
        }
        // Clearing tradePairData and gasData blocks the fee and ratio logic until fresh data
        // arrives, and lets the next poll prefill the price. A depth price of 0 lets polling set
        // it again.
        calendar = null
        tradePairData = null
        gasData = null
        mDepthAdapter.clear()
        mDepthAdapter.setPrice("0")
        val stock = tradePair.stock
        val money = tradePair.money

        mRootView.findViewById<TextWithDrawableView>(R.id.tx_trade_pair).text =
            stock.uppercase() + "/" + money.uppercase()
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_trade_pair).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        mRootView.findViewById<TextView>(R.id.tx_price_unit).text = money
        mRootView.findViewById<TextView>(R.id.tx_amount_unit).text = stock
        mRootView.findViewById<TextView>(R.id.tx_trade_amount_unit).text = money

        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount).text = "--"
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_fee_amount).text = "--"
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_features_fee_amount).text = "--"

        // Clearing the fields runs both watchers. With no pair data they leave the total and fee
        // untouched and keep the button disabled.
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).setText(null)
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).setText(null)
        mRootView.findViewById<SignSeekBar>(R.id.seekbar).setProgress(0f)

        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled = false
    }

    private fun verifyPasswordForCancel(
        pwd: String,
        accountId: String,
        fee: String,
        orderItem: OrderItem
    ) {
        // ValidateNameSubscribe runs on the io scheduler, and the progress dialog appears on the
        // main thread at subscription. On success the dialog stays up while the account lookup,
        // signing and broadcast follow. An error or a wrong password closes it. The subscription
        // ends at DESTROY.
        val validateNameSubscribe = ValidateNameSubscribe(pwd)
        Observable.create(validateNameSubscribe)
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe { showProgressDialog(false) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>(this@NormalTradeFragment) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(success: Boolean) {
                    if (success) {
                        fetchAccountForOrder(accountId, fee, pwd, orderItem)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.show(getString(R.string.pwd_error))
                    }
                }
            })
    }

    private fun signCancelOrder(
        accountId: String,
        fee: String,
        accountData: AccountData,
        pwd: String,
        orderItem: OrderItem
    ) {
        // accountId carries the gas limit chosen in checkCancelFee and is parsed to Long. The fee
        // is converted with parseDecimal2Sato before signing.
        val orderId = orderItem.order_id
        val accountIdLong = accountId

        CoinSigner.cancelOrder(
            DexConfig.getCoin(),
            pwd,
            orderId,
            BigDecimalUtil.parseDecimal2Sato(fee),
            accountIdLong.toLong(),
            accountData.account_number,
            accountData.chain_id,
            accountData.sequence
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Coinex.SigningOutput>(this@NormalTradeFragment) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(signingOutput: Coinex.SigningOutput) {
                    val json = signingOutput.json
                    LogUtil.d("PendingFragment", "json=$json")
                    // Base64.DEFAULT inserts line breaks into long output; the encoded text is
                    // sent as is and broadcast as type 1.
                    val encoded =
                        Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    LogUtil.d("PendingFragment", "encoded=$encoded")
                    broadcastSignedTx(encoded, 1)
                }
            })
    }

    private fun verifyPasswordForOrder(
        accountId: String,
        pwd: String,
        price: String,
        amount: String,
        sequence: Long
    ) {
        // Same threading as verifyPasswordForCancel, using ValidateInputSubscribe. A passed check
        // continues to fetchAccountForSubmit with the same values.
        val validateInputSubscribe = ValidateInputSubscribe(pwd)
        Observable.create(validateInputSubscribe)
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe { showProgressDialog(false) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>(this@NormalTradeFragment) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(success: Boolean) {
                    if (success) {
                        fetchAccountForSubmit(accountId, price, amount, pwd, sequence)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.show(getString(R.string.pwd_error))
                    }
                }
            })
    }

    private fun signOrder(
        accountId: String,
        price: String,
        amount: String,
        accountData: AccountData,
        pwd: String,
        sequence: Long
    ) {
        // The amount is sent in smallest units as a string. The fee is this.amount, the
        // transaction fee last set by updateGasDisplay or queryGasFee. Direction is 1 for buy and
        // 2 for sell, and market is stock/money from tradePairData.
        val amountLong = BigDecimalUtil.parseDecimal2Sato(amount)
        val amountStr = amountLong.toString()
        val pricePrecision = (tradePairData?.precision ?: 8).toLong()
        val direction = if (tradeType == TradeType.BUY) 1L else 2L
        val market =
            StringBuilder().append(tradePairData?.stock).append('/').append(tradePairData?.money)
                .toString()
        val fee = BigDecimalUtil.parseDecimal2Sato(this.amount)
        val accountIdLong = accountId.toLong()

        // The parameter named sequence carries the order lifetime in blocks from queryGasFee; the
        // account's own sequence comes from accountData. accountId carries the gas limit that was
        // passed into showConfirmDialog.
        CoinSigner.createOrder(
            DexConfig.getCoin(),
            pwd,
            price,
            pricePrecision,
            amountStr,
            sequence,
            direction,
            market,
            fee,
            accountIdLong,
            accountData.account_number,
            accountData.chain_id,
            accountData.sequence
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Coinex.SigningOutput>(this@NormalTradeFragment) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(signingOutput: Coinex.SigningOutput) {
                    val json = signingOutput.json
                    LogUtil.d("NormalTradeFragment", "json=$json")
                    val encoded =
                        Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    LogUtil.d("NormalTradeFragment", "encoded=$encoded")
                    broadcastSignedTx(encoded, 0)
                }
            })
    }

    private fun showConfirmDialog(
        accountId: String,
        price: String,
        amount: String,
        sequence: Long
    ) {
        // Shows the order summary with the transaction fee and the features fee. Confirming opens
        // password entry, and a passed check continues to verifyPasswordForOrder. The !! requires
        // tradePairData to be loaded.
        val stock = tradePairData?.stock!!
        val money = tradePairData?.money!!
        val dialog = TradeConfirmDialog(
            tradeType, stock, money, price, amount, this.amount,
            featuresFee
        )
        dialog.setOnConfirmClickListener(object : TradeConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                val inputPwdDialog = InputPwdDialog()
                inputPwdDialog.setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                    override fun onVerify(pass: Boolean, pwd: String) {
                        if (pass) verifyPasswordForOrder(accountId, pwd, price, amount, sequence)
                    }
                })
                inputPwdDialog.show(childFragmentManager)
            }
        })
        dialog.show(childFragmentManager)
    }

    private fun queryGasFee(price: String, amount: String) {
        showProgressDialog(false)
        // Asks the server for this order's gas limit. Depending on the answer, it either confirms
        // with the stored limit or recomputes the fee and checks the dex-coin balance again.
        val pairData = this.tradePairData
        val exchangeName: String = pairData?.stock + "/" + pairData?.money
        val orderSide = if (TradeType.BUY == tradeType) 1 else 2
        val maxFee: String = gasData?.gte_order_feature_fee_by_blocks ?: "0"
        // the fee per 10000 blocks in CET, as updateRetainFee charged it
        val maxFee2: String = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.parseSato2Decimal(maxFee))
        // retainFee is recomputed from the chosen expiry here, before it is turned into blocks
        // below.
        updateRetainFee()
        val freeBlocks: Long? = gasData?.gte_order_lifetime
        // extra blocks bought by the retained fee are added on top of the free lifetime
        val extraBlocks: String = BigDecimalUtil.div(retainFee, maxFee2, 0)
        // Lifetime = free lifetime + extra blocks × 10000, at scale 0. Example: retainFee 0.5 and
        // a fee of 0.1 per 10000 blocks give 5 × 10000, so a free lifetime of 10000 becomes 60000.
        val lifeTime: String = BigDecimalUtil.add(freeBlocks.toString(), BigDecimalUtil.mul(extraBlocks, 10000.toString(), 0), 0)
        val newLifeTime: Long = lifeTime.toLong()
        // The arguments go to getOrderGas by position. The side is 1 for buy and 2 for sell, and
        // the pair name is sent twice. pairData.precision!! requires loaded pair data.
        ServiceLocator.createService(ApiService::class.java).getOrderGas(
            DexConfig.getCoin().lowercase(),
            ApiUtil.getXWID(),
            exchangeName,
            newLifeTime,
            price,
            2,
            exchangeName,
            pairData?.precision!!,
            amount,
            orderSide.toString(),
            "1"
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasData>>(this) {
                override fun onSuccess(result: HttpResult<GasData>?) {
                    dismissProgressDialog()
                    if (null == result) return
                    if (0 == result.code) {
                        val gasLimit = result.data.gas_limit
                        // If the stored gas_limit (1 when absent) is at least the returned one,
                        // the stored value and the current fee are kept, and the confirm dialog
                        // opens at once with the stored limit as its first argument. For example,
                        // stored 200000 against returned 150000 confirms directly.
                        val amountSrc = gasData?.gas_limit ?: "1"
                        val fState: Int = BigDecimalUtil.compare(amountSrc, gasLimit)
                        if (0 <= fState) {
                            showConfirmDialog(
                                amountSrc!!,
                                price,
                                amount,
                                newLifeTime
                            )
                            return
                        }
                        // Otherwise the fee is recomputed as returned gas_limit × midpoint gas
                        // price, such as 300 × 2 = 600. It is saved into amount and
                        // tx_trade_fee_amount before the balance check below.
                        val maxFee: String? = gasData?.gas_max
                        val minFee: String? = gasData?.gas_min
                        val middleFee: String =
                            BigDecimalUtil.add(minFee, BigDecimalUtil.div(BigDecimalUtil.sub(maxFee, minFee), "2", 8))
                        val tradeFee: String = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.mul(gasLimit, middleFee, 8))
                        this@NormalTradeFragment.amount = tradeFee
                        val baseBlock: TextViewWithCustomFont = mRootView.findViewById(R.id.tx_trade_fee_amount)
                        baseBlock.setText(BigDecimalUtil.formatCoinAmount(tradeFee))
                        val checkBalance: String? = tradePairData?.cet_balance
                        val priceText: String = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).text.toString()
                        val amountText: String = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString()
                        val tradePair = TradePair(
                            tradePairData!!.stock,
                            tradePairData!!.money
                        )
                        // True when cet_balance covers what this order must pay from it. When the
                        // pair is the quote-token pair on a buy, the order total (amount × price)
                        // is added. When it is the fee-token pair on a sell, the amount is added.
                        // Otherwise only this@NormalTradeFragment.amount + featuresFee must be covered.
                        val isByToken2  = if (TradeType.BUY == tradeType) {
                            if (CollectManager.isCetBased(tradePair)) {
                                (0 <= BigDecimalUtil.compare(
                                    checkBalance,
                                    BigDecimalUtil.add(this@NormalTradeFragment.amount, featuresFee)
                                ))
                            } else if (CollectManager.isCetPair(tradePair)) {
                                val finalFeeWithFeeToken: String = BigDecimalUtil.add(
                                    BigDecimalUtil.mul(amountText, priceText), this@NormalTradeFragment.amount, featuresFee
                                )
                                (0 <= BigDecimalUtil.compare(checkBalance, finalFeeWithFeeToken))
                            } else {
                                (0 <= BigDecimalUtil.compare(
                                    checkBalance,
                                    BigDecimalUtil.add(this@NormalTradeFragment.amount, featuresFee)
                                ))
                            }
                        } else {
                            if (CollectManager.isCetBased(tradePair)) {
                                val finalFeeWithFeeToken: String = BigDecimalUtil.add(
                                    amountText, this@NormalTradeFragment.amount, featuresFee
                                )
                                (0 <= BigDecimalUtil.compare(checkBalance, finalFeeWithFeeToken))
                            } else if (CollectManager.isCetPair(tradePair)) {
                                (0 <= BigDecimalUtil.compare(
                                    checkBalance, BigDecimalUtil.add(this@NormalTradeFragment.amount, featuresFee)
                                ))
                            } else {
                                (0 <= BigDecimalUtil.compare(
                                    checkBalance, BigDecimalUtil.add(this@NormalTradeFragment.amount, featuresFee)
                                ))
                            }
                        }

                        // Here the returned gas limit becomes the first argument of
                        // showConfirmDialog.
                        if (isByToken2) {
                            showConfirmDialog(
                                    gasLimit,
                                    price,
                                    amount,
                                    newLifeTime
                            )
                        } else {
                            ToastUtil.show(getString(R.string.cet_can_not_pay_fee).format(DexConfig.getCoin()))
                        }
                        return
                    }
                    ToastUtil.show(result.message)
                }

                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(e?.message)
                }
            })
    }

    private fun fetchAccountForOrder(
        price: String, amount: String, marketName: String, localOrderData: OrderItem,
    ) {
        // Callers pass accountId, fee, password and the order in these four positions. They reach
        // signCancelOrder reordered to match its parameter list. Errors and non-zero codes close
        // the progress dialog; success leaves it up for signing.
        ServiceLocator.createService(ApiService::class.java).getAccount(
        DexConfig.getCoin().lowercase(),
        ApiUtil.getXWID()
        ).compose(ServiceLocator.forProvider(this)).subscribe(object :
            ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
            override fun onSuccess(result: HttpResult<AccountData>?) {
                if (null == result) {
                    dismissProgressDialog()
                    return
                }
                if (result.code == 0) {
                    signCancelOrder(price, amount, result.data, marketName, localOrderData)
                } else {
                    dismissProgressDialog()
                    ToastUtil.show(result.message)
                }
            }

            override fun onError(e: ApiException?) {
                ToastUtil.show(e?.message)
                dismissProgressDialog()
            }
        })
    }

    private fun fetchAccountForSubmit(
        price: String,
        amount: String,
        marketName: String,
        orderSide: String,
        newLifeTime: Long
    ) {
        // Callers pass accountId, price, amount, password and lifetime in these positions, and
        // they are forwarded to signOrder in that order. Failures close the progress dialog;
        // success leaves it up for signing.
        ServiceLocator.createService(ApiService::class.java)
            .getAccount(DexConfig.getCoin().lowercase(), ApiUtil.getXWID())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                override fun onSuccess(result: HttpResult<AccountData>?) {
                    if (null == result) {
                        dismissProgressDialog()
                        return
                    }
                    if (result?.code == 0) {
                        signOrder(
                            price,
                            amount,
                            marketName,
                            result.data,
                            orderSide,
                            newLifeTime
                        )
                    } else {
                        dismissProgressDialog()
                        ToastUtil.show(result?.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    ToastUtil.show(e?.message)
                    dismissProgressDialog()
                }
            })
    }

    /**
     * This builds the display labels (mDepthLevelTxs) and matching numeric step values
     * (depthLevels), which share the same indices. Precision is capped at 8 decimal steps.
     * Above 8 an extra "all" entry is appended, giving 12 entries. Otherwise there are precision +
     * 3 entries.
     */
    private fun initPrecisionOptions(tradePair: TradePair) {
        val precision: Int = tradePair.precision
        if (precision > 8) {
            // Example: precision 10 gives the same eight decimal labels as precision 8, with
            // values 0.00000001 to 0.1, then 1, 10 and 100, and an all entry whose value is the
            // string all.
            val labels: Array<String> = Array(12) { index ->
                if (index < 8) {
                    getString(R.string.decimals).format(8 - index)
                } else if (index == 8) {
                    "1"
                } else if (index == 9) {
                    "10"
                } else if (index == 10) {
                    "100"
                } else {
                    getString(R.string.all)
                }
            }

            this.mDepthLevelTxs = labels

            val values: Array<String> = Array(12) { index ->
                if (index < 8) {
                    BigDecimalUtil.toPlainString(BigDecimalUtil.div("1", BigDecimalUtil.pow("10", (8 - index)).toString()))
                } else if (index == 8) {
                    "1"
                } else if (index == 9) {
                    "10"
                } else if (index == 10) {
                    "100"
                } else {
                    "all"
                }
            }

            this.depthLevels = values
        } else {
            // Example: precision 4 gives labels for 4, 3, 2 and 1 decimals, then 1, 10 and 100,
            // with values 0.0001, 0.001, 0.01, 0.1, 1, 10 and 100. Precision 0 gives only 1, 10
            // and 100.
            val labels: Array<String> = Array(precision + 3) { index ->
                if (index < precision) {
                    getString(R.string.decimals).format(precision - index)
                } else if (index == precision) {
                    "1"
                } else if (index == precision + 1) {
                    "10"
                } else {
                    "100"
                }
            }

            this.mDepthLevelTxs = labels

            val values: Array<String> = Array(precision + 3) { index ->
                if (index < precision) {
                    BigDecimalUtil.toPlainString(BigDecimalUtil.div("1", BigDecimalUtil.pow("10", (precision - index)).toString()))
                } else if (index == precision) {
                    "1"
                } else if (index == precision + 1) {
                    "10"
                } else {
                    "100"
                }
            }

            this.depthLevels = values
        }
    }

    private fun startPolling(stock: String, money: String) {
        // Disposing the previous poll leaves at most one poll per fragment and stops updates for
        // the old pair.
        if (disposable != null) {
            disposable?.dispose()
        }
        // interval(0, 15, SECONDS) fires at once and then every 15 seconds. Each tick is skipped
        // while ApiUtil.getXWID() is empty.
        disposable = Observable.interval(0, 15, TimeUnit.SECONDS)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    if (TextUtils.isEmpty(ApiUtil.getXWID())) {
                        return
                    }
                    val api = ServiceLocator.createService(ApiService::class.java)
                    val chainName = DexConfig.getCoin().lowercase()
                    val xwid = ApiUtil.getXWID()
                    api.getTradePair(chainName, stock, money, xwid)
                        .compose(ServiceLocator.forProvider(this@NormalTradeFragment))
                        .subscribe(object :
                            ServiceLocator.HttpObserver<HttpResult<TradePairData>>(this@NormalTradeFragment) {
                            override fun onSuccess(result: HttpResult<TradePairData>?) {
                                // onSwipeRefreshComplete runs on every answer, so a
                                // pull-to-refresh ends with the first poll.
                                onSwipeRefreshComplete()
                                if (null == result) return
                                when (result.code) {
                                    0 -> {
                                        val originData = result?.data
                                        // Only the first data after a pair change prefills the
                                        // price field, formatted to the pair precision, and only
                                        // when the price is above zero. Later polls leave the
                                        // user's price alone.
                                        if (null == tradePairData) {
                                            tradePairData = result?.data
                                            val precision = originData?.precision ?: 8
                                            val formatPrice =
                                                BigDecimalUtil.formatPrice(originData?.price, precision)
                                            if (BigDecimalUtil.compareWithZero(formatPrice) > 0) {
                                                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price)
                                                    .setText(formatPrice)
                                            }
                                            val amountNow = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).text.toString()
                                            if (!TextUtils.isEmpty(amountNow)) {
                                                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).setSelection(amountNow.length)
                                            }
                                        }
                                        tradePairData = result?.data
                                        // The depth adapter's price is set from polling only while
                                        // it is zero or less, so prices pushed by onUpdatePrice
                                        // are not overwritten.
                                        if (BigDecimalUtil.compareWithZero(mDepthAdapter.getPrice()) <= 0) {
                                            val price = tradePairData?.price ?: "0"
                                            mDepthAdapter.setPrice(price)
                                        }
                                        mDepthAdapter.updateTradePairData(currencyItem, tradePairData)
                                        refreshDepthLevels()
                                        refreshTradeTabs()
                                        updatePriceLegalAmount()
                                    }
                                    // Code 218 stops polling and resets CollectManager, then shows
                                    // the server message. Polling resumes only when startPolling
                                    // is called again.
                                    218 -> {
                                        disposable?.dispose()
                                        CollectManager.reset()
                                        ToastUtil.show(result.message)
                                    }
                                    else -> {
                                        ToastUtil.show(result.message)
                                    }
                                }
                            }

                            override fun onError(e: ApiException?) {
                                onSwipeRefreshComplete()
                            }
                        })
                }
            })
    }

    private fun updatePriceLegalAmount() {
        tradePairData ?: return
        val currentPrice = tradePairData?.money_cet_price
        val currencyRate = currencyItem?.display_close
        // Estimate = entered price × money_cet_price × display_close, rounded to 2 decimals. For
        // example, price 2, money_cet_price 3 and display_close 0.5 come to about 3.
        val amount = BigDecimalUtil.mul(
            mRootView.et_price.text.toString(),
            currentPrice, currencyRate
        )
        val legalAmount = BigDecimalUtil.round(amount, 2)
        mRootView.tx_price_legal_amount.text = "≈$legalAmount"
    }

    private fun updateFeeAmount() {
        gasData ?: return
        tradePairData ?: return
        // Reads the amount field, so callers must set it first. With no positive amount it shows
        // -- and disables the button, leaving the stored fees unchanged.
        val amount = mRootView.et_amount.text.toString()
        val now = BigDecimalUtil.compareWithZero(amount)
        if (now > 0) {
            val currentPrice = tradePairData?.stock_cet_price
            val stock = tradePairData!!.stock
            val money = tradePairData!!.money
            val tp = TradePair(stock, money)
            val isSpecial = CollectManager.isCetBased(tp)
            // isCetBased pairs pay amount × market_fee_rate. Other pairs pay stock_cet_price ×
            // amount × rate, or the minimum fee converted from smallest units when that price is
            // not positive. Example: amount 100, stock_cet_price 0.5 and rate 0.001 give 0.05;
            // with retainFee 0.7 the features fee becomes 0.75.
            val combinationFee = if (isSpecial) {
                BigDecimalUtil.mul(amount, gasData!!.market_fee_rate)
            } else {
                when {
                    BigDecimalUtil.compareWithZero(currentPrice) <= 0 -> {
                        BigDecimalUtil.parseSato2Decimal(gasData!!.market_fee_min)
                    }
                    else -> {
                        BigDecimalUtil.mul(currentPrice, amount, gasData!!.market_fee_rate)
                    }
                }
            }
            this.combinationFee = combinationFee
            val amount1 = BigDecimalUtil.add(combinationFee, retainFee)
            val featuresFee = BigDecimalUtil.formatCoinAmount(amount1)
            this.featuresFee = featuresFee
            mRootView.tx_features_fee_amount.text = featuresFee
        } else {
            mRootView.tx_features_fee_amount.text = "--"
            mRootView.tx_trade_btn.isEnabled = false
        }
    }

    private fun updateFees() {
        // Uses the same formula as updateFeeAmount but does not touch the UI or check the amount,
        // and it stores combinationFee already formatted. The !! requires tradePairData, which the
        // trade button checks first.
        val currentPrice = tradePairData?.stock_cet_price
        val stock = tradePairData!!.stock
        val money = tradePairData!!.money
        val tp = TradePair(stock, money)
        val amount = mRootView.et_amount.text.toString()
        val isSpecial = CollectManager.isCetBased(tp)
        val fee = if (isSpecial) {
            BigDecimalUtil.formatCoinAmount(BigDecimalUtil.mul(amount, gasData?.market_fee_rate))
        } else {
            when {
                BigDecimalUtil.compareWithZero(currentPrice) <= 0 -> {
                    BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseSato2Decimal(gasData?.market_fee_min))
                }
                else -> {
                    BigDecimalUtil.formatCoinAmount(
                        BigDecimalUtil.mul(
                            currentPrice,
                            amount,
                            gasData?.market_fee_rate
                        )
                    )
                }
            }
        }
        this.combinationFee = fee
        val features = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.add(fee, retainFee))
        this.featuresFee = features
    }

    private fun hideSoftInput() {
        val inputManager = activity?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // check if no view has focus:
        val focus = activity?.currentFocus ?: return
        if (focus.windowToken != null) {
            inputManager.hideSoftInputFromWindow(
                focus.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    private fun updateRetainFee() {
        // Remaining time is (expiry − 1 day) − now while that is still ahead, otherwise 0. It
        // becomes blocks as ms / 1000 / block_time (8 decimals, half-up). The free
        // gte_order_lifetime is subtracted, and the rest is charged per 10000 blocks at
        // gte_order_feature_fee_by_blocks. Example: 2 days at block_time 2 is 86400 blocks; minus
        // 10000 free leaves 7.64 units, which at 0.1 cost 0.764. A negative result becomes 0.
        val currentCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val skipCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // With no expiry chosen the base time is 0, so spendTime stays 0 and the fee comes out as
        // 0 for any non-negative lifetime.
        skipCalendar.timeInMillis = calendar?.timeInMillis ?: 0L
        skipCalendar.add(Calendar.DATE, -1)
        var spendTime = 0L
        if (currentCalendar.before(skipCalendar)) {
            spendTime = skipCalendar.timeInMillis - currentCalendar.timeInMillis
        }
        val price = BigDecimalUtil.parseSato2Decimal(gasData?.gte_order_feature_fee_by_blocks)
        val blockTime = gasData?.block_time

        val amount0 = BigDecimalUtil.div(
            8, BigDecimal.ROUND_HALF_UP,
            spendTime.toString(), 1000.toString(), blockTime
        )

        val gteLifetime = gasData?.gte_order_lifetime

        val amount1 = BigDecimalUtil.sub(
            amount0.toString(),
            gteLifetime.toString()
        )
        val addAmount = BigDecimalUtil.div(amount1, 10000.toString())
        val amount = BigDecimalUtil.mul(addAmount, price)
        val realAmount = if (BigDecimalUtil.compareWithZero(amount) <= 0) "0" else amount
        val coinConfigInfo = AppContext.getCoinConfig(DexConfig.getCoin())
        // The fee is scaled to the coin's decimals, or 8 when the config has none.
        val retainFee = BigDecimalUtil.setScale(realAmount, coinConfigInfo?.decimals ?: 8)
        this.retainFee = retainFee
    }

    private fun fetchGasData() {
        val priceRequest = ServiceLocator.createService(
            ApiService::class.java
        ).getGasData(DexConfig.getCoin().lowercase())
        priceRequest.compose(ServiceLocator.forProvider(this)).subscribe(object :
            ServiceLocator.HttpObserver<HttpResult<GasData>>(this) {
            override fun onSuccess(t: HttpResult<GasData>) {
                handleResult(t)
            }

            override fun onError(error: ApiException?) {
                ToastUtil.show(error?.message)
            }

            private fun handleResult(it: HttpResult<GasData>?) {
                it ?: return
                if (it.code == 0) {
                    it.data?.let { gasData ->
                        // The gas prices come in the coin's smallest unit; the fee here is in CET.
                        val gasDecimals = AppContext.getCoinConfig(DexConfig.getCoin()).decimals
                        gasData.gas_min = BigDecimalUtil.parseCoin2Decimal(gasData.gas_min, gasDecimals)
                        gasData.gas_max = BigDecimalUtil.parseCoin2Decimal(gasData.gas_max, gasDecimals)
                        // gasData is stored only after the conversion, so every reader sees
                        // decimal gas prices. updateGasDisplay then sets the transaction fee.
                        this@NormalTradeFragment.gasData = gasData
                        updateGasDisplay(gasData)
                    }
                } else {
                    ToastUtil.show(it.message)
                }
            }
        })
    }

    private fun updateLegalUnit() {
        val defaultName = UnitUtil.legalUnit()
        // The unit is shown in upper case next to the ≈ estimate.
        mRootView.tx_price_legal_unit.text = defaultName!!.uppercase()
    }

    private fun updateDepth() {
        // Needs both pair data and a currency rate. Both are handed to the depth adapter, and the
        // price estimate is refreshed.
        tradePairData ?: return
        currencyItem ?: return
        mDepthAdapter.updateTradePairData(currencyItem, tradePairData)
        updatePriceLegalAmount()
    }

    private fun updateAvailableBalance() {
        // Tab clicks call refreshTradeTabs right after this method, and that call rewrites
        // tx_available from the balance of the selected side when pair data is loaded.
        when (tradeType) {
            TradeType.BUY -> {
                tradePairData ?: return
                val txBalance = String.format(
                    getString(R.string.balance_1),
                    tradePairData?.money_balance, tradePairData?.money?.uppercase()
                )
                mRootView.tx_available.text = txBalance
            }
            TradeType.SELL -> {
                tradePairData ?: return
                val txBalance = String.format(
                    getString(R.string.balance_1),
                    tradePairData?.money_balance, tradePairData?.stock?.uppercase()
                )
                mRootView.tx_available.text = txBalance
            }
        }
    }

    private fun updateTradePairLabels() {
        // Price and total use the money symbol, and amount uses the stock symbol. Both fee units
        // show DexConfig.getCoin() as returned, unlike the upper-cased pair symbols.
        tradePair?.let {
            val pair = it.stock?.uppercase() + "/" + it.money?.uppercase()
            mRootView.tx_trade_pair.text = pair
            val buyAmountUnit = it.stock?.uppercase()
            val sellAmountUnit = it.money?.uppercase()
            mRootView.tx_price_unit.text = sellAmountUnit
            mRootView.tx_amount_unit.text = buyAmountUnit
            mRootView.tx_trade_amount_unit.text = sellAmountUnit
        }
        mRootView.tx_trade_fee_amount_unit.text = DexConfig.getCoin()
        mRootView.tx_features_fee_amount_unit.text = DexConfig.getCoin()
    }

    override fun getContentLayoutId() = R.layout.fragment_normal_trade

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
        // Without pair data, the tabs get a placeholder balance and plain button labels. With
        // data, the balance and the button name the pair's coins, and the active tab is set to
        // 16sp bold. Seekbar theme 1 is used for buy and 0 for sell.
        if (tradePairData == null) {
            when (tradeType) {
                TradeType.BUY -> {
                    mRootView.tx_tab_buy.setBackgroundResource(R.drawable.layer_list_dex_trade_buy_bg)
                    mRootView.tx_tab_sell.setBackgroundResource(0)
                    mRootView.tx_trade_btn.setBackgroundResource(R.drawable.selector_buy_in_btn)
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
            var stock = tradePairData?.stock?.uppercase()
            var money = tradePairData?.money?.uppercase()
            when (tradeType) {
                TradeType.BUY -> {
                    mRootView.tx_tab_buy.setBackgroundResource(R.drawable.layer_list_dex_trade_buy_bg)
                    mRootView.tx_tab_sell.setBackgroundResource(0)
                    mRootView.tx_trade_btn.setBackgroundResource(R.drawable.selector_buy_in_btn)
                    mRootView.seekbar.setTheme(1)
                    mRootView.tx_available.text = String.format(getString(R.string.balance_1), tradePairData?.money_balance
                            ?: "--", money)
                    mRootView.tx_trade_btn.text = String.format(getString(R.string.buy_in_2), stock)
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
                    mRootView.tx_available.text = String.format(getString(R.string.balance_1), tradePairData?.stock_balance
                            ?: "--", stock)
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
        if (tradePair == null) return

        if (CollectManager.isCollected(tradePair!!)) {
            mRootView.image_collect_operate.setImageResource(R.drawable.collected_icon)
        } else {
            mRootView.image_collect_operate.setImageResource(R.drawable.white_star)
        }
    }

    fun setTradePair(tradePair: TradePair) {
        // applyTradePair must run before tradePair is replaced, because it unsubscribes the old
        // pair's streams. initPrecisionOptions must run before mDepthLevelTxs[0] is read below,
        // and the new depth stream is subscribed with the freshly set precision.
        applyTradePair(tradePair)

        this.tradePair = tradePair
        mDepthAdapter.setTradePair(this.tradePair)

        updateTradePairLabels()
        refreshCollectIcon()

        val stock = tradePair.stock
        val money = tradePair.money
        startPolling(stock, money)

        initPrecisionOptions(tradePair)

        // The depth level is 1 / 10^precision; above 8 decimals all levels are shown
        val precisionMax = tradePair.precision
        if (precisionMax > 8) {
            precision = "all"
            mRootView.tx_decimals.text = getString(R.string.all)
        } else {
            // Example: pair precision 4 gives level 0.0001, shown with the 4-decimal label at
            // index 0 of the options.
            precision =  BigDecimalUtil.subZeroAndDot(BigDecimalUtil.div("1", BigDecimalUtil.pow("10", precisionMax).toString()))
            mRootView.tx_decimals.text = mDepthLevelTxs[0]
        }

        mDepthAdapter.setDepthLevel(precision)

        WsManager.getInstance().subscribeDepth(stock, money, precision)
        WsManager.getInstance().subscribeMarket(stock, money)

        fetchGasData()

        setPairTitle("$stock/$money")
    }

    fun setTradePair(tradePair: TradePair, tradeType: TradeType) {
        // Same as the one-argument form, but it also switches the buy/sell side and restyles the
        // tabs before polling starts.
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
            precision =  BigDecimalUtil.subZeroAndDot(BigDecimalUtil.div("1", BigDecimalUtil.pow("10", precisionMax).toString()))
            mRootView.tx_decimals.text = mDepthLevelTxs[0]
        }

        mDepthAdapter.setDepthLevel(precision)

        WsManager.getInstance().subscribeDepth(stock, money, precision)
        WsManager.getInstance().subscribeMarket(stock, money)

        fetchGasData()

        setPairTitle("$stock/$money")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tx_tab_buy -> {
                // Clicking the tab that is already active does nothing.
                if (tradeType == TradeType.BUY) {
                    return
                }
                tradeType = TradeType.BUY
                mRootView.run {
                    findViewById<TextView>(R.id.tx_tab_buy).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    findViewById<TextView>(R.id.tx_tab_buy).setTypeface(null, Typeface.BOLD)
                    findViewById<TextView>(R.id.tx_tab_sell).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    findViewById<TextView>(R.id.tx_tab_sell).setTypeface(null, Typeface.NORMAL)
                    updateAvailableBalance()
                    refreshTradeTabs()
                    LogUtil.d("NormalTradeFragment", "progress = ${findViewById<SignSeekBar>(R.id.seekbar).progressFloat}")
                    // 重新计算时暂时移除输入监听
                    findViewById<EditTextWithCustomFont>(R.id.et_price).removeTextChangedListener(priceWatcher)
                    findViewById<EditTextWithCustomFont>(R.id.et_amount).removeTextChangedListener(amountWatcher)
                    // Only the seekbar and the total are recomputed for the new side; the entered
                    // price and amount stay as they are.
                    updateTradeAmount(findViewById<EditTextWithCustomFont>(R.id.et_price).text.toString(),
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
                    LogUtil.d("NormalTradeFragment", "progress = ${findViewById<SignSeekBar>(R.id.seekbar).progressFloat}")
                    // 重新计算时暂时移除输入监听
                    findViewById<EditTextWithCustomFont>(R.id.et_price).removeTextChangedListener(priceWatcher)
                    findViewById<EditTextWithCustomFont>(R.id.et_amount).removeTextChangedListener(amountWatcher)
                    updateTradeAmount(findViewById<EditTextWithCustomFont>(R.id.et_price).text.toString(),
                            findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString())
                    findViewById<EditTextWithCustomFont>(R.id.et_price).addTextChangedListener(priceWatcher)
                    findViewById<EditTextWithCustomFont>(R.id.et_amount).addTextChangedListener(amountWatcher)
                }
            }
            // Acts like dragging the seekbar to 100%: the maximum amount is filled with the
            // watchers detached, and the seekbar is set to 1.
            R.id.tx_all -> {
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).removeTextChangedListener(priceWatcher)
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).removeTextChangedListener(amountWatcher)
                updateAmountByRatio(1f)
                mRootView.findViewById<SignSeekBar>(R.id.seekbar).setProgress(1f)
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).addTextChangedListener(priceWatcher)
                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).addTextChangedListener(amountWatcher)
            }
            // The chosen pair is saved and passed to the parent DexTradeFragment through showPair.
            // Nothing happens when the parent is of another type.
            R.id.tx_trade_pair -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                SearchTradePairDialog().run {
                    setOnTradePairSelectedListener(object : SearchTradePairDialog.TradePairSelectListener {
                        override fun onTradePairSelected(tradePair: TradePair) {
                            this@NormalTradeFragment.parentFragment?.let { fragment ->
                                if (fragment is DexTradeFragment) {
                                    CollectManager.saveSelectedPair(tradePair)
                                    fragment.showPair(tradePair)
                                }
                            }
                        }
                    })
                    show(this@NormalTradeFragment.childFragmentManager) // 展示搜索框
                }
            }
            R.id.image_kline -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                if (!isAdded) {
                    return
                }
                if (tradePair == null) {
                    return
                }
                KLineActivity.start(context, tradePair)
            }
            // A tip popup with the depth text drops below the clicked view. context!! relies on
            // the isAdded check above.
            R.id.tx_depth -> {
                if (!isAdded) {
                    return
                }
                v?.getLocationOnScreen(IntArray(2))
                TipPopupWindow(context!!, getString(R.string.depth)).run {
                    showAsDropDown(v)
                }
            }
            // Toggles the favourite state of the pair and posts UpdateCollectEvent to EventBus
            // subscribers. It needs loaded pair data and a selected pair.
            R.id.image_collect_operate -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                if (tradePairData == null) {
                    return
                }
                mRootView.run {
                    if (CollectManager.isCollected(tradePair!!)) {                  // 取消收藏
                        CollectManager.removeCollect(tradePair!!)
                        findViewById<ImageView>(R.id.image_collect_operate).setImageResource(R.drawable.white_star)  // 设置未收藏图标
                        ToastUtil.show(getString(R.string.remove_from_custom))
                    } else {                                             // 添加收藏
                        CollectManager.addCollect(tradePair!!)
                        findViewById<ImageView>(R.id.image_collect_operate).setImageResource(R.drawable.collected_icon)  // 设置已收藏图标
                        ToastUtil.show(getString(R.string.add_to_custom))
                    }
                    EventBus.getDefault().post(UpdateCollectEvent())  // 发送收藏改变信号
                }
            }
            R.id.im_order -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                OrderActivity.start(context, 0)   // 点击打开交易委托
            }
            R.id.tx_features_fee_title, R.id.tx_features_fee_amount, R.id.tx_features_fee_amount_unit -> {
                hideSoftInput()
                // The keyboard is hidden before the features-fee dialog opens. The dialog gets the
                // side, gas and pair data, the entered amount, the current combination fee and the
                // expiry.
                val value = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString()
                gasData ?: return
                tradePairData ?: return
                SetFeaturesFeeDialog(tradeType, gasData!!, tradePairData!!, value, combinationFee, calendar).run {
                    setOnDismissListener(object : SetFeaturesFeeDialog.FeesConfirmListener {
                        override fun onFeesConfirmed(calendar: Calendar?, combinationFee: String, retainFee: String,
                                                     featuresFee: String) {
                            // retainFee and featuresFee are stored in the fields of the same names, and featuresFee is
                            // shown in tx_features_fee_amount.
                            this@NormalTradeFragment.retainFee = retainFee
                            this@NormalTradeFragment.calendar = calendar
                            LogUtil.d("NormalTradeFragment", TimeUtil.formatLong2Time((this@NormalTradeFragment.calendar?.timeInMillis ?: 0L) / 1000,
                                    "yyyy-MM-dd HH:mm:ss"))
                            this@NormalTradeFragment.featuresFee = featuresFee
                            amount2 = combinationFee
                            this@NormalTradeFragment.mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_features_fee_amount).text = featuresFee    // 手续费
                        }
                    })
                    show(this@NormalTradeFragment.childFragmentManager)    // 显示弹框
                }
            }
            R.id.tx_trade_btn -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                if (gasData == null || tradePairData == null) {
                    return
                }
                // Fees are recomputed before the check so combinationFee and featuresFee match
                // the current inputs.
                updateFees()
                // Example: if market_fee_min converts to 1, a combination fee of 0.5 shows the
                // minimum-fee toast and stops the order.
                val min = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseSato2Decimal(gasData?.market_fee_min))
                if (BigDecimalUtil.compare(combinationFee, min) < 0) {
                    ToastUtil.show(String.format(getString(R.string.min_combination_fee_remind), min, DexConfig.getCoin()))
                    return
                }
                // Every balance check below compares the raw inputs. cet_balance must cover the
                // transaction fee plus featuresFee, and the spending side must cover the order.
                // For isCetPair buys and isCetBased sells, a single check against cet_balance adds
                // the order total or the amount to the fees.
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
                val isSufficient = when (tradeType) {
                    TradeType.BUY -> {  // 买
                        if (CollectManager.isCetBased(pair)) {
                            val isSufficientCetBalance = BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(this.amount, featuresFee)) >= 0
                            // The cet check comes first, so when both balances fall short the
                            // toast names the dex coin.
                            val isSufficientMoneyBalance = BigDecimalUtil.compare(moneyBalance, BigDecimalUtil.mul(price, amount)) >= 0
                            when {
                                !isSufficientCetBalance -> {
                                    hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getCoin())
                                    false
                                }
                                !isSufficientMoneyBalance -> {
                                    val word = money.uppercase()
                                    hint = getString(R.string.bancor_trade_balance_not_enough, word)
                                    false
                                }
                                else -> {
                                    true
                                }
                            }
                        } else {
                            if (CollectManager.isCetPair(pair)) {
                                val total = BigDecimalUtil.mul(amount, price)   // 总价格
                                // At a seekbar of 100%, the remainder after fees and total,
                                // rounded up at 4 decimals, must be at least 1, the same reserve
                                // updateAmountByRatio keeps. Below 100%, cet_balance only needs to
                                // cover the sum. Example: 100 − 0.2 − 0.3 − 98.4 = 1.1 passes.
                                val isSufficient = if (BigDecimalUtil.compare(percent, "1") >= 0) {
                                    BigDecimalUtil.compare(BigDecimalUtil.setScale(BigDecimalUtil.sub(cetBalance, this.amount,
                                            featuresFee, total), 4, BigDecimal.ROUND_UP), "1") >= 0
                                } else {
                                    BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(this.amount, featuresFee, total)) >= 0
                                }
                                if (isSufficient.not()) {
                                    hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getCoin())
                                }
                                isSufficient
                            } else {
                                val isSufficientCetBalance = BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(this.amount, featuresFee)) >= 0
                                val isSufficientMoneyBalance = BigDecimalUtil.compare(moneyBalance, BigDecimalUtil.mul(price, amount)) >= 0
                                when {
                                    !isSufficientCetBalance -> {
                                        hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getCoin())
                                        false
                                    }
                                    !isSufficientMoneyBalance -> {
                                        val word = money.uppercase()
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
                        if (CollectManager.isCetBased(pair)) {
                            // Same reserve rule for sells, with the amount in place of the total.
                            val isSufficient = if (BigDecimalUtil.compare(percent, "1") >= 0) {
                                BigDecimalUtil.compare(BigDecimalUtil.setScale(BigDecimalUtil.sub(cetBalance, this.amount,
                                        featuresFee, amount), 4, BigDecimal.ROUND_UP), "1") >= 0
                            } else {
                                BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(this.amount, featuresFee, amount)) >= 0
                            }
                            if (!isSufficient) {
                                hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getCoin())
                            }
                            isSufficient
                        } else {
                            if (CollectManager.isCetPair(pair)) {
                                val isSufficientCetBalance = BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(this.amount, featuresFee)) >= 0
                                val isSufficientStockBalance = BigDecimalUtil.compare(stockBalance, amount) >= 0
                                when {
                                    !isSufficientCetBalance -> {
                                        hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getCoin())
                                        false
                                    }
                                    !isSufficientStockBalance -> {
                                        val word = stock.uppercase()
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
                                        hint = getString(R.string.bancor_trade_balance_not_enough, DexConfig.getCoin())
                                        false
                                    }
                                    !isSufficientStockBalance -> {
                                        val word = stock.uppercase()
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
                // On failure the hint from the failing check is shown and no request is made.
                // Otherwise queryGasFee continues the submit chain.
                if (!isSufficient) {
                    ToastUtil.show(hint)
                    return
                }
                queryGasFee(price, amount)
            }
        }
    }

    override fun onDestroyView() {
        // Unregisters from EventBus before the view goes. registerListener registers again when
        // the view is rebuilt, with a guard against double registration.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // hasLoaded is set by onSwitchWallet. The next resume switches to the default pair, shows
        // the refresh spinner and reloads once, then clears the flag.
        if (hasLoaded) {
            hasLoaded = false
            mSwipeRefreshLayout.isRefreshing = true
            tradePair = CollectManager.getDefaultPair()
            onSwipeRefresh()
        }
    }

    override fun onSwipeRefresh() {
        val tradePair = tradePair
        // Restarts polling, refetches gas data, and re-subscribes the current pair's depth and
        // deals streams with the current precision. With no pair selected it only stops the
        // spinner.
        if (tradePair == null) {
            onSwipeRefreshComplete()
            return
        }
        val stock = tradePair.stock
        val money = tradePair.money
        updateTradePairLabels()
        WsManager.getInstance().unsubscribeDeals(stock, money)
        WsManager.getInstance().unsubscribeDepth(stock, money, precision)
        startPolling(stock!!, money!!)
        fetchGasData()
        setPairTitle("$stock/$money")
        WsManager.getInstance().subscribeDepth(stock, money, precision)
        WsManager.getInstance().subscribeDeals(stock, money)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent) {
        // Clears the amount and leaves the reload to onResume.
        val edtAmount = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
        edtAmount.setText(null)
        hasLoaded = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        // Only a non-empty map refreshes the dex coin's rate and the depth data.
        if (CheckDataUtil.hasData(currencyItemsMap)) {
            currencyItem = AppContext.getCurrencyItem(DexConfig.getCoin())
            updateDepth()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDepth(depth: Depth) {
        try {
            LogUtil.d("NormalTradeFragment", "onUpdateDepth")
            val tradingPair = depth.trading_pair
            if (TextUtils.isEmpty(tradingPair)) {
                return
            }

            // Events for other pairs are ignored. The pair text is split at /, a side named cet in
            // any case is replaced by DexConfig.getCoin() in lower case, and both sides must equal
            // the selected pair. WsConfig.stalls must also equal 10.
            val currencyArray = tradingPair.split("/")
            if (currencyArray.size < 2) {
                return
            }
            var b = currencyArray[0]
            var q = currencyArray[1]
            if ("cet".equals(b, ignoreCase = true)) {
                b = DexConfig.getCoin().lowercase()
            }
            if ("cet".equals(q, ignoreCase = true)) {
                q = DexConfig.getCoin().lowercase()
            }
            if (b != tradePair?.stock || q != tradePair?.money || WsConfig
                .stalls != 10
            ) {
                return
            }

            //取卖五和买五
            val askList = depth.asks
            val asks = ArrayList<DepthItem>()
            // The last five asks and the first five bids are kept, and shorter lists are used
            // whole. For example, with 8 asks, items 3 to 7 are kept.
            if (CheckDataUtil.hasData(askList) && askList.size > 5) {
                asks.addAll(askList.subList(askList.size - 5, askList.size))
            } else {
                asks.addAll(askList)
            }
            val bidList = depth.bids
            val bids = ArrayList<DepthItem>()
            if (CheckDataUtil.hasData(bidList) && bidList.size > 5) {
                bids.addAll(bidList.subList(0, 5))
            } else {
                bids.addAll(bidList)
            }
            // The Depth object the adapter was built with is updated in place, and then the
            // adapter is told to refresh.
            mDepth.asks = asks
            mDepth.bids = bids
            mDepth.trading_pair = depth.trading_pair
            mDepthAdapter.updateDepth()
        } catch (e: Exception) {
            // A failure while reading the event is printed and not rethrown.
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(legalUnitEvent: UpdateLegalUnitEvent?) {
        if (legalUnitEvent != null) {
            updateLegalUnit()
            updateDepth()
            mDepthAdapter.updateLegalUnit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePrice(wsDealData: WsDealData) {
        // Each deal pushed from the websocket sets the depth list's reference price. Polling
        // leaves that price alone while it is above zero.
        val price = wsDealData.fill_price
        mDepthAdapter.setPrice(price)
    }

    override fun registerListener() {
        super.registerListener()
        // The isRegistered guard keeps a repeated call from registering this fragment with
        // EventBus twice.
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
        mRootView.findViewById<ImageView>(R.id.im_order).setOnClickListener(this)

        // Pull-to-refresh works only while the app bar is fully expanded; scrolling it up cancels
        // a running refresh.
        mRootView.findViewById<AppBarLayout>(R.id.appbar_layout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.isEnabled = true
                } else {
                    mSwipeRefreshLayout.isRefreshing = false
                    mSwipeRefreshLayout.isEnabled = false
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
                    // Progress is clamped to 0..1. Only changes reported as fromUserTouch
                    // recompute the amount, and both watchers are detached meanwhile so the new
                    // text does not trigger them.
                    var percent = progressFloat
                    if (percent > 1) {
                        percent = 1f
                    }
                    if (percent < 0) {
                        percent = 0f
                    }
                    if (fromUserTouch) {
                        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price)
                            .removeTextChangedListener(
                                priceWatcher
                            )
                        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                            .removeTextChangedListener(
                                amountWatcher
                            )
                        updateAmountByRatio(percent)
                        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price)
                            .addTextChangedListener(
                                priceWatcher
                            )
                        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount)
                            .addTextChangedListener(
                                amountWatcher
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
                    // Needs pair data and a selected pair. Choosing a level unsubscribes depth at
                    // the old precision, takes the value at the same index of depthLevels, updates
                    // the adapter and subscribes again.
                    if (!isAdded() || getContext() == null || ClickUtil.isFastClick(v)) {
                        return
                    }
                    val tradePairData = tradePairData
                        ?: return
                    val tradePair = tradePair ?: return
                    hideSoftInput()
                    val context = getContext()!!
                    val depthLevels: Array<String> = mDepthLevelTxs
                    val depthLevelsPopupWindow = DepthLevelsPopupWindow(context, depthLevels, v)
                    depthLevelsPopupWindow
                        .setOnItemClickListener(object :
                            DepthLevelsPopupWindow.OnItemClickListener {
                            override fun onItemClick(index: Int, depthLevel: String) {
                                val textView = mRootView.findViewById<TextWithDrawableView>(
                                            R.id.tx_decimals
                                        )
                                textView.text = mDepthLevelTxs[index]

                                val stock = this@NormalTradeFragment.tradePair?.stock
                                val money = this@NormalTradeFragment.tradePair?.money
                                WsManager.getInstance()
                                    .unsubscribeDepth(stock, money, precision)
                                precision = this@NormalTradeFragment.depthLevels[index]
                                mDepthAdapter.setDepthLevel(precision)
                                WsManager.getInstance()
                                    .subscribeDepth(stock, money, precision)
                                depthLevelsPopupWindow.dismiss()
                            }
                        })
                    depthLevelsPopupWindow.showAtAnchor(v)
                }
            })
    }

    override fun requestDatas() {
        super.requestDatas()
        LogUtil.d("NormalTradeFragment", "requestDatas")

        // The pending-order list and its adapter are created here, so loadOrderItems relies on
        // this having run.
        orderItems = mutableListOf()
        mOrderAdapter = PendingOrderAdapter(context, orderItems)
        mRootView.rv_pending_order.adapter = mOrderAdapter
        mOrderAdapter.setOnPendingOrderOperate(object : PendingOrderAdapter.PendingOrderOperateListener {
            // Tapping an order opens its details only when deal_stock is above zero. Cancel starts
            // checkCancelFee, and view detail opens explorer_url in the hybrid page.
            override fun onItemClick(orderItem: OrderItem, itemView: View) {
                if (ClickUtil.isFastClick(itemView)) {
                    return
                }
                if (BigDecimalUtil.compareWithZero(orderItem.deal_stock) > 0) {
                    OrderDetailActivity.start(context, orderItem)
                }
            }

            override fun onCancel(orderItem: OrderItem, view: View) {
                if (ClickUtil.isFastClick(view)) {
                    return
                }
                checkCancelFee(orderItem)
            }

            override fun onViewDetail(orderItem: OrderItem, view: View) {
                if (ClickUtil.isFastClick(view)) {
                    return
                }
                BaseHybridActivity.startH5Page(context, orderItem.explorer_url)
            }
        })

        // tradeType is read from the arguments with a non-null cast, so the bundle must hold it;
        // the pair may be absent.
        val tp = mBundle.getSerializable("tradePair") as TradePair?
        tradeType = mBundle.getSerializable("tradeType") as TradeType

        tradePair = tp

        updateTradePairLabels()
        refreshCollectIcon()
        refreshTradeTabs()
        updateLegalUnit()
        updateDepth()

        // The Depth instance starts empty and is shared with the adapter; onUpdateDepth fills it
        // later.
        mDepth = Depth("", mutableListOf(), mutableListOf())
        mDepthAdapter = DepthAdapter(context, mDepth, tradePair)
        mDepthAdapter.setDepthClickListener(object : DepthAdapter.OnDepthClickListener {
            // Tapping a depth price copies it into the price field when it is above zero. A tapped
            // amount is copied into the amount field, and the watchers recompute from there.
            override fun onPriceClick(s: String?) {
                if (!TextUtils.isEmpty(s) && BigDecimalUtil.compareWithZero(s) > 0) {
                    mRootView.et_price.setText(s)
                    val text = mRootView.et_price.text.toString()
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

        // With an initial pair, polling, gas data and depth options start as in setTradePair, and
        // depth and market are also queried once.
        if (tradePair != null) {
            mRootView.tx_trade_pair.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

            val cTp = tradePair!!
            val stock = cTp.stock
            val money = cTp.money
            startPolling(stock, money)
            fetchGasData()
            initPrecisionOptions(cTp)
            val precision = cTp.precision
            // Above 8 decimals the depth is shown without merging
            if (precision > 8) {
                this.precision = "all"
                mRootView.tx_decimals.setText(getString(R.string.all))
            } else {
                this.precision = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.div("1", BigDecimalUtil.pow("10", precision).toString()))
                mRootView.tx_decimals.setText(mDepthLevelTxs[0])
            }
            mDepthAdapter.setDepthLevel(this.precision)
            WsManager.getInstance().subscribeDepth(stock, money, this.precision)
            WsManager.getInstance().subscribeMarket(stock, money)
            WsManager.getInstance().queryDepth(stock, money, this.precision)
            WsManager.getInstance().queryMarket(stock, money)

            refreshDepthLevels()
            setPairTitle("$stock/$money")
        }
    }

    /** The pair shown as the host screen's title. */
    private fun setPairTitle(title: String) {
        activity?.title = title
    }

    /** Shows the label of the depth level in use (the labels and levels share their indices). */
    private fun refreshDepthLevels() {
        if (!this::depthLevels.isInitialized) return
        // Before initPrecisionOptions fills the arrays this returns early. A precision not found
        // in the list leaves the label unchanged.
        val index = depthLevels.indexOf(precision)
        if (index >= 0) {
            mRootView.tx_decimals.text = mDepthLevelTxs[index]
        }
    }
}

// The views of fragment_normal_trade, looked up by id.
private val View.et_amount: EditTextWithCustomFont get() = findViewById(R.id.et_amount)
private val View.et_price: EditTextWithCustomFont get() = findViewById(R.id.et_price)
private val View.image_collect_operate: ImageView get() = findViewById(R.id.image_collect_operate)
private val View.rv_depths: RecyclerView get() = findViewById(R.id.rv_depths)
private val View.rv_pending_order: RecyclerView get() = findViewById(R.id.rv_pending_order)
private val View.seekbar: SignSeekBar get() = findViewById(R.id.seekbar)
private val View.tx_amount_unit: TextView get() = findViewById(R.id.tx_amount_unit)
private val View.tx_available: TextView get() = findViewById(R.id.tx_available)
private val View.tx_decimals: TextWithDrawableView get() = findViewById(R.id.tx_decimals)
private val View.tx_features_fee_amount: TextViewWithCustomFont get() = findViewById(R.id.tx_features_fee_amount)
private val View.tx_features_fee_amount_unit: TextView get() = findViewById(R.id.tx_features_fee_amount_unit)
private val View.tx_price_legal_amount: TextView get() = findViewById(R.id.tx_price_legal_amount)
private val View.tx_price_legal_unit: TextView get() = findViewById(R.id.tx_price_legal_unit)
private val View.tx_price_unit: TextView get() = findViewById(R.id.tx_price_unit)
private val View.tx_tab_buy: TextView get() = findViewById(R.id.tx_tab_buy)
private val View.tx_tab_sell: TextView get() = findViewById(R.id.tx_tab_sell)
private val View.tx_trade_amount_unit: TextView get() = findViewById(R.id.tx_trade_amount_unit)
private val View.tx_trade_btn: TextViewWithCustomFont get() = findViewById(R.id.tx_trade_btn)
private val View.tx_trade_fee_amount_unit: TextView get() = findViewById(R.id.tx_trade_fee_amount_unit)
private val View.tx_trade_pair: TextWithDrawableView get() = findViewById(R.id.tx_trade_pair)
