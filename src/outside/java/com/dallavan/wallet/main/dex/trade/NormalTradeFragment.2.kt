package com.dallavan.wallet.main.dex.trade

import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.dex.DEXConstants
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar
import com.dallavan.wallet.main.dex.order.CancelOrderConfirmDialog
import com.dallavan.wallet.mode.body.transaction.SignedTxBody
import com.dallavan.wallet.mode.response.Balance
import com.dallavan.wallet.mode.response.dex.order.CancelOrderComData
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.log.LogUtils
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import java.util.Calendar

/**订单交易Fragment */
class NormalTradeFragment : TradeTabFragment(),
    View.OnClickListener {
    private lateinit var orderItems: MutableList<OrderItem>
    private var tradeFee = "0"
    private var tradePairData: TradePairData? = null
    private var gasData: GasData? = null
    private var currencyItem: CurrencyItem? = null
    private var calendar: Calendar? = null
    private var tradeType = TradeType.BUY
    private var minUnit = "0.00000001"
    private var percentOptions: Array<String>? = null
    private var sellPercentOptions: Array<String>? = null


    /**
     * 查询取消订单所需的手续费，并校验余额是否足够
     */
    private fun checkCancelFee(item: OrderItem) {
        // The progress dialog is dismissed in both onSuccess and onError, so every path of the
        // zipped request closes it.
        showProgressDialog(false)
        val orderId = item.order_id
        val balance: Observable<HttpResult<Balance>> =
            ServiceLocator.createService(ApiService::class.java).getBalance(
                DEXConstants.DEX_COIN.toLowerCase(),
                ApiUtil.getXWID()
            )
        val gasPrice: Observable<HttpResult<GasData>> =
            ServiceLocator.createService(ApiService::class.java)
                .getGasPrice(DEXConstants.DEX_COIN.toLowerCase())
        val gasLimit: Observable<HttpResult<GasData>> =
            ServiceLocator.createService(ApiService::class.java).getGasLimit(
                DEXConstants.DEX_COIN.toLowerCase(),
                ApiUtil.getXWID(),
                DEXConstants.CANCEL_ORDER_TYPE,
                orderId
            )
        // The three requests run together and zip emits once all have answered, so a failure in
        // any one goes to onError and no partial data reaches onSuccess.
        Observable.zip<HttpResult<Balance>, HttpResult<GasData>, HttpResult<GasData>, CancelOrderComData>(
            balance,
            gasPrice,
            gasLimit,
            { balanceResult, gasPrice, gasLimit ->
                return@zip CancelOrderComData(balanceResult.data,gasPrice.data,gasLimit.data)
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
                    // Gas price is the midpoint of the allowed range, gas_min + (gas_max -
                    // gas_min) / 2 at 8 decimals; for min 0.00000010 and max 0.00000030 it gives
                    // 0.00000020.
                    val gasPrice = BigDecimalUtil.add(
                        gasMin,
                        BigDecimalUtil.divide(
                            BigDecimalUtil.subtract(gasMax, gasMin),
                            "2",
                            8
                        )
                    )
                    // Uses the larger of the gas_limit carried in the gas-price response and the
                    // one estimated for this cancel, so the fee covers whichever bound is higher;
                    // a null result here would throw at the non-null assertion passed to the
                    // confirm dialog.
                    val totalGasLimit = BigDecimalUtil.max(gasLimit, response.gasLimit?.gas_limit)
                    val txFee = BigDecimalUtil.normalize(
                        BigDecimalUtil.multiply(
                            gasPrice,
                            totalGasLimit
                        )
                    )
                    //余额是否足够支付取消费
                    if (BigDecimalUtil.compare(txFee, response.balance?.available) < 0) {
                        showCancelConfirmDialog(totalGasLimit!!, txFee, item)
                    } else {
                        ToastUtil.show(String.format(getString(R.string.cet_can_not_pay_fee), DEXConstants.DEX_COIN))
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
        // Fee shown for a new order is gas_limit times the midpoint gas price, rounded to 8
        // decimals; for limit 200000 and price 0.00000020 it is 0.04.
        val txFee = BigDecimalUtil.normalize(
            BigDecimalUtil.multiply(
                gasData.gas_limit,
                BigDecimalUtil.add(
                    gasMin,
                    BigDecimalUtil.divide(
                        BigDecimalUtil.subtract(gasMax, gasMin),
                        "2",
                        8
                    )
                ),
                8
            )
        )
        // Kept as a string so later steps can reuse the same displayed fee rather than recomputing
        // it.
        tradeFee = txFee
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_fee_amount).text = BigDecimalUtil.formatDisplay(txFee)
    }

    /**
     * 提交交易
     */
    private fun broadcastSignedTx(signedTxContent: String, type: Int) {
        val tmpXwid = ApiUtil.getXWID()
        val sendTx = ServiceLocator.createService(WalletApi::class.java).sendTx(
            tmpXwid,
            DEXConstants.DEX_COIN.toLowerCase(),
            SignedTxBody(signedTxContent)
        )
        sendTx.compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                HttpObserver<HttpResult<SendTxResponse>?>(this) {
                override fun onSuccess(sendTxHttpResult: HttpResult<SendTxResponse>?) {
                    dismissProgressDialog()
                    if (sendTxHttpResult == null) {
                        return
                    }
                    // Only code 0 counts as accepted; any other code shows the server message and
                    // skips the refresh of orders and polling.
                    if (sendTxHttpResult.code == 0) {
                        // Type 0 is the only case that shows the order-placed toast; other types
                        // refresh the lists silently.
                        if (type == 0) {
                            ToastUtil.show(getString(R.string.order_success))
                        }
                        val txId = sendTxHttpResult.data.tx_id
                        val explorerUrl = sendTxHttpResult.data.explorer_url
                        LogUtils.d("NormalTradeFragment", "txId=$txId")
                        LogUtils.d("NormalTradeFragment", "explorer_url=$explorerUrl")
                        loadOrderItems("${
                            tradePairData?.stock
                        }/${tradePairData?.money}")
                        // Both stock and money are asserted non-null, so this throws if the pair
                        // data was cleared before the broadcast answered.
                        startPolling(
                            tradePairData?.stock!!,
                            tradePairData?.money!!
                        )
                        //交易创建完成后，刷新订单列表
                        reloadOrders()
                    } else {
                        ToastUtil.showLong(sendTxHttpResult.message)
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
            .getOrders(DEXConstants.DEX_COIN.toLowerCase(), ApiUtil.getXWID(), market, 0)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<List<OrderItem>>?>(this) {
                override fun onSuccess(httpResult: HttpResult<List<OrderItem>>?) {
                    if (httpResult == null) {
                        return
                    }
                    if (httpResult.code == 0) {
                        val data = httpResult.data
                        // The list is cleared and refilled in place rather than replaced, so the
                        // adapter holding the same list sees the new rows after refresh.
                        orderItems.clear()
                        orderItems.addAll(data)
                        pendingOrderAdapter.refresh()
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
        val info: CoinConfigInfo = AppModule.provideCoinConfigInfo(DEXConstants.DEX_COIN)
        val decimals = info.decimals
        val total: String
        when (tradeType) {
            TradeType.BUY -> {
                if (tradePairData == null) {
                    return
                }
                // A zero, negative or unparsable price or amount clears the total, disables the
                // trade button and stops before the seek bar is updated from a balance.
                if (BigDecimalUtil.signum(amount) > 0 && BigDecimalUtil.signum(price) > 0) {
                    total = BigDecimalUtil.multiply(amount, price)
                    val moneyBalance = tradePairData?.money_balance ?: "0"
                    // A zero balance would make the division fail, so the seek bar is left
                    // unchanged in that case.
                    if (BigDecimalUtil.signum(moneyBalance) > 0) {
                        // Buy progress is the share of the money balance the total would spend, at
                        // 2 decimals; spending 25 of a 100 balance gives 0.25.
                        var percent = BigDecimalUtil.divide(total, moneyBalance, 2)
                        // The ratio is clamped to the range 0 to 1 because the seek bar expects a
                        // fraction and the input may exceed the balance.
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
                if (BigDecimalUtil.signum(amount) > 0 && BigDecimalUtil.signum(price) > 0) {
                    total = BigDecimalUtil.multiply(amount, price)
                    val stockBalance = tradePairData?.stock_balance ?: "0"
                    if (BigDecimalUtil.signum(stockBalance) > 0) {
                        // Sell progress compares the amount itself, not the total, with the stock
                        // balance, since selling spends stock rather than money.
                        var percent = BigDecimalUtil.divide(amount, stockBalance, 2)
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
        // The total is rounded to the configured decimals of the DEX coin before display.
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount).text =
            BigDecimalUtil.formatDisplay(BigDecimalUtil.round(total, decimals))
    }

    /**
     * The first parameter carries the total gas limit and is handed on unchanged to the password
     * check.
     */
    private fun showCancelConfirmDialog(
        toString: String,
        txFee: String,
        data: OrderItem
    ) {
        val cancelOrderConfirmDialog = CancelOrderConfirmDialog(txFee, data)
        cancelOrderConfirmDialog.setConfirmListener(object :
            CancelOrderConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                // Password entry is opened only after the fee dialog is confirmed, so no cancel is
                // attempted without both steps.
                val dialog = InputPwdDialog()
                dialog.setPasswordListener(object : InputPwdDialog.OnPasswordListener {
                    override fun onPassword(password: String) {
                        verifyPasswordForCancel(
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

    companion object

}
