package com.dallavan.wallet.main.dex.trade

import android.text.TextUtils
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class NormalTradeFragment : TradeTabFragment(), View.OnClickListener {
    private var tradeType: TradeType = TradeType.BUY
    private var tradePairData: TradePairData? = null
    private var percentOptions: Array<String>? = null
    private var sellPercentOptions: Array<String>? = null
    private var disposable: Disposable? = null
    private var retainFee = "0"
    private var featuresFee = "0"
    private var inputValue = "0"
    private var minUnit = "0.00000001"
    private var gasData: GasData? = null
    private var orderItems: List<OrderItem>? = null
    private var currencyItem: CurrencyItem? = null
    private var depth: Depth? = null
    private var tradePair: TradePair? = null
    private var initialized = false

    private fun queryGasFee(price: String, amount: String) {
        showProgressDialog(false)
        val pairData = this.tradePairData
        // When tradePairData is null this builds "null/null". The later precision!! would then
        // throw before any request is sent.
        val exchangeName: String = pairData?.stock + "/" + pairData?.money
        val orderSide = if (TradeType.BUY == tradeType) 1 else 2
        val maxFee: String = gasData?.gte_order_feature_fee_by_blocks ?: "0"
        val maxFee2: String = BigDecimalUtil.normalize(maxFee)
        updateRetainFee()
        val freeBlocks: Long? = gasData?.gte_order_lifetime
        // extra blocks bought by the retained fee are added on top of the free lifetime
        val extraBlocks: String = BigDecimalUtil.quotient(retainFee, maxFee2)
        // Lifetime is the free block lifetime plus the extra blocks times 10000, rounded to 0
        // decimals. For example, a free lifetime of 50000 and a quotient of 2 give 50000 + 20000 =
        // 70000.
        val lifeTime: String = BigDecimalUtil.add(freeBlocks.toString(), BigDecimalUtil.multiply(extraBlocks, 10000.toString(), 0), 0)
        // toLong throws if the sum is not a plain integer, which is why the add above uses scale
        // 0.
        val newLifeTime: Long = lifeTime.toLong()
        ServiceLocator.createService(ApiService::class.java).getOrderGas(
            DexConfig.getChainName().toLowerCase(),
            ApiUtil.getXWID(),
            DexConfig.getMarketName(),
            newLifeTime,
            price,
            2,
            exchangeName,
            pairData?.precision!!,
            amount,
            orderSide,
            "1"
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasData>>(this) {
                override fun onSuccess(result: HttpResult<GasData>?) {
                    dismissProgressDialog()
                    if (null == result) return
                    if (0 == result.code) {
                        val gasLimit = result.data.gas_limit
                        val amountSrc = gasData?.gas_limit ?: "1"
                        // This compares the previously known gas limit (default "1") against the
                        // one the server just returned.
                        val fState: Int = BigDecimalUtil.compare(amountSrc, gasLimit)
                        // If the known limit is at least the server's, the dialog confirms with
                        // the known limit and skips the fee recalculation and balance check.
                        if (0 <= fState) {
                            showConfirmDialog(
                                amountSrc!!,
                                price,
                                amount,
                                newLifeTime
                            )
                            return
                        }
                        val maxFee: String? = gasData?.gas_max
                        val minFee: String? = gasData?.gas_min
                        val middleFee: String =
                            BigDecimalUtil.add(minFee, BigDecimalUtil.divide(BigDecimalUtil.subtract(maxFee, minFee), "2", 8))
                        // The displayed fee is gasLimit × midpoint price, normalized. For example,
                        // 200000 × 0.02 = 4000.
                        val tradeFee: String = BigDecimalUtil.normalize(BigDecimalUtil.multiply(gasLimit, middleFee, 8))
                        // The fee is stored before the balance check, so a later confirm or
                        // display sees the new value even when the balance check fails.
                        fee = tradeFee
                        val baseBlock: TextViewWithCustomFont = mRootView.findViewById(R.id.tx_trade_fee_amount)
                        baseBlock.setText(BigDecimalUtil.formatDisplay(tradeFee))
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
                        // Otherwise only latestPrice + featuresFee must be covered.
                        val isByToken2  = if (TradeType.BUY == tradeType) {
                            if (CollectManager.isFeeTokenPair(tradePair)) {
                                (0 <= BigDecimalUtil.compare(
                                    checkBalance,
                                    BigDecimalUtil.add(latestPrice, featuresFee)
                                ))
                            } else if (CollectManager.isQuoteTokenPair(tradePair)) {
                                val finalFeeWithFeeToken: String = BigDecimalUtil.sum(
                                    BigDecimalUtil.multiply(amountText, priceText), latestPrice, featuresFee
                                )
                                (0 <= BigDecimalUtil.compare(checkBalance, finalFeeWithFeeToken))
                            } else {
                                (0 <= BigDecimalUtil.compare(
                                    checkBalance,
                                    BigDecimalUtil.add(latestPrice, featuresFee)
                                ))
                            }
                        } else {
                            if (CollectManager.isFeeTokenPair(tradePair)) {
                                val finalFeeWithFeeToken: String = BigDecimalUtil.sum(
                                    amountText, latestPrice, featuresFee
                                )
                                (0 <= BigDecimalUtil.compare(checkBalance, finalFeeWithFeeToken))
                            } else if (CollectManager.isQuoteTokenPair(tradePair)) {
                                (0 <= BigDecimalUtil.compare(
                                    checkBalance, BigDecimalUtil.add(latestPrice, featuresFee)
                                ))
                            } else {
                                (0 <= BigDecimalUtil.compare(
                                    checkBalance, BigDecimalUtil.add(latestPrice, featuresFee)
                                ))
                            }
                        }

                        // On success the confirm dialog uses the server's gas limit, not the
                        // stored one.
                        if (isByToken2) {
                            showConfirmDialog(
                                    gasLimit,
                                    price,
                                    amount,
                                    newLifeTime
                            )
                        } else {
                            // The message is a format string that takes the chain name.
                            ToastUtil.show(getString(R.string.cet_can_not_pay_fee).format(DexConfig.getChainName()))
                        }
                        return
                    }
                    // Any non-zero code shows the server's message and opens no dialog.
                    ToastUtil.show(result.message)
                }

                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * This fetches the account before signing a cancel order. The progress dialog is dismissed on
     * every exit path except success, because signCancelOrder then continues with it open.
     */
    private fun fetchAccountForOrder(
        price: String, amount: String, marketName: String, localOrderData: OrderItem,
    ) {
        ServiceLocator.createService(ApiService::class.java).getAccount(
        DexConfig.getChainName().toLowerCase(),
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

    /**
     * This fetches the account before signing a new order. As with the cancel flow, the progress
     * dialog stays open only when signOrder is called.
     */
    private fun fetchAccountForSubmit(
        price: String,
        amount: String,
        marketName: String,
        orderSide: String,
        newLifeTime: Long
    ) {
        ServiceLocator.createService(ApiService::class.java)
            .getAccount(DexConfig.getChainName().toLowerCase(), ApiUtil.getXWID())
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
                            result?.data,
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
     * This builds the display labels (percentOptions) and matching numeric step values
     * (sellPercentOptions), which share the same indices. Precision is capped at 8 decimal steps.
     * Above 8 an extra "all" entry is appended, giving 12 entries. Otherwise there are precision +
     * 3 entries.
     */
    private fun initPrecisionOptions(tradePair: TradePair) {
        val precision: Int = tradePair.precision
        if (precision > 8) {
            // Labels run from 8 decimals down to 1 decimal, then 1, 10, 100, and finally "all".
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

            this.percentOptions = labels

            val values: Array<String> = Array(12) { index ->
                if (index < 8) {
                    // The index-i value is 1 / 10^(8 - i). For example, index 0 gives 0.00000001
                    // and index 7 gives 0.1. toPlainString avoids exponent notation.
                    BigDecimalUtil.toPlainString(BigDecimalUtil.divide("1", BigDecimalUtil.pow("10", (8 - index)).toString()))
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

            this.sellPercentOptions = values
        } else {
            // With precision 2, for example, there are 5 entries: 2 decimals, 1 decimal, 1, 10 and
            // 100.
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

            this.percentOptions = labels

            val values: Array<String> = Array(precision + 3) { index ->
                if (index < precision) {
                    // With precision 2, for example, index 0 gives 0.01 and index 1 gives 0.1.
                    BigDecimalUtil.toPlainString(BigDecimalUtil.divide("1", BigDecimalUtil.pow("10", (precision - index)).toString()))
                } else if (index == precision) {
                    "1"
                } else if (index == precision + 1) {
                    "10"
                } else {
                    "100"
                }
            }

            this.sellPercentOptions = values
        }
    }


    /**
     * This polls the trade pair every 15 seconds, starting immediately. Any previous poll is
     * disposed first so that only one interval runs at a time. The interval is also bound to the
     * fragment lifecycle.
     */
    private fun startPolling(stock: String, money: String) {
        if (disposable != null) {
            disposable?.dispose()
        }
        disposable = Observable.interval(0, 15, TimeUnit.SECONDS)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    // Ticks are skipped while there is no XWID, but the interval keeps running.
                    if (TextUtils.isEmpty(ApiUtil.getXWID())) {
                        return
                    }
                    val api = ServiceLocator.createService(ApiService::class.java)
                    val chainName = DexConfig.getChainName().toLowerCase()
                    val xwid = ApiUtil.getXWID()
                    api.getTradePair(chainName, stock, money, xwid)
                        .compose(ServiceLocator.forProvider(this@NormalTradeFragment))
                        .subscribe(object :
                            ServiceLocator.HttpObserver<HttpResult<TradePairData>>(this@NormalTradeFragment) {
                            override fun onSuccess(result: HttpResult<TradePairData>?) {
                                onSwipeRefreshComplete()
                                if (null == result) return
                                when (result.code) {
                                    0 -> {
                                        val originData = result?.data
                                        // Only on the first successful response is the price field
                                        // prefilled with the formatted pair price, and only when
                                        // that price is positive. This avoids overwriting what the
                                        // user typed on later polls.
                                        if (null == tradePairData) {
                                            tradePairData = result?.data
                                            // Precision defaults to 8 when the response omits it.
                                            val precision = originData?.precision ?: 8
                                            val formatPrice =
                                                BigDecimalUtil.format(originData?.price, precision)
                                            if (BigDecimalUtil.signum(formatPrice) > 0) {
                                                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price)
                                                    .setText(formatPrice)
                                            }
                                            // This moves the cursor to the end of the prefilled
                                            // price text.
                                            val amountNow = mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).text.toString()
                                            if (!TextUtils.isEmpty(amountNow)) {
                                                mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).setSelection(amountNow.length)
                                            }
                                        }
                                        tradePairData = result?.data
                                        // The depth adapter is seeded with the pair price only
                                        // while its own price is zero or negative.
                                        if (BigDecimalUtil.signum(depthAdapter.getPrice()) <= 0) {
                                            val price = tradePairData?.price ?: "0"
                                            depthAdapter.updatePrice(price)
                                        }
                                        depthAdapter.updateCurrency(currencyItem, tradePairData)
                                        refreshDepthLevels()
                                        refreshTradeTabsFor()
                                        refreshPairData()
                                    }
                                    // Code 218 stops polling for good and resets CollectManager.
                                    // Other non-zero codes only show a toast and keep polling.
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

                            // Errors only end the refresh indicator. Polling continues on the next
                            // tick.
                            override fun onError(e: ApiException?) {
                                onSwipeRefreshComplete()
                            }
                        })
                }
            })
    }


    companion object
}
