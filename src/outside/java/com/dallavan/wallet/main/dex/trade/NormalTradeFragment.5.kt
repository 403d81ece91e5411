package com.dallavan.wallet.main.dex.trade

import a.a.b.b_2
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.SpUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.config.LocaleUtil
import kotlinx.android.synthetic.main.fragment_normal_trade.view.*
import java.math.BigDecimal
import java.util.Calendar
import java.util.TimeZone

class NormalTradeFragment : TradeTabFragment(), View.OnClickListener {

    private lateinit var depthAdapter: DepthAdapter
    private var gasData: GasData? = null
    private var tradePairData: TradePairData? = null
    private var currencyItem: CurrencyItem? = null

    private var calendar: Calendar? = null

    private var disposable: b_2? = null
    private var tradePair: TradePair? = null

    private lateinit var depthLevelTxs: Array<String>
    private lateinit var depthLevels: Array<String>

    private var tradeType: TradeType = TradeType.BUY
    private var retainFee = "0"
    private var amount = "0"
    private var featuresFee = "0"
    private var combinationFee = "0"
    private var precision = "0.00000001"

    /**
     * Legal-currency estimate: entered price * money-to-fee-coin price * fee-coin rate, rounded to
     * 2 places; skipped until pair data arrives.
     */
    private fun updatePriceLegalAmount() {
        tradePairData ?: return
        val currentPrice = tradePairData?.money_cet_price
        val currencyRate = currencyItem?.display_close
        val amount = BigDecimalUtil.mulAll(
            mRootView.et_price.text.toString(),
            currentPrice, currencyRate
        )
        val legalAmount = BigDecimalUtil.round(amount, 2)
        mRootView.tx_price_legal_amount.text = "≈$legalAmount"
    }

    /**
     * Recomputes the trading fee from the amount field and shows trading fee plus `retainFee`;
     * needs both `gasData` and `tradePairData`.
     */
    private fun updateFeeAmount() {
        gasData ?: return
        tradePairData ?: return
        val amount = mRootView.et_amount.text.toString()
        val now = BigDecimalUtil.compareToZero(amount)
        if (now > 0) {
            val currentPrice = tradePairData?.stock_cet_price
            val stock = tradePairData!!.stock
            val money = tradePairData!!.money
            val tp = TradePair(stock, money)
            // Special pairs are charged `amount * market_fee_rate` directly, without converting
            // through the stock price.
            val isSpecial = CollectManager.isSpecialPair(tp)
            val combinationFee = if (isSpecial) {
                BigDecimalUtil.mul(amount, gasData!!.market_fee_rate)
            } else {
                when {
                    // With no usable stock-to-fee-coin price, the minimum fee (given in sato) is
                    // charged instead of a rate.
                    BigDecimalUtil.compareToZero(currentPrice) <= 0 -> {
                        BigDecimalUtil.parseSato2Decimal(gasData!!.market_fee_min)
                    }
                    else -> {
                        // E.g. price 2, amount 100, rate 0.001 gives 0.2.
                        BigDecimalUtil.multiply(currentPrice, amount, gasData!!.market_fee_rate)
                    }
                }
            }
            this.combinationFee = combinationFee
            val amount1 = BigDecimalUtil.add(combinationFee, retainFee)
            val featuresFee = BigDecimalUtil.formatCoin(amount1)
            this.featuresFee = featuresFee
            mRootView.tx_features_fee_amount.text = featuresFee
        } else {
            mRootView.tx_features_fee_amount.text = "--"
            mRootView.tx_trade_btn.isEnabled = false
        }
    }

    /**
     * Same fee rules as `updateFeeAmount` but only stores the formatted values without touching
     * the UI; `tradePairData` must be set or the `!!` throws.
     */
    private fun updateFees() {
        val currentPrice = tradePairData?.stock_cet_price
        val stock = tradePairData!!.stock
        val money = tradePairData!!.money
        val tp = TradePair(stock, money)
        val amount = mRootView.et_amount.text.toString()
        val isSpecial = CollectManager.isSpecialPair(tp)
        val fee = if (isSpecial) {
            BigDecimalUtil.formatCoin(BigDecimalUtil.mul(amount, gasData?.market_fee_rate))
        } else {
            when {
                BigDecimalUtil.compareToZero(currentPrice) <= 0 -> {
                    BigDecimalUtil.formatCoin(BigDecimalUtil.parseSato2Decimal(gasData?.market_fee_min))
                }
                else -> {
                    BigDecimalUtil.formatCoin(
                        BigDecimalUtil.multiply(
                            currentPrice,
                            amount,
                            gasData?.market_fee_rate
                        )
                    )
                }
            }
        }
        this.combinationFee = fee
        // `featuresFee` always includes the current `retainFee`, so `updateRetainFee` must run
        // first for it to be current.
        val features = BigDecimalUtil.formatCoin(BigDecimalUtil.add(fee, retainFee))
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

    /**
     * Charges for the part of the order's life beyond the default lifetime: remaining time until
     * one day before `calendar`, in blocks, minus `gte_order_lifetime`, in units of 10000 blocks,
     * times the per-unit fee.
     */
    private fun updateRetainFee() {
        val currentCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val skipCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // With no `calendar`, this is one day before the epoch, so `spendTime` stays 0 and the fee
        // becomes "0".
        skipCalendar.timeInMillis = calendar?.timeInMillis ?: 0L
        skipCalendar.add(Calendar.DATE, -1)
        var spendTime = 0L
        // A target already passed (or within a day) gives 0 rather than a negative time.
        if (currentCalendar.before(skipCalendar)) {
            spendTime = skipCalendar.timeInMillis - currentCalendar.timeInMillis
        }
        val price = BigDecimalUtil.parseSato2Decimal(gasData?.gte_order_feature_fee_by_blocks)
        val blockTime = gasData?.block_time

        // Milliseconds to seconds, then to blocks at 8 decimals, e.g. 86400000 ms / 1000 / 5 s per
        // block = 17280 blocks.
        val amount0 = BigDecimalUtil.divide(
            8, BigDecimal.ROUND_HALF_UP,
            spendTime.toString(), 1000.toString(), blockTime
        )

        val gteLifetime = gasData?.gte_order_lifetime

        // Only blocks past the default lifetime cost extra, e.g. 17280 - 10000 = 7280.
        val amount1 = BigDecimalUtil.sub(
            amount0.toString(),
            gteLifetime.toString()
        )
        // The fee is priced per 10000 blocks, e.g. 7280 / 10000 = 0.728, then times `price`.
        val addAmount = BigDecimalUtil.div(amount1, 10000.toString())
        val amount = BigDecimalUtil.mul(addAmount, price)
        // A result of zero or less (target within the default lifetime) is clamped to "0".
        val realAmount = if (BigDecimalUtil.compareToZero(amount) <= 0) "0" else amount
        val coinConfigInfo = AppContext.getCoinConfig(DexConfig.getFeeCoin())
        // Scale follows the fee coin's configured decimals, with 8 when no config is found.
        val retainFee = BigDecimalUtil.setScale(realAmount, coinConfigInfo?.decimals ?: 8)
        this.retainFee = retainFee
    }

    private fun fetchGasData() {
        val priceRequest = ServiceLocator.createService(
            ApiService::class.java
        ).getGasData(DexConfig.getFeeCoin().toLowerCase())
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
                // Only code 0 is success; other codes show the server message and keep the
                // previous `gasData`.
                if (it.code == 0) {
                    it.data?.let { gasData ->
                        this@NormalTradeFragment.gasData = gasData
                        updateGasData(gasData)
                    }
                } else {
                    ToastUtil.show(it.message)
                }
            }
        })
    }

    private fun updateLegalUnit() {
        // Chinese locales default to CNY, others to USD, unless a unit was saved under
        // "key4LegalUnit".
        val defaultCurrency = if (LocaleUtil.isChinese()) "CNY" else "USD"
        val sp = SpUtil.getInstance(AppContext.getContext())
        val defaultName = sp.getPreferences().getString("key4LegalUnit", defaultCurrency)
        mRootView.tx_price_legal_unit.text = defaultName!!.toUpperCase()
    }

    /**
     * The depth list needs both the pair data and the currency rate before it can show converted
     * prices.
     */
    private fun updateDepth() {
        tradePairData ?: return
        currencyItem ?: return
        depthAdapter.updateCurrency(currencyItem, tradePairData)
        updatePriceLegalAmount()
    }

    private fun updateAvailableBalance() {
        when (tradeType) {
            TradeType.BUY -> {
                tradePairData ?: return
                val txBalance = String.format(
                    getString(R.string.balance_1),
                    tradePairData?.money_balance, tradePairData?.money?.toUpperCase()
                )
                mRootView.tx_available.text = txBalance
            }
            TradeType.SELL -> {
                tradePairData ?: return
                val txBalance = String.format(
                    getString(R.string.balance_1),
                    tradePairData?.money_balance, tradePairData?.stock?.toUpperCase()
                )
                mRootView.tx_available.text = txBalance
            }
        }
    }

    private fun updateTradePairLabels() {
        tradePair?.let {
            // Price is quoted in `money` and amount in `stock`.
            val pair = it.stock?.toUpperCase() + "/" + it.money?.toUpperCase()
            mRootView.tx_trade_pair.text = pair
            val buyAmountUnit = it.stock?.toUpperCase()
            val sellAmountUnit = it.money?.toUpperCase()
            mRootView.tx_price_unit.text = sellAmountUnit
            mRootView.tx_amount_unit.text = buyAmountUnit
            mRootView.tx_trade_amount_unit.text = sellAmountUnit
        }
        // Fee units always show the DEX fee coin, even when no pair is set.
        mRootView.tx_trade_fee_amount_unit.text = DexConfig.getFeeCoin()
        mRootView.tx_features_fee_amount_unit.text = DexConfig.getFeeCoin()
    }

    companion object
}
