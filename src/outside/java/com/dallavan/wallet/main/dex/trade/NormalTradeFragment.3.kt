package com.dallavan.wallet.main.dex.trade

import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.base.wsmanager.WsManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtils
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.CosmosTxSigner
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import wallet.core.jni.proto.Coinex

class NormalTradeFragment : TradeTabFragment(), View.OnClickListener {
    private var tradeType: TradeType = TradeType.BUY
    private lateinit var mDepthAdapter: DepthAdapter
    private var tradePair: TradePair? = null
    private var gasData: GasData? = null
    private var tradePairData: TradePairData? = null
    private var currencyItem: CurrencyItem? = null
    private var depth: Depth? = null
    private var precisionOptions: Array<String>? = null
    private var isLoading = false
    private var price = "0"
    private var amount = "0"
    private var featuresFee = "0"
    private var precision = "0.00000001"

    private fun initViews() {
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

        currencyItem = AppContext.currencyItem(DexConfig.context())
    }

    private var percentOptions: Array<String>? = null

    // Drops a leading dot, collapses leading zeros and limits the number of decimal places
    private fun normalizeAmountInput(et: Editable?) {
        if (et?.toString()?.startsWith(".") == true) {
            et?.delete(0, 1)
        }
        val decimalsUnit: Int =
                if (tradePair != null) {
                    tradePair?.grain_size ?: 8
                } else {
                    val coinConfigInfo: CoinConfigInfo = AppContext.coinConfigInfo(DexConfig.context())
                    coinConfigInfo.decimals
                }

        try {
            // s is a snapshot taken before any deletion here, so the checks below still see the
            // text as it was typed.
            val s = et?.toString() ?: return
            if (s.startsWith(".") && et != null) {
                et.delete(0, 1)
            }
            // Any text that begins with "0" and has more than one character is cut back to "0"
            // unless its second character is a dot, so "05" becomes "0" and "0.5" is left alone.
            if (s.length > 1
                    && s.startsWith("0")
                    && et != null) {
                if ("." != s[1].toString()) {
                    et.delete(1, s.length)
                }
            }
            val index = s.indexOf(".")
            // Only a dot with digits after it is checked, so "1." is accepted as typed.
            if (index != -1 && index + 1 < s.length) {
                val substring = s.substring(index + 1)
                // Removes just the last character, because this runs on each edit and each
                // keystroke adds one character. With a limit of 2, typing "1.234" drops the "4"
                // and leaves "1.23".
                if (substring.length > decimalsUnit && et != null) {
                    et.delete(s.length - 1, s.length)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var orderItems: List<OrderItem>? = null

    private var calendar: Calendar? = null

    private fun applyTradePair(tradePair: TradePair) {
        // Market and depth feeds for the old pair are dropped before switching, using the same
        // precision they were subscribed with, so its updates stop arriving.
        if (this.tradePair != null) {
            val stock = this.tradePair?.stock
            val money = this.tradePair?.money
            WsManager.instance.unsubscribeMarket(stock, money)
            WsManager.instance.unsubscribeDepth(stock, money, precision)
        }
        // State cached for the previous pair is cleared so no price, gas or pair data from the old
        // market is applied to the new one.
        calendar = null
        tradePairData = null
        gasData = null
        mDepthAdapter.clear()
        mDepthAdapter.updatePrice("0")
        val stock = tradePair.stock
        val money = tradePair.money

        mRootView.findViewById<TextWithDrawableView>(R.id.tx_trade_pair).text =
            stock.toUpperCase() + "/" + money.toUpperCase()
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_trade_pair).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        mRootView.findViewById<TextView>(R.id.tx_price_unit).text = money
        mRootView.findViewById<TextView>(R.id.tx_amount_unit).text = stock
        mRootView.findViewById<TextView>(R.id.tx_trade_amount_unit).text = money

        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_amount).text = "--"
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_fee_amount).text = "--"
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_features_fee_amount).text = "--"

        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_price).setText(null)
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_amount).setText(null)
        mRootView.findViewById<SignSeekBar>(R.id.seekbar).setProgress(0f)

        // Trading stays disabled until data for the new pair is loaded and valid input is given.
        mRootView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_btn).isEnabled = false
    }

    /**
     * The password is checked first and the account is fetched only after it succeeds. A wrong
     * password closes the progress dialog and shows a toast.
     */
    private fun verifyPasswordForCancel(
        pwd: String,
        accountId: String,
        fee: String,
        orderItem: OrderItem
    ) {
        val validateNameSubscribe = ValidateNameSubscribe(pwd)
        Observable.create(validateNameSubscribe)
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe { setLoading(false) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                override fun onNext(success: Boolean) {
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
        val orderId = orderItem.order_id
        val accountIdLong = accountId

        CosmosTxSigner.cancelOrder(
            DexConfig.context(),
            pwd,
            orderId,
            BigDecimalUtil.toLongValue(fee),
            accountIdLong.toLong(),
            accountData.account_number,
            accountData.chain_id,
            accountData.sequence
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Coinex.SigningOutput>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                // The signed transaction JSON is Base64 encoded as UTF-8 bytes before sending.
                // Flag 1 marks a cancel, and 0 in signOrder marks a new order.
                override fun onNext(signingOutput: Coinex.SigningOutput) {
                    val json = signingOutput.json
                    LogUtils.Logger2.d("PendingFragment", "json=$json")
                    val encoded =
                        Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    LogUtils.Logger2.d("PendingFragment", "encoded=$encoded")
                    sendSignedTx(encoded, 1)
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
        val validateInputSubscribe = ValidateInputSubscribe(pwd)
        Observable.create(validateInputSubscribe)
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe { setLoading(false) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                override fun onNext(success: Boolean) {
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
        // The amount is passed on as the string form of its long value rather than the raw input
        // text.
        val amountLong = BigDecimalUtil.toLongValue(amount)
        val amountStr = amountLong.toString()
        // Falls back to a price precision of 8 when pair data is missing.
        val pricePrecision = tradePairData?.precision ?: 8L
        // Direction code: 1 is buy and 2 is sell.
        val direction = if (tradeType == TradeType.BUY) 1L else 2L
        val market =
            StringBuilder().append(tradePairData?.stock).append('/').append(tradePairData?.money)
                .toString()
        // The fee is taken from the field this.amount, not from the amount parameter, which is the
        // order size.
        val fee = BigDecimalUtil.toLongValue(this.amount)
        // accountId must be numeric; toLong throws NumberFormatException otherwise.
        val accountIdLong = accountId.toLong()

        CosmosTxSigner.createOrder(
            DexConfig.context(),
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
            .subscribe(object : SimpleObserver<Coinex.SigningOutput>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                override fun onNext(signingOutput: Coinex.SigningOutput) {
                    val json = signingOutput.json
                    LogUtils.Logger2.d("NormalTradeFragment", "json=$json")
                    val encoded =
                        Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    LogUtils.Logger2.d("NormalTradeFragment", "encoded=$encoded")
                    sendSignedTx(encoded, 0)
                }
            })
    }

    private fun showConfirmDialog(
        accountId: String,
        price: String,
        amount: String,
        sequence: Long
    ) {
        // Needs tradePairData to be loaded; the !! throws a NullPointerException if the dialog is
        // opened before pair data arrives.
        val stock = tradePairData?.stock!!
        val money = tradePairData?.money!!
        // this.amount is passed as the fee beside the order amount, in the same way signOrder uses
        // it.
        val dialog = TradeConfirmDialog(
            tradeType, stock, money, price, amount, this.amount,
            featuresFee
        )
        dialog.setConfirmClickListener(object : TradeConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                // The password dialog opens only after the order is confirmed, and the order is
                // signed only after the password is verified.
                val inputPwdDialog = InputPwdDialog()
                inputPwdDialog.setOnPasswordListener(object : InputPwdDialog.OnPasswordListener {
                    override fun onPassword(pwd: String) {
                        verifyPasswordForOrder(accountId, pwd, price, amount, sequence)
                    }
                })
                inputPwdDialog.show(childFragmentManager)
            }
        })
        dialog.show(childFragmentManager)
    }

    companion object
}
