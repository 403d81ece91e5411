/*
 * Backs a swap form with StateFlows for the from and to coins, their balances and amounts, the
 * fetched quotes, the chosen quote, slippage, loading, refresh, validation errors and whether
 * confirm is allowed. A polling coroutine repeats every 15 seconds: it asks for quotes when both
 * coins and a non-zero amount are set, then refreshes both balances. A non-empty quote result
 * selects one quote, fills the to amount and runs validateToAmount, checkMinDeposit and
 * checkMaxDeposit in that order, and these checks write the shared error map and confirm flag. Fee
 * estimation is a callback chain from fetchFee through a coin-specific fee lookup and
 * estimateFeeWithParams to estimateFee, and the allowance check either stops polling or pauses it.
 * loadDefaultCoin must run first, because it stores the Context used for every error text.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import android.content.Context
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseViewModel
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.modules.swap.bean.Exchanger
import com.dallavan.wallet.compose.modules.swap.bean.SwapQuoteData
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.bitcoin.BitcoinFeesV2
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.functions.BiFunction
import com.walletconnect.AppLogger
import io.reactivex.schedulers.Schedulers
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.ApiException
import com.walletconnect.CardanoApi
import com.walletconnect.ih0
import com.walletconnect.ExchangeConfigChangeEvent
import org.greenrobot.eventbus.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.WalletApi2
import com.walletconnect.pw6
import io.reactivex.Observable
import com.walletconnect.unwrap
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.tx1
import kotlin.Pair
import com.walletconnect.ServiceLocator
import com.walletconnect.x27
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SwapViewModel : BaseViewModel() {

    private val tag = "SwapViewModel"

    // From and to coins
    private val _fromCoinFlow = MutableStateFlow(TokenItem())
    /**
     * setFromCoin, setToCoin, swapCoins and loadDefaultCoin replace these values. fetchBalance
     * writes into a side only while that side's current coin equals the coin it fetched.
     */
    val fromCoinFlow = _fromCoinFlow.asStateFlow()
    private val _toCoinFlow = MutableStateFlow(TokenItem())
    val toCoinFlow = _toCoinFlow.asStateFlow()

    // From and to token input states
    private val _fromTokenInput = MutableStateFlow(TextFieldValue(""))
    /**
     * This text drives quoting. Polling asks for quotes only when it is non-empty and not "0", and
     * the three checks compare it as a decimal string against the balance, the minimum and the
     * maximum.
     */
    val fromAmountFlow = _fromTokenInput.asStateFlow()
    /**
     * Formatted balance of the from coin. Both setFromCoin and fetchBalance write it, and
     * validateToAmount reads it as the upper bound for the input.
     */
    private val _fromBalanceFlow = MutableStateFlow("")
    val fromBalanceFlow = _fromBalanceFlow.asStateFlow()
    private val _toBalanceFlow = MutableStateFlow("")
    val toBalanceFlow = _toBalanceFlow.asStateFlow()
    /**
     * Written only through setToAmount, either with a quote's toAmount or with "" when coins
     * match, a quote fails or no quote exists.
     */
    private val _toTokenInput = MutableStateFlow(TextFieldValue(""))
    val toAmountFlow = _toTokenInput.asStateFlow()

    // Quotes and current quote data
    private val _quotesFlow = MutableStateFlow(emptyList<SwapQuoteData>())
    val quotesFlow = _quotesFlow.asStateFlow()
    /**
     * Starts as an empty placeholder. fetchSwapQuote and selectExchanger replace it.
     * checkAllowance2 reads its isDex flag, and fetchCoinAllowance reads its platformAddress.
     */
    private val _curQuoteFlow = MutableStateFlow(SwapQuoteData(Exchanger(), SwapQuoteData.Quote()))
    val curQuoteFlow = _curQuoteFlow.asStateFlow()

    // Select exchanger and slippage
    private val selectedExchangerState = MutableStateFlow("")
    /**
     * resetQuotes restores this same starting value of "2".
     */
    private val slippageState = MutableStateFlow("2")
    val slippageFlow = slippageState.asStateFlow()

    // UI state
    private val loadingState = MutableStateFlow(false)
    val loadingFlow = loadingState.asStateFlow()
    private val refreshingState = MutableStateFlow(false)
    val refreshingFlow = refreshingState.asStateFlow()
    /**
     * Starts empty. After that it holds exactly the keys direction ("from", "to", or "" once
     * cleared) and error_msg. setErrorState always installs a new map and never edits this one.
     */
    private val _validationErrorsState = MutableStateFlow(mutableMapOf<String, String>())
    val errorMapFlow = _validationErrorsState.asStateFlow()
    /**
     * clearErrorState sets this true on every call. Failing checks and showError set it false.
     * When several checks run in a row, the last write decides the result.
     */
    private val canConfirmState = MutableStateFlow(false)
    val canConfirmFlow = canConfirmState.asStateFlow()

    // Polling
    private val pollingActiveState = MutableStateFlow(false)
    val pollingActiveFlow = pollingActiveState.asStateFlow()
    /**
     * Only one loop runs at a time: startPolling launches a new one only when this is null or
     * inactive, and stopPolling cancels it and sets it back to null.
     */
    private var pollingJob: Job? = null
    /**
     * Only loadDefaultCoin sets this. Every getString call below dereferences it with !!, so those
     * paths throw NullPointerException unless loadDefaultCoin has already run with a non-null
     * context.
     */
    private var mContext: Context? = null

    /**
     * Starts true and becomes false once the first loadDefaultCoin coroutine finishes, whether it
     * succeeded or threw ApiException. Polling re-requests default coins only after that point.
     */
    private var initialized = true

    private var isEnabled = false
    var isBusy: Boolean
        get() = isEnabled
        set(isEnabled) {
            this.isEnabled = isEnabled
        }

    /**
     * 估算手续费
     * @param context Context
     * @param fee String
     * @param toAddress String
     * @param amount String
     * @param transferAll Boolean
     * @param updateFeeErrorUI Function2<String, String, Unit>
     */
    fun estimateFee(
        context: Context,
        fee: String,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (feeErrorMsg: String, fee: String) -> Unit
    ) {
        // Last stage of the chain fetchFee → fee lookup → estimateFeeWithParams → here. The fee
        // already computed is checked by the service from ih0.a and reported as ("", fee) when it
        // is enough, as (errorMessage, "") when it is not, and as ("", "") when the request fails.
        try {
            val coin: TokenItem = fromCoinFlow.value
            val service = ih0.a(coin)
            (if (transferAll) {
                // transferAll selects bitcoinFeesV2 on that service; otherwise balance is called.
                // Both get the same arguments with null and false last, and both emit
                // ChainErrorResult.
                service.bitcoinFeesV2(context, coin, fee, amount, toAddress, null, false)
            } else {
                service.balance(context, coin, fee, amount, toAddress, null, false)
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ServiceLocator.HttpObserver<ChainErrorResult>(AppModule.provideApplication()) {
                    override fun onSuccess(t: ChainErrorResult) {
                        if (t.success) {
                            // Transaction fee sufficient.
                            updateFeeErrorUI.invoke("", fee)
                        } else {
                            // Error Msg
                            updateFeeErrorUI.invoke(t.errorMessage, "")
                        }
                    }

                    override fun onError(error: ApiException?) {
                        updateFeeErrorUI.invoke("", "")
                    }
                })
        } catch (e: Exception) {
            // Only exceptions thrown while the request is being built end up here. Failures of the
            // request itself go to onError, and updateFeeErrorUI is not called in this case.
            LogUtil.e(e)
            ToastUtil.show(e.message)
        }
    }

    /**
     * 设置下拉刷新状态
     */
    fun setRefreshing(isRefresh: Boolean) {
        refreshingState.value = isRefresh
    }

    /**
     * 检测该币种是否已授权
     */
    fun checkAllowance2(): Boolean {
        // Returns true once the allowance query has been started, not when the allowance is
        // enough. The answer comes later from fetchCoinAllowance. Native coins, non-EVM tokens and
        // non-dex quotes return false at once and start nothing.
        LogUtil.d(tag, "checkAllowance(): fromCoinFlow = ${fromCoinFlow.value}  curSwapQuoteData = ${curQuoteFlow.value}")
        // 查询 allowance
        if (CoinUtil.isToken(fromCoinFlow.value)
            && CoinConfig.EVM_COINS.contains(fromCoinFlow.value.type)
            && curQuoteFlow.value.quote.isDex
        ) {
            fetchCoinAllowance()
            return true
        }
        return false
    }

    fun setToCoin(toCoin: TokenItem) {
        // format decimal
        toCoin.balance = NumberUtils.formatDecimal(toCoin.balance, min(toCoin.decimal, 8))
        // The passed TokenItem's balance has just been rewritten with min(decimal, 8) places:
        // decimal 18 gives 8 places and decimal 6 gives 6. That same object is then published, and
        // its balance is mirrored into the balance flow.
        _toCoinFlow.value = toCoin
        _toBalanceFlow.value = toCoin.balance
    }

    // 校验中间币余额充足
    fun validateToAmount(): Boolean {
        // Compares the from input with the from balance. For example, input 1.5 with balance 1.2
        // compares as 1, so a "to" error is set and false returned. Input equal to the balance
        // passes, and passing clears errors and enables confirm.
        val cmp1 = BigDecimalUtil.compare(_fromTokenInput.value.text, _fromBalanceFlow.value)
        if (cmp1 > 0) {
            setErrorState("to", mContext!!.getString(2131886380, _fromCoinFlow.value.symbol.uppercase()))
            return false
        } else {
            clearErrorState()
            return true
        }
    }

    /**
     * 设置加载状态
     */
    fun setLoading(isShow: Boolean) {
        // Loading and polling exclude each other. Showing loading cancels the polling job but
        // leaves pollingActiveState unchanged. Hiding it restarts the loop, and the loop quotes at
        // once instead of after 15 seconds.
        if (isShow) {
            stopPolling()
        } else {
            startPolling()
        }
        loadingState.value = isShow
    }

    /**
     * 查询代币是否有授权等待执行
     */
    fun checkCoinPendingApprove(coin: String, contract: String, address: String, authAddress: String, value: String) {
        // fetchCoinAllowance calls this when the allowance is short; value is the from amount in
        // the token's smallest units. If an approval is already pending, the user is told and
        // polling keeps running. Otherwise polling is paused and pollingActiveState becomes true.
        // Only ApiException is caught.
        viewModelScope.launch {
            try {
                // 执行请求
                val result = WalletApi2.getApi().getPendingApprovals(coin, contract, address, authAddress, value).unwrap()

                LogUtil.d(tag, "Allowance: result = $result")
                if (result.exists) {
                    // 何时可发送交易？
                    ToastUtil.show(mContext!!.getString(2131886220))
                    return@launch
                }

                // 停止轮询
                pausePolling()
            } catch (e: ApiException) {
                AppLogger.showToast(this, e.message)
                LogUtil.e(e.message)
            }
        }
    }

    fun checkMaxDeposit(maxDeposit: String) {
        // An empty or "0" maximum means there is no limit. The method then returns without
        // touching the errors or the confirm flag.
        if (AppLogger.isEmpty(maxDeposit) || maxDeposit == "0") {
            return
        }

        // The error is added only when no message is present, so a message set by an earlier check
        // is not replaced. For example, max 10 with input 12 gives a "from" error and disables
        // confirm.
        if (AppLogger.isEmpty(_validationErrorsState.value["error_msg"])
            && BigDecimalUtil.compare(_fromTokenInput.value.text, maxDeposit) > 0
        ) {
            setErrorState("from", mContext!!.getString(2131886573, maxDeposit))
            canConfirmState.value = false
        } else {
            clearErrorState()
        }
    }

    fun checkMinDeposit(minDeposit: String): Boolean {
        // With no minimum or no input there is nothing to check. With no input, refreshAll()
        // also clears the amounts, quotes and errors and reloads balances.
        if (AppLogger.isEmpty(_fromTokenInput.value.text)) {
            refreshAll()
            return true
        }
        // An empty or "0" minimum always passes, and the error state stays as it is.
        if (AppLogger.isEmpty(minDeposit) || minDeposit == "0") {
            return true
        }

        // For example, min 0.01 with input 0.005 compares as 1, so a "from" error is set and false
        // returned. An input equal to the minimum passes and clears errors.
        if (AppLogger.isEmpty(_validationErrorsState.value["error_msg"])
            && BigDecimalUtil.compare(minDeposit, _fromTokenInput.value.text) > 0
        ) {
            setErrorState("from", mContext!!.getString(2131887454, minDeposit, fromCoinFlow.value.symbol.uppercase()))
            return false
        }
        clearErrorState()

        return true
    }

    // check from and to coins are same
    fun checkSameCoin() {
        LogUtil.d(tag, "fromCoin = ${fromCoinFlow.value}  toCoin = ${toCoinFlow.value} ${fromCoinFlow.value == toCoinFlow.value}")
        // Uses TokenItem's == comparison. On a match, both amounts are cleared, confirm is
        // disabled and the not-supported text is shown on the "to" side.
        if (fromCoinFlow.value == toCoinFlow.value) {
            setErrorState("to", mContext!!.getString(R.string.swap_not_support))
            setFromAmount("")
            setToAmount("")
            canConfirmState.value = false
        } else {
            clearErrorState()
        }
    }

    // reset input/output/quotes/rates/amount label states
    fun resetInputState() {
        clearAmounts()
        resetQuotes()
        clearErrorState()
    }

    // refresh all states
    fun refreshAll() {
        // Clears amounts, quotes, slippage, the chosen exchanger and errors, then requests both
        // balances again. checkMinDeposit uses it on empty input, and both EventBus handlers call
        // it before loading default coins.
        resetInputState()
        fetchBalances()
    }

    // clear error msg states
    fun clearErrorState() {
        // Confirm is enabled here even when no error existed. A false value therefore lasts only
        // while no later check clears the errors.
        canConfirmState.value = true
        if (!_validationErrorsState.value["direction"].isNullOrEmpty()
            || !_validationErrorsState.value["error_msg"].isNullOrEmpty()
        ) {
            // A new map is set, so errorMapFlow emits this change.
            setErrorState("", "")
        }
    }

    private fun setErrorState(direction: String, errorMsg: String) {
        // StateFlow drops a value equal to the current one, so setting identical contents a second
        // time does not emit.
        _validationErrorsState.value = mutableMapOf("direction" to direction, "error_msg" to errorMsg)
    }

    // clear from & to amount states
    fun clearAmounts() {
        setFromAmount("")
        setToAmount("")
    }

    // reset quotes exchange rates slippage selected exchanger
    fun resetQuotes() {
        // An empty selection makes the next fetchSwapQuote fall back to the quote marked isBest.
        // _curQuoteFlow keeps its last value until a quote replaces it.
        _quotesFlow.value = emptyList()
        setSlippage("2")
        selectExchanger("")
    }

    /**
     * Entry point of the fee chain. Each branch below ends in estimateFeeWithParams, and the
     * outcome always reaches the caller through updateFeeErrorUI. For BTC, ADA, CKB and TRX,
     * toAddress is a fixed sample address; every other coin gets an empty string.
     */
    fun fetchFee(
        context: Context,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (feeErrorMsg: String, fee: String) -> Unit
    ) {
        // 是否是主流币种
        val mCoin = fromCoinFlow.value
        // Sample receiving addresses, only used to estimate the fee
        val toAddress = when {
            CoinUtil.isBTC(mCoin) -> "1FGRdbPWNzFuwEQ9o1gVXqU4b1Hp6adpZM"
            CoinUtil.isADA(mCoin) -> "DdzFFzCqrhssZMLbVLorBrwGA7VGLxKXfn2rZK5hfh6EVSZWQRhjJgrXK3ecxxQYbXX5d7E5fLQNMm9fPNJDzEF4vMqSXqw1ZfD3Th2d"
            CoinUtil.isCKB(mCoin) -> "ckb1qzda0cr08m85hc8jlnfp3zer7xulejywt49kt2rr0vthywaa50xwsq03xrwqrkhjnxzurds8ev9p2vlqk00uzrcd0v8kv"
            CoinUtil.isTRX(mCoin) -> "TSza7Ke7TM3AYfuvGDJZdxCiG4CctBkn14"
            else -> ""
        }
        when {
            // Branches of this when are tested in order and the first match wins. Native coins of
            // these EVM-style chains read gas price and limit from getEthGasV2.
            CoinUtil.isETHorETC(mCoin),
            CoinUtil.isARB(mCoin),
            CoinUtil.isOP(mCoin),
            CoinUtil.isBASE(mCoin),
            CoinUtil.isBSC(mCoin),
            CoinUtil.isCET(mCoin),
            CoinUtil.isMATIC(mCoin),
            CoinUtil.isAVAX(mCoin),
            CoinUtil.isFTM(mCoin),
            CoinUtil.isMERL(mCoin),
            CoinUtil.isSonic(mCoin) -> fetchEthGasFee(context, toAddress, amount, transferAll, updateFeeErrorUI)
            // Tokens on the same chains also need a gas estimate for the token transfer itself,
            // built from the amount and toAddress.
            CoinUtil.isEthToken(mCoin),
            CoinUtil.isETCToken(mCoin),
            CoinUtil.isARBToken(mCoin),
            CoinUtil.isOPToken(mCoin),
            CoinUtil.isBASEToken(mCoin),
            CoinUtil.isBSCToken(mCoin),
            CoinUtil.isCEToken(mCoin),
            CoinUtil.isMATICToken(mCoin),
            CoinUtil.isAVAXToken(mCoin),
            CoinUtil.isFTMToken(mCoin),
            CoinUtil.isMERLToken(mCoin),
            CoinUtil.isSonicToken(mCoin) -> fetchTokenGasFee(context, toAddress, amount, transferAll, updateFeeErrorUI)
            CoinUtil.isBlockchainOfBitcoin(mCoin),
            CoinUtil.isBlockchainOfZEN(mCoin),
            CoinUtil.isBlockchainOfHNS(mCoin),
            CoinUtil.isBlockchainOfDCR(mCoin),
            CoinUtil.isBlockchainOfZEC(mCoin) -> {
                // BTC uses the average per-byte fee from bitcoinFeesV2. The other coins in this
                // branch use min_fee from getBitcoinFees.
                if (CoinUtil.isBTC(mCoin)) {
                    fetchBitcoinFee(context, toAddress, amount, transferAll, updateFeeErrorUI)
                } else {
                    fetchUtxoFee(context, toAddress, amount, transferAll, updateFeeErrorUI)
                }
            }
            // CKB takes the same min_fee path as the non-BTC UTXO coins above.
            CoinUtil.isCKB(mCoin) -> fetchUtxoFee(context, toAddress, amount, transferAll, updateFeeErrorUI)
            else -> {
                val extra = JsonObject()
                // These coins skip the fee lookup and estimate directly. Only TRX, TRX tokens, ADA
                // and KAS get toAddress and inputAmount in extra; the rest send an empty
                // JsonObject.
                if (CoinUtil.isTRX(mCoin) || CoinUtil.isTRXToken(mCoin) || CoinUtil.isADA(mCoin) || CoinUtil.isKAS(mCoin)) {
                    extra.addProperty("toAddress", toAddress)
                    extra.addProperty("inputAmount", amount)
                }
                estimateFeeWithParams(context, toAddress, amount, extra, transferAll, updateFeeErrorUI)
            }
        }
    }

    // Fetch Bitcoin Fee
    fun fetchBitcoinFee(
        context: Context,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (feeErrorMsg: String, fee: String) -> Unit
    ) {
        // Reads the current from coin at call time, so its balance in extra is the balance present
        // when the fee response arrives.
        val token = fromCoinFlow.value
        val coin = token.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .bitcoinFeesV2(coin)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BitcoinFeesV2>>(AppModule.provideApplication()) {
                override fun onError(error: ApiException?) {
                    updateFeeErrorUI.invoke("", "")
                }

                override fun onSuccess(t: HttpResult<BitcoinFeesV2>) {
                    if (t.code == 0) {
                        // extra's transferAll is recomputed as balance == amount, so balance 0.5
                        // with amount 0.50 gives true. The transferAll parameter is not used for
                        // it and is only forwarded to estimateFee.
                        val perByteFee = t.data.average
                        val extra = JsonObject()
                        extra.addProperty("toAddress", toAddress)
                        extra.addProperty("inputAmount", amount)
                        extra.addProperty("totalAmount", token.balance)
                        extra.addProperty("perByteFee", perByteFee)
                        extra.addProperty("transferAll", BigDecimalUtil.compare(token.balance, amount) == 0)
                        estimateFeeWithParams(context, toAddress, amount, extra, transferAll, updateFeeErrorUI)
                    } else {
                        // A non-zero response code ends the chain with ("", ""), the same result
                        // as a failed request.
                        updateFeeErrorUI.invoke("", "")
                    }
                }
            })
    }

    // Fetch UTXO Fee
    fun fetchUtxoFee(
        context: Context,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (feeErrorMsg: String, fee: String) -> Unit
    ) {
        // Same shape as fetchBitcoinFee, but it uses getBitcoinFees and its min_fee instead of a
        // per-byte average.
        val token = fromCoinFlow.value
        val coin = token.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .getBitcoinFees(coin)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BitcoinFeesData>>(AppModule.provideApplication()) {
                override fun onError(error: ApiException?) {
                    updateFeeErrorUI.invoke("", "")
                }

                override fun onSuccess(t: HttpResult<BitcoinFeesData>) {
                    if (t.code == 0) {
                        val minFee = t.data.min_fee
                        // The per-byte fee sent is the result of BigDecimalUtil.div on min_fee and
                        // "1000.0", not min_fee itself.
                        val perByte = BigDecimalUtil.div(0, 4, minFee, "1000.0")
                        val extra = JsonObject()
                        extra.addProperty("inputAmount", amount)
                        extra.addProperty("totalAmount", token.balance)
                        extra.addProperty("perByteFee", perByte)
                        extra.addProperty("transferAll", BigDecimalUtil.compare(token.balance, amount) == 0)
                        extra.addProperty("toAddress", toAddress)
                        estimateFeeWithParams(context, toAddress, amount, extra, transferAll, updateFeeErrorUI)
                    } else {
                        updateFeeErrorUI.invoke("", "")
                    }
                }
            })
    }

    /**
     * Results are applied asynchronously on the main thread. A call for one side never changes the
     * other side.
     */
    fun fetchBalance(isFrom: Boolean, chainCoin: TokenItem) {
        LogUtil.d(tag, "fetchBalance: isFrom = $isFrom tokenSymbol = ${chainCoin.symbol}")

        // A coin with an empty type is skipped without sending any request.
        if (AppLogger.isEmpty(chainCoin.type)) {
            return
        }

        ServiceLocator.createService(CardanoApi::class.java)
            .balance(TokenUrlBuilder.getBalanceUrl(chainCoin))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(AppModule.provideApplication()) {
                override fun onSuccess(jsonObjectHttpResult: HttpResult<JsonObject>) {
                    LogUtil.d(tag, "fetchBalance success " + chainCoin.symbol + " - " + isFrom + " = " + jsonObjectHttpResult)
                    if(jsonObjectHttpResult.code == 0) {
                        val res = jsonObjectHttpResult.data
                        // pw6.b reads the balance from the response data. It is displayed with
                        // min(decimal, 8) places, so an 18-decimal token shows 8.
                        val balance = pw6.b(chainCoin, res)
                        val showBalance = NumberUtils.formatDecimal(balance, min(chainCoin.decimal, 8))
                        // The result is applied only if that side's current coin still equals
                        // chainCoin, so a response for a coin replaced during the request is
                        // dropped. The coin object is updated in place and set back into its flow.
                        if (isFrom && fromCoinFlow.value == chainCoin) {
                            fromCoinFlow.value.let { fromCoin ->
                                fromCoin.balance = showBalance
                                _fromCoinFlow.value = fromCoin
                            }
                            _fromBalanceFlow.value = showBalance
                        } else if (!isFrom && toCoinFlow.value == chainCoin) {
                            toCoinFlow.value.let { toCoin ->
                                toCoin.balance = showBalance
                                _toCoinFlow.value = toCoin
                            }
                            _toBalanceFlow.value = showBalance
                        }
                    }
                }

                // Errors only show a toast and log, so the displayed balance keeps its previous
                // value.
                override fun onError(error: ApiException?) {
                    AppLogger.showToast(this, error?.message)
                    LogUtil.d(tag, "" + error?.a() + " " + error?.message)
                }
            })
    }

    // query allowance
    fun fetchCoinAllowance() {
        // The spender checked is the current quote's platformAddress. Without one, the method
        // returns before any request is sent.
        val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(fromCoinFlow.value.type)
        LogUtil.d(tag, "Allowance: receiptAddress = $receiptAddress")
        val contract = fromCoinFlow.value.address
        LogUtil.d(tag, "Allowance: contract = $contract")
        val coin = fromCoinFlow.value.type.lowercase()
        if (AppLogger.isEmpty(curQuoteFlow.value.quote.platformAddress)) {
            return
        }
        val authAddress = curQuoteFlow.value.quote.platformAddress
        LogUtil.d(tag, "Allowance: authAddress = $authAddress")

        viewModelScope.launch {
            try {
                // 批量请求
                // 构造请求
                val allowanceDeferred = async { WalletApi2.getApi().getAllowance(coin, contract, receiptAddress, authAddress) }
                // Both requests start before either is awaited, so they run at the same time. The
                // token balance response supplies the decimal used for both conversions.
                val tokenBalanceDeferred = async { CardanoApi.api.getEthTokenBalanceSuspend(coin, contract) }

                // 执行并获取结果
                val allowanceResult = allowanceDeferred.await().unwrap()
                val tokenBalanceResult = tokenBalanceDeferred.await().unwrap()

                LogUtil.d(tag, "获取授权数量: $allowanceResult")
                LogUtil.d(tag, "tokenBalanceResult: $tokenBalanceResult")

                val tokenDecimal = tokenBalanceResult.decimal

                val allowance2Display = BigDecimalUtil.parseCoin2DecimalCanShowZero(allowanceResult.allowance, tokenDecimal)
                LogUtil.d(tag, "BigDecimalUtil.parseCoin2DecimalCanShowZero(allowance, tokenDecimal): ${BigDecimalUtil.parseCoin2DecimalCanShowZero(allowanceResult.allowance, tokenDecimal)}")
                LogUtil.d(tag, "inputFromAmountFlow.value.text: ${_fromTokenInput.value.text}")

                // An allowance equal to the input counts as enough: 5 against 5 compares as 0.
                // setLoading(true) then shows loading and cancels polling.
                if (BigDecimalUtil.compare(allowance2Display, _fromTokenInput.value.text) >= 0) {
                    // 授权足够
                    setLoading(true)
                } else {
                    // 授权不足 -》设置
                    val parseDecimal2Coin = BigDecimalUtil.parseDecimal2Coin(_fromTokenInput.value.text, tokenDecimal)
                    // The input is converted back to smallest units with the same decimal so the
                    // pending-approval query uses the same scale as the allowance.
                    checkCoinPendingApprove(coin, contract, receiptAddress, authAddress, parseDecimal2Coin)
                }
            } catch (e: ApiException) {
                AppLogger.showToast(this, e.message)
                LogUtil.e(e.message)
            }
        }
    }

    /**
     * Middle stage, reached from every fee lookup and directly for other coins.
     * ih0.a(coin).b(context, coin, extra) emits a FeeResult. On success, result.fee goes to
     * estimateFee; otherwise, result.error.errorMessage is reported with an empty fee.
     */
    fun estimateFeeWithParams(
        context: Context,
        toAddress: String,
        amount: String,
        extra: JsonObject,
        transferAll: Boolean,
        updateFeeErrorUI: (feeErrorMsg: String, fee: String) -> Unit
    ) {
        val coin = fromCoinFlow.value
        try {
            ih0.a(coin).b(context, coin, extra)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ServiceLocator.HttpObserver<FeeResult>(AppModule.provideApplication()) {
                    override fun onSuccess(result: FeeResult) {
                        if (result.success) {
                            estimateFee(context, result.fee, toAddress, amount, transferAll, updateFeeErrorUI)
                        } else {
                            updateFeeErrorUI.invoke(result.error.errorMessage, "")
                        }
                    }

                    override fun onError(error: ApiException?) {
                        updateFeeErrorUI.invoke("", "")
                    }
                })
        } catch (e: Exception) {
            LogUtil.e(e)
            ToastUtil.show(e.message)
        }
    }

    // Fetch ETH Gas Fee
    fun fetchEthGasFee(
        context: Context,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (feeErrorMsg: String, fee: String) -> Unit
    ) {
        // Uses the coin type lowercased as the chain key for getEthGasV2.
        val coin = fromCoinFlow.value.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .getEthGasV2(coin)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EthGasInfoV2>>(AppModule.provideApplication()) {
                override fun onSuccess(t: HttpResult<EthGasInfoV2>) {
                    if (t.code == 0) {
                        val info = t.data
                        val gasPriceRes = info.average
                        // The gas limit is at least 200000: limit_min 21000 gives 200000, while
                        // 300000 stays 300000. gasPrice is the average passed through
                        // parseCoin2Decimal with 9 decimals.
                        val gasLimitRes = BigDecimalUtil.max(info.limit_min, "200000")
                        val extra = JsonObject()
                        extra.addProperty("gasPrice", BigDecimalUtil.parseCoin2Decimal(gasPriceRes, 9))
                        extra.addProperty("gasLimit", gasLimitRes)
                        estimateFeeWithParams(context, toAddress, amount, extra, transferAll, updateFeeErrorUI)
                    } else {
                        updateFeeErrorUI.invoke("", "")
                    }
                }

                override fun onError(error: ApiException?) {
                    updateFeeErrorUI.invoke("", "")
                }
            })
    }

    // Fetch ETH Token Gas Fee
    fun fetchTokenGasFee(
        context: Context,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (feeErrorMsg: String, fee: String) -> Unit
    ) {
        // Two stages: the first gets the token decimal, then the gas price and the gas estimate
        // for the transfer are requested together. Every failure, including a non-zero code from
        // either request, ends in ("", "").
        val mCoin = fromCoinFlow.value
        val service = ServiceLocator.createService(CardanoApi::class.java)
        val coin = mCoin.type.lowercase()
        try {
            // f(mCoin) emits the decimal used to convert amount into smallest units. That value
            // and toAddress go through tx1.a and tx1.c to build the estimateEthereumGas request on
            // the token contract.
            ih0.a(mCoin).f(mCoin)
                .flatMap { decimal ->
                    val value = BigDecimalUtil.parseDecimal2Coin(amount, decimal)
                    val txData: String = tx1.a(toAddress, value)
                    val gasLimit = service.estimateEthereumGas(coin, tx1.c(mCoin.address, txData, "0"))
                        .subscribeOn(Schedulers.io())
                    // zip waits for both responses. A non-zero code throws
                    // IllegalArgumentException carrying that response's message, and the gas price
                    // response is checked first.
                    Observable.zip(
                        service.getEthGasV2(coin).subscribeOn(Schedulers.io()),
                        gasLimit,
                        object : BiFunction<HttpResult<EthGasInfoV2>, HttpResult<EstimateEthereumGasInfo>, Pair<EthGasInfoV2, EstimateEthereumGasInfo>> {
                            @Throws(Exception::class)
                            override fun apply(t1: HttpResult<EthGasInfoV2>, t2: HttpResult<EstimateEthereumGasInfo>): Pair<EthGasInfoV2, EstimateEthereumGasInfo> {
                                return if (t1.code == 0 && t2.code == 0) {
                                    Pair(t1.data, t2.data)
                                } else if (t1.code != 0) {
                                    throw IllegalArgumentException(t1.message)
                                } else {
                                    throw IllegalArgumentException(t2.message)
                                }
                            }
                        }
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ServiceLocator.HttpObserver<Pair<EthGasInfoV2, EstimateEthereumGasInfo>>(AppModule.provideApplication()) {
                    override fun onSuccess(otherData: Pair<EthGasInfoV2, EstimateEthereumGasInfo>) {
                        val info = otherData.first
                        // The estimate falls back to "60000" when gas_limit is null and is then
                        // raised to at least 200000. An estimate of 85000 or a missing one both
                        // send 200000. The response object's token_limit is overwritten.
                        info.token_limit = otherData.second.gas_limit ?: "60000"
                        val gasPriceRes = info.average
                        val gasLimitRes = BigDecimalUtil.max(info.token_limit, "200000")
                        val extra = JsonObject()
                        extra.addProperty("gasPrice", BigDecimalUtil.parseCoin2Decimal(gasPriceRes, 9))
                        extra.addProperty("gasLimit", gasLimitRes)
                        estimateFeeWithParams(context, toAddress, amount, extra, transferAll, updateFeeErrorUI)
                    }

                    // Reached both for request failures and for the exceptions thrown in the zip
                    // function.
                    override fun onError(error: ApiException?) {
                        updateFeeErrorUI.invoke("", "")
                    }
                })
        } catch (e: Exception) {
            LogUtil.e(e)
            ToastUtil.show(e.message)
        }
    }

    /**
     * A null context returns before anything else runs, so mContext keeps its previous value.
     */
    fun loadDefaultCoin(context: Context?) {
        if (context == null) {
            return
        }
        mContext = context
        // Non-mnemonic wallets send their single wallet coin with the request; mnemonic wallets
        // send null.
        val walletIdOrAddress = if (!StoredKeyUtil.isMnemonic()) {
            StoredKeyUtil.getSingleWalletCoin()
        } else {
            null
        }
        // Refreshing is turned off at the end of the coroutine on both paths, 500 ms after a
        // success or right after an ApiException.
        refreshingState.value = true
        viewModelScope.launch {
            try {
                val result = (WalletApi2.getApi().getDefaultSwapCoins(UnitUtil.legalUnit(), walletIdOrAddress)).unwrap()
                LogUtil.d(tag, "查询默认兑换币种: $result")
                setFromCoin(result.fromCoin)
                setToCoin(result.toCoin)
                clearErrorState()
                delay(500)
            } catch (e: ApiException) {
                // On failure, the coins are left as they were and the "to" side shows an error
                // with an empty amount.
                setErrorState("to", mContext!!.getString(2131886483))
                setToAmount("")
                AppLogger.showToast(this, e.message)
                LogUtil.e(e.message)
            }
            refreshingState.value = false
            // From now on the polling loop may call this again whenever both coin types are empty.
            initialized = false
        }
    }

    /**
     * Sets refreshing while it runs and clears it on success and on ApiException. The chosen quote
     * feeds the to amount and the deposit limits used by the checks.
     */
    fun fetchSwapQuote() {
        // A coin rejected by pw6.c gets the not-supported error before any request, and refreshing
        // stays unchanged.
        if (!pw6.c(fromCoinFlow.value)) {
            setErrorState("to", mContext!!.getString(R.string.swap_not_support))
            return
        }
        refreshingState.value = true
        viewModelScope.launch {
            try {
                // Sends x27.a of both coins, the raw input text and the legal unit.
                val result = (WalletApi2.getApi().getSwapQuote(
                        x27.a(fromCoinFlow.value),
                        x27.a(toCoinFlow.value),
                        _fromTokenInput.value.text,
                        UnitUtil.legalUnit()
                    )).unwrap()
                LogUtil.d(tag, "兑换币种询价: $result")
                _quotesFlow.value = result
                if (_quotesFlow.value.isEmpty()) {
                    setErrorState("to", mContext!!.getString(R.string.swap_not_support))
                    canConfirmState.value = false
                    setToAmount("")
                } else {
                    var minDeposit = "0"
                    var maxDeposit = "0"
                    // With an exchanger chosen, only a quote with that id is applied; otherwise
                    // the quote marked isBest is. If several match, the last one wins. If none
                    // matches, the limits stay "0" and the previous to amount and current quote
                    // remain.
                    quotesFlow.value.forEach { quoteData ->
                        if (!selectedExchangerState.value.isEmpty() && quoteData.exchanger.id == selectedExchangerState.value) {
                            setToAmount(quoteData.quote.toAmount)
                            minDeposit = quoteData.quote.depositMin
                            maxDeposit = quoteData.quote.depositMax
                            _curQuoteFlow.value = quoteData
                        } else if (selectedExchangerState.value.isEmpty() && quoteData.quote.isBest) {
                            setToAmount(quoteData.quote.toAmount)
                            minDeposit = quoteData.quote.depositMin
                            maxDeposit = quoteData.quote.depositMax
                            _curQuoteFlow.value = quoteData
                        }
                    }
                    // The checks run in order and stop at the first failure, which also disables
                    // confirm. Limits of "0" skip the min and max checks.
                    if (validateToAmount()) {
                        if (checkMinDeposit(minDeposit)) {
                            checkMaxDeposit(maxDeposit)
                        } else {
                            canConfirmState.value = false
                        }
                    } else {
                        canConfirmState.value = false
                    }
                }
                refreshingState.value = false
            } catch (e: ApiException) {
                setErrorState("to", mContext!!.getString(R.string.swap_not_support))
                setToAmount("")
                AppLogger.showToast(this, e.message)
                refreshingState.value = false
                LogUtil.e(e.message)
            }
        }
    }

    /**
     * block gets false only when both status and enable_transfer are false, or when the request
     * throws ApiException. It is called before the toast.
     */
    fun checkChainStatus(block: (isSuccess: Boolean) -> Unit) {
        // 查询主链是否维护
        viewModelScope.launch {
            try {
                val result = CardanoApi.api.getChainStatusSuspend(_fromCoinFlow.value.type).unwrap()
                LogUtil.d(tag, "queryChainStatus: $result")
                if (!result.status && !result.enable_transfer) {
                    block(false)
                    AppLogger.showToast(this, mContext!!.getString(2131886875))
                } else {
                    block(true)
                }
            } catch (e: ApiException) {
                block(false)
                AppLogger.showToast(this, e.message)
                LogUtil.e(e.message)
            }
        }
    }

    /**
     * Both requests run independently, and fetchBalance checks that each response still belongs to
     * its side's current coin.
     */
    fun fetchBalances() {
        fetchBalance(true, _fromCoinFlow.value)
        fetchBalance(false, _toCoinFlow.value)
    }

    /**
     * Shows a "from" error from outside this class and disables confirm. A later clearErrorState
     * turns confirm back on.
     */
    fun showError(error: String) {
        setErrorState("from", error)
        canConfirmState.value = false
    }

    /**
     * Sets pollingActiveState to true while the loop is stopped.
     */
    fun pausePolling() {
        pollingActiveState.value = true
        stopPolling()
    }

    /**
     * Sets pollingActiveState to false and restarts the loop, which quotes at once.
     */
    fun resumePolling() {
        pollingActiveState.value = false
        startPolling()
    }

    // Start polling for quotes
    fun startPolling() {
        LogUtil.d(tag, "Polling Start")
        // Create a new polling job
        // wait for init swap coins
        if (!(pollingJob?.isActive ?: false)) {
            pollingJob = viewModelScope.launch {
                while (true) {
                    if (x27.a(fromCoinFlow.value).isNotEmpty()
                        && x27.a(toCoinFlow.value).isNotEmpty()
                        && _fromTokenInput.value.text.isNotEmpty()
                        && _fromTokenInput.value.text != "0"
                    ) {
                        // fetchSwapQuote launches its own coroutine, so a slow quote does not
                        // delay the balance refresh or the next tick.
                        fetchSwapQuote()
                    } else if (!initialized && AppLogger.isEmpty(fromCoinFlow.value.type) && AppLogger.isEmpty(toCoinFlow.value.type)) {
                        if (mContext != null) {
                            loadDefaultCoin(mContext)
                        }
                    }
                    // Balances refresh on every tick, whether or not quote conditions were met.
                    fetchBalances()
                    // Delay between polling requests, 15 seconds
                    delay(15000)
                }
            }
        }
    }

    // Cancel the polling job
    fun stopPolling() {
        pollingJob?.cancel()
        LogUtil.d(tag, "Polling Cancel")
        pollingJob = null
    }

    /**
     * Registers for the two event types handled below. onCleared unregisters it.
     */
    init {
        EventBus.getDefault().register(this)
    }

    // swap from and to coins
    fun swapCoins() {
        // The old from coin is saved because setFromCoin replaces it first. Both go through the
        // setters, so their balances are reformatted and the balance flows follow. Amounts and
        // quotes are not reset.
        val tmpCoin = fromCoinFlow.value
        setFromCoin(toCoinFlow.value)
        setToCoin(tmpCoin)
    }

    // select exchanger
    fun selectExchanger(exchangerId: String) {
        // An empty id only clears the selection. The current quote, amounts and checks are left as
        // they are.
        selectedExchangerState.value = exchangerId
        if (AppLogger.isEmpty(exchangerId)) {
            return
        }
        // update
        val tempQuoteData = quotesFlow.value.firstOrNull {
            it.exchanger.id == selectedExchangerState.value
        }
        // If the id is not among the fetched quotes, the previous current quote stays, and its
        // toAmount and limits are applied below.
        if (tempQuoteData != null) {
            _curQuoteFlow.value = tempQuoteData
        }
        LogUtil.d(tag, "updateCurExchangerId tempQuoteData = ${_curQuoteFlow.value}")
        // update amount, min, max
        setToAmount(_curQuoteFlow.value.quote.toAmount)
        val minDeposit = _curQuoteFlow.value.quote.depositMin
        val maxDeposit = _curQuoteFlow.value.quote.depositMax
        // Checks run only for a non-empty, non-zero input, in the same order as in fetchSwapQuote
        // and with confirm disabled on the first failure.
        if (!AppLogger.isEmpty(_fromTokenInput.value.text) && _fromTokenInput.value.text != "0") {
            if (validateToAmount()) {
                if (checkMinDeposit(minDeposit)) {
                    checkMaxDeposit(maxDeposit)
                } else {
                    canConfirmState.value = false
                }
            } else {
                canConfirmState.value = false
            }
        }
    }

    // set slippage
    fun setSlippage(slippage: String) {
        slippageState.value = slippage
    }

    // set from coin
    fun setFromCoin(fromCoin: TokenItem) {
        // format decimal
        fromCoin.balance = NumberUtils.formatDecimal(fromCoin.balance, min(fromCoin.decimal, 8))
        // Like setToCoin, this rewrites the passed TokenItem's balance with min(decimal, 8) places
        // before publishing it.
        _fromCoinFlow.value = fromCoin
        _fromBalanceFlow.value = fromCoin.balance
    }

    // set from amount
    fun setFromAmount(fromAmount: String) {
        // Puts the cursor after the last character: "12.5" gives TextRange(4).
        _fromTokenInput.value = TextFieldValue(
            text = fromAmount,
            selection = TextRange(fromAmount.length)
        )
    }

    // set to amount
    fun setToAmount(toAmount: String) {
        _toTokenInput.value = TextFieldValue(
            text = toAmount,
            selection = TextRange(toAmount.length)
        )
    }

    /**
     * Called on the main thread after a wallet switch. It clears the form and reloads default
     * coins with the stored context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent) {
        refreshAll()
        loadDefaultCoin(mContext)
    }

    /**
     * Unregisters from EventBus, which was registered in init. viewModelScope also cancels the
     * polling job at this point.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
        LogUtil.d(tag, "onCleared")
    }

    /**
     * EventBus tells this handler apart from the one above by its parameter type. An exchange
     * config change is handled the same way as a wallet switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(exchangeConfigChange: ExchangeConfigChangeEvent) {
        refreshAll()
        loadDefaultCoin(mContext)
    }
}
