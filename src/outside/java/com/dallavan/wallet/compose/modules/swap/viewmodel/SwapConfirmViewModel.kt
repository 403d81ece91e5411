/*
 * Drives the swap confirmation screen. It creates a swap order on the backend, estimates the
 * network fee for the source coin along a per-chain path, and runs the chain service's transfer
 * call with that fee. After biometric or password authentication it signs and broadcasts the
 * transaction, then attaches the resulting hash to the order. State lives in private
 * MutableStateFlows exposed read-only to the UI. The expected call order is createSwapOrder, then
 * fetchTokenFees, then recalcFee or checkAndFetchUtxoFees, then submitSwapFee, then confirmClick,
 * signAndSend and submitSwapOrderHash. createSwapOrder must run first because it sets appContext,
 * tokenFlow and chainService, which every later step reads.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseViewModel
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.modules.swap.bean.CreateOrderBody
import com.dallavan.wallet.compose.modules.swap.bean.SubmitHashBody
import com.dallavan.wallet.compose.modules.swap.bean.SwapCancelBody
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrder
import com.dallavan.wallet.compose.modules.swap.bean.SwapQuoteData
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.bitcoin.BitcoinFeesV2
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.specificchain.SolanaChain
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaTransactionInstruction
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.biometric.BiometricUtils
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.CardanoApi
import com.walletconnect.ChainTransferService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.walletconnect.SwapTokenUtil
import com.walletconnect.TransactionService
import com.walletconnect.TxDataBuilder
import com.walletconnect.WalletApi2
import com.walletconnect.requireData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds one swap confirmation at a time. resetAll clears only the display and fee state; the
 * token, order, amount, per-byte rate, transfer-all flag and chainService keep their values until
 * the next createSwapOrder.
 */
class SwapConfirmViewModel : BaseViewModel() {
    private val tag: String = "SwapConfirmViewModel"

    /**
     * Set to true when the biometric prompt falls back to password entry, through the
     * onUsePassword callback in confirmClick.
     */
    val authDialogVisibleLive = MutableLiveData(false)

    /**
     * Set to true when the biometric key is permanently invalidated, so the user has to enter the
     * password instead.
     */
    val pwdDialogVisibleLive = MutableLiveData(false)

    /**
     * Gas limit in gas units, kept as a string. It comes from the order's gasLimit for EVM orders,
     * or from the fetched gas info. The fetch paths leave it alone for DEX orders, so the order's
     * own limit wins there.
     */
    private var gasLimitFlow = MutableStateFlow("0")
    val gasLimit = gasLimitFlow.asStateFlow()

    /**
     * Gas price after the fetch paths convert the API's wei value with parseCoin2Decimal(…, 9);
     * recalcFee multiplies it by the gas limit.
     */
    private var gasPriceFlow = MutableStateFlow("0")
    val gasPrice = gasPriceFlow.asStateFlow()

    /**
     * Per-byte fee rate for UTXO chains, written only by updateBtcFee. buildFeeParams sends it as
     * perByteFee, and confirmClick refuses to continue while it is empty. resetAll does not clear
     * it.
     */
    private var feePerByteFlow = MutableStateFlow("0")

    /**
     * Network fee in the coin's own units. confirmClick refuses to continue while it is blank, and
     * resetAll sets it to "" so a new fee must arrive before the user can confirm again.
     */
    private var feeFlow = MutableStateFlow("0")
    val feeStateFlow = feeFlow.asStateFlow()
    /**
     * The fee converted to the user's fiat currency and formatted to 2 decimals; "" after a reset,
     * "0" when updateLegalFee finds no currency entry.
     */
    private val legalFeeFlow = MutableStateFlow("")
    val legalFeeStateFlow = legalFeeFlow.asStateFlow()

    private val loadingFlow = MutableStateFlow(false)
    val loadingStateFlow = loadingFlow.asStateFlow()

    /**
     * Backend order from createSwapOrder. orderId gates confirmation and is used for cancel and
     * hash submission. platformAddr is the destination for fee estimation and signing, and its
     * memo and txData feed buildFeeParams and the Solana path.
     */
    private val swapOrderFlow = MutableStateFlow(SwapOrder())

    /**
     * Chain-specific transaction payload taken from the order. For SOL it is the signer, tx and
     * solanaTx joined by spaces; for APT it is the function; otherwise it is the data field.
     */
    private val txDataFlow = MutableStateFlow("")
    val txDataStateFlow = txDataFlow.asStateFlow()

    /**
     * An empty string means there is no error. It is filled by address lookup failures, fee
     * estimation failures and unsuccessful transfer results, and cleared by successful transfer
     * results, setTransferAll and resetAll.
     */
    private val errorFlow = MutableStateFlow("")
    val errorStateFlow = errorFlow.asStateFlow()

    /**
     * Becomes true only after the backend order is created, and is false again on any failure in
     * createSwapOrder.
     */
    private val keyFlow = MutableStateFlow(false)
    val keyStateFlow = keyFlow.asStateFlow()

    /**
     * Source coin of the swap. Its chain family picks the fee path in fetchTokenFees, the
     * parameters in buildFeeParams and the checks in confirmClick.
     */
    private val tokenFlow = MutableStateFlow(TokenItem())

    private val sendAmountFlow = MutableStateFlow("")

    /**
     * Collects the Rx subscriptions from the fee and transfer calls so that onCleared can dispose
     * them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Copied from the quote's isDex flag. When true, the order's gas limit is kept, txData is
     * added to the EVM and Solana fee params, and Solana coins take the separate signing path in
     * signAndSend.
     */
    private val isDexFlow = MutableStateFlow(false)

    /**
     * Chosen by the UI through setTransferAll. submitSwapFee uses it to pick dexTransfer when true
     * and transfer when false.
     */
    private val transferAllFlow = MutableStateFlow(false)

    /**
     * Becomes true as soon as hash submission starts, and again if it fails; only resetAll sets it
     * back to false.
     */
    private val resetFlow = MutableStateFlow(false)
    val resetStateFlow = resetFlow.asStateFlow()

    init {
        LogUtil.d(tag, "SwapConfirmViewModel init")
    }

    /**
     * Created by initFeeStyle for the current token. Fee lookup, the transfer call and normal
     * signing all return without doing anything while it is null.
     */
    private var chainService: TransactionService? = null

    /**
     * True when the chain service reports fee precision 2 or 3, and false for any other value or a
     * null result.
     */
    private val feeStyleFlow = MutableStateFlow(false)
    val feeStyleStateFlow = feeStyleFlow.asStateFlow()

    /**
     * Context passed to createSwapOrder. getFee, transfer and dexTransfer receive it with !!, so
     * they throw if called before createSwapOrder or after onCleared.
     */
    private var appContext: Context? = null

    /**
     * Last gas info fetched for EVM chains. In the token path its token_limit has already been
     * replaced by the estimated limit.
     */
    var gasInfo: EthGasInfoV2? = null

    /**
     * Uses the fee-rate response's average value as the per-byte rate that is stored next to the
     * computed fee.
     */
    private fun setFeeFromBtc(btcFeeInfo: BitcoinFeesV2, fee: String) {
        updateBtcFee(fee, btcFeeInfo.average.toString(), btcFeeInfo)
    }

    /**
     * Stores the per-byte rate and the fee, then prices the fee in fiat: fee times the currency's
     * display_close, formatted to 2 places. For example, a fee of 0.0001 at a display_close of
     * 60000 gives 6, shown as "6.00".
     */
    private fun updateBtcFee(fee: String, feePerByte: String, btcFeeInfo: BitcoinFeesV2? = null) {
        feePerByteFlow.value = feePerByte
        val currency = AppModule.provideCurrentCurrency(tokenFlow.value.type)
        val feeLegal = BigDecimalUtil.mulNoScale(fee, currency?.display_close)
        val dis = BigDecimalUtil.formatLegal(feeLegal, 2)
        feeFlow.value = fee
        legalFeeFlow.value = dis
    }

    /**
     * BTC fee path. It fetches the fee rates for the coin, builds the getFee request around the
     * average rate, and hands it to checkAndFetchUtxoFees together with the rate data.
     */
    private fun fetchBtcFees(address: String) {
        val coinType = tokenFlow.value.type.lowercase()
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val observable = chainApi
            .bitcoinFeesV2(coinType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            observable.subscribe(
                { result ->
                    if (result.code == 0) {
                        val btcFeeInfo = result.data
                        val average = btcFeeInfo.average
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("toAddress", address)
                        jsonObject.addProperty("inputAmount", sendAmountFlow.value)
                        jsonObject.addProperty("totalAmount", tokenFlow.value.balance)
                        jsonObject.addProperty("perByteFee", average)
                        // True only when balance and amount compare equal; for example, a balance
                        // of 0.5 and an amount of 0.5 give true.
                        jsonObject.addProperty("transferAll", BigDecimalUtil.compare(tokenFlow.value.balance, sendAmountFlow.value) == 0)
                        // btcFeeInfo is passed, so a successful result reaches setFeeFromBtc,
                        // which records the average rate.
                        checkAndFetchUtxoFees(
                            address,
                            jsonObject,
                            btcFeeInfo
                        )
                    } else {
                        // Any nonzero response code ends the flow here and shows the server
                        // message; no fee is requested.
                        loadingFlow.value = false
                        AppLogger.showToastMessage(this, result.message)
                    }
                },
                { error ->
                    LogUtil.e(tag, "error estimateEthGasInfo: " + error?.message)
                    AppLogger.showToastMessage(this, error?.message)
                    loadingFlow.value = false
                }
            )
        )
    }

    // transferAll defaults to true, so the per-byte branch below only runs when a caller passes false
    @SuppressLint("CheckResult")
    private fun checkAndFetchUtxoFees(
        address: String,
        jsonObject: JsonObject,
        btcFeeInfo: BitcoinFeesV2? = null,
        transferAll: Boolean = true,
        bitcoinFees: BitcoinFeesData? = null
    ) {
        // Nothing is requested if chainService was never created.
        val iChain = chainService ?: return
        // The request JSON is built by the caller and depends on the chain: rate and amounts for
        // UTXO coins, recipient and amount for a few account chains, or empty.
        val observable = iChain.getFee(appContext!!, tokenFlow.value, jsonObject)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
        observable
            ?.subscribe({ fee ->
                LogUtil.d(tag, "iChain.getFee: $fee")
                // On success the fee is stored and priced first. The branches below only decide
                // where the per-byte rate comes from, or whether the fiat value is recomputed with
                // the fee-token price.
                if (fee.success) {
                    feeFlow.value = fee.fee
                    val currency = AppModule.provideCurrentCurrency(tokenFlow.value.type)
                    val feeLegal = BigDecimalUtil.mulNoScale(feeFlow.value, currency?.display_close)
                    legalFeeFlow.value = BigDecimalUtil.formatLegal(feeLegal, 2)
                    // When transferAll is false and BTC rate data is present, the rate comes from
                    // the request JSON. With BTC rate data alone it is the average; with UTXO fee
                    // data (from fetchUtxoFees) it is again the JSON rate. Otherwise
                    // updateLegalFee reprices the fee.
                    if (!transferAll && btcFeeInfo != null) {
                        val feePerByte = jsonObject.get("perByteFee").asString
                        updateBtcFee(fee.fee, feePerByte, btcFeeInfo)
                    } else if (btcFeeInfo != null) {
                        setFeeFromBtc(btcFeeInfo, fee.fee)
                    } else if (bitcoinFees != null) {
                        val feePerByte = jsonObject.get("perByteFee").asString
                        updateBtcFee(fee.fee, feePerByte)
                    } else {
                        updateLegalFee(fee.fee)
                    }
                    // Sends the fresh fee to submitSwapFee with the order's platform address; that
                    // call's result sets or clears errorFlow.
                    submitSwapFee(fee.fee, address)
                } else {
                    // A failed estimate leaves feeFlow at its previous value and only shows the
                    // chain service's message.
                    errorFlow.value = fee.error.errorMessage
                }
                loadingFlow.value = false
            }, { error ->
                LogUtil.e(tag, "error getFee: " + error?.message)
                AppLogger.showToastMessage(this, error?.message)
                loadingFlow.value = false
            })?.let { disposables.add(it) }
    }

    /**
     * Recomputes the fiat fee. VET and ONT fees are priced under the fixed coin keys below instead
     * of the token's own type, and the result falls back to "0" when no currency entry exists.
     */
    private fun updateLegalFee(fee: String) {
        val coin = when {
            CoinUtil.isBlockchainOfVET(tokenFlow.value) -> "VET.0x0000000000000000000000000000456e65726779"
            CoinUtil.isBlockchainOfONT(tokenFlow.value) -> "ONT.0200000000000000000000000000000000000000"
            else -> tokenFlow.value.type
        }
        legalFeeFlow.value = AppModule.provideCurrentCurrency(coin)?.let {
            BigDecimalUtil.formatLegal(BigDecimalUtil.mulNoScale(fee, it.display_close), 2)
        } ?: "0"
    }

    /**
     * Fee path for UTXO chains other than BTC. It takes min_fee from the fee response, divides it
     * by 1000 into perByteFee, and then requests the fee the same way as the BTC path; for
     * example, a min_fee of 2000 gives 2.
     */
    private fun fetchUtxoFees(address: String) {
        val coinType = tokenFlow.value.type.lowercase()
        val observable = ServiceLocator.createService(CardanoApi::class.java)
            .getBitcoinFees(coinType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            observable.subscribe(
                { result ->
                    if (result.code == 0) {
                        val calcFeePerByte = result.data
                        val averagePerByte =
                            BigDecimalUtil.div(0, 4, calcFeePerByte.min_fee, "1000.0")
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("inputAmount", sendAmountFlow.value)
                        jsonObject.addProperty("totalAmount", tokenFlow.value.balance)
                        jsonObject.addProperty("perByteFee", averagePerByte)
                        jsonObject.addProperty(
                            "transferAll",
                            BigDecimalUtil.compare(tokenFlow.value.balance, sendAmountFlow.value) == 0
                        )
                        jsonObject.addProperty("toAddress", address)
                        // bitcoinFees is passed without btcFeeInfo, so a successful result takes
                        // the branch that reads perByteFee back from this JSON.
                        checkAndFetchUtxoFees(
                            address,
                            jsonObject,
                            bitcoinFees = calcFeePerByte
                        )
                    } else {
                        loadingFlow.value = false
                        AppLogger.showToastMessage(this, result.message)
                    }
                },
                { error ->
                    LogUtil.e(tag, "error estimateEthGasInfo: " + error?.message)
                    AppLogger.showToastMessage(this, error?.message)
                    loadingFlow.value = false
                }
            )
        )
    }

    /**
     * Creates the chain service for the current token and derives the fee display style from its
     * fee precision. If creation throws, a toast is shown and the method returns early, keeping
     * any chainService from an earlier token.
     */
    private fun initFeeStyle() {
        val chain =
            try {
                ChainTransferService.create(tokenFlow.value).also { chainService = it }
            } catch (e: Exception) {
                LogUtil.e(tag, e.message)
                AppLogger.showToastMessage(this, e.message)
                return
            }
        val feeStyle = chain?.getFeePrecision(tokenFlow.value)
        LogUtil.d(tag, "initFeeStyle: feeStyle = $feeStyle")
        LogUtil.d(tag, "initFeeStyle: _iChain = $chainService")
        feeStyleFlow.value = feeStyle == 2 || feeStyle == 3
    }

    /**
     * Reports the broadcast transaction hash for the current order to the backend, using
     * loadingFlow while the request runs. Only ApiException is caught; a success changes nothing
     * but logging.
     */
    private fun submitSwapOrderHash(hash: String) {
        loadingFlow.value = true
        val orderId = swapOrderFlow.value.orderId
        val body =
            SubmitHashBody(
                orderId, hash
            )
        viewModelScope.launch {
            try {
                // resetFlow is raised before the request, so observers see it whether the
                // submission succeeds or fails.
                resetFlow.value = true
                WalletApi2.getApi().submitSwapHash(body).requireData()
                loadingFlow.value = false
                LogUtil.d(tag, "SubmitSwapOrderHash Success !!!: orderId = $orderId ||| hash = $hash")
            } catch (e: ApiException) {
                loadingFlow.value = false
                resetFlow.value = true
                LogUtil.e(e.message)
                AppLogger.showToastMessage(this, e.message)
            }
        }
    }

    fun updateGasLimit(gasLimit: String) {
        gasLimitFlow.value = gasLimit
    }

    fun updateGasPrice(gasPrice: String) {
        gasPriceFlow.value = gasPrice
    }

    /**
     * Recomputes the fee from gas limit times gas price, moved 9 decimal places. A limit of 21000
     * at a price of 20 gives 420000 and a fee of 0.00042. The fee is then priced in fiat and sent
     * to submitSwapFee.
     */
    fun recalcFee() {
        if (AppLogger.isBlankOrNull(gasLimitFlow.value) || AppLogger.isBlankOrNull(gasPriceFlow.value)) {
            feeFlow.value = "0"
        }
        LogUtil.d(tag, "_gasLimitFlow.value = ${gasLimitFlow.value}  _gasPriceFlow.value = ${gasPriceFlow.value}")
        val feeWei = BigDecimalUtil.mulNoScale(gasLimitFlow.value, gasPriceFlow.value)
        val fee = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseCoin2Decimal(feeWei, 9))
        feeFlow.value = BigDecimalUtil.formatCoinAmount(fee)
        LogUtil.d(tag, "_feeFlow.value = ${feeFlow.value}")
        val currency = AppModule.provideCurrentCurrency(tokenFlow.value.type)
        val feeLegal = BigDecimalUtil.mulNoScale(feeFlow.value, currency?.display_close)
        legalFeeFlow.value = BigDecimalUtil.formatLegal(feeLegal, 2)
        // Uses the order's platform address as the transfer destination, the same address the fee
        // estimation used.
        submitSwapFee(feeFlow.value, swapOrderFlow.value.platformAddr)
    }

    /**
     * Sends a cancel request for the current orderId. On success only a log line is written; no
     * local state is cleared.
     */
    fun cancelSwapOrder() {
        val orderId = swapOrderFlow.value.orderId
        val body = SwapCancelBody(
            orderId
        )
        viewModelScope.launch {
            try {
                WalletApi2.getApi().cancelSwapOrder(body).requireData()
                LogUtil.d(tag, "Cancel Order Success !!!: $orderId")
            } catch (e: ApiException) {
                LogUtil.e(e.message)
                AppLogger.showToastMessage(this, e.message)
            }
        }
    }

    /**
     * Runs the chain service's transfer call with isSwap set, for the current amount and the given
     * fee, towards toAddress. It uses dexTransfer when transferAll is true and transfer otherwise,
     * and reports the result through errorFlow.
     */
    @SuppressLint("CheckResult")
    private fun submitSwapFee(fee: String, toAddress: String) {
        loadingFlow.value = true
        val transferAll = transferAllFlow.value
        val iChain = chainService ?: return
        val observable = if (transferAll) {
            iChain.dexTransfer(
                appContext!!,
                tokenFlow.value,
                fee,
                sendAmountFlow.value,
                toAddress,
                isSwap = true
            )
        } else {
            iChain.transfer(appContext!!, tokenFlow.value, fee, sendAmountFlow.value, toAddress, isSwap = true)
        }
        observable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ result ->
            loadingFlow.value = false
            // A successful result clears errorFlow, so a message from an earlier attempt
            // disappears.
            errorFlow.value = if (!result.success) result.errorMessage else ""
        }, { error ->
            loadingFlow.value = false
            LogUtil.e(tag, "error transfer check: " + error?.message)
            AppLogger.showToastMessage(this, error?.message)
        })?.let { disposables.add(it) }
    }

    /**
     * Clears the per-order display state. Because feeFlow becomes "", confirmClick stays blocked
     * until a new fee is computed.
     */
    fun resetAll() {
        resetFlow.value = false
        isDexFlow.value = false
        txDataFlow.value = ""
        feeFlow.value = ""
        legalFeeFlow.value = ""
        gasLimitFlow.value = "0"
        gasPriceFlow.value = "0"
        errorFlow.value = ""
    }

    /**
     * Starts a confirmation. It stores the context, token and amount, creates the chain service,
     * checks both receive addresses, and posts the order. On success it extracts the
     * chain-specific tx data and starts fee estimation. slippageNum, when given, is converted from
     * a percentage before it goes into the body; null is sent as null.
     */
    fun createSwapOrder(
        context: Context,
        fromAmount: String,
        fromCoin: TokenItem,
        toCoin: TokenItem,
        swapQuoteData: SwapQuoteData,
        slippageNum: String? = null
    ) {
        loadingFlow.value = true
        appContext = context
        tokenFlow.value = fromCoin
        // Must come after tokenFlow is set, because initFeeStyle builds the chain service from the
        // current token.
        initFeeStyle()
        keyFlow.value = false
        isDexFlow.value = swapQuoteData.quote.isDex
        sendAmountFlow.value = fromAmount
        val exchanger = swapQuoteData.exchanger.id
        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin(fromCoin.type)
        val toAddress = StoredKeyUtil.getReceiptAddressByCoin(toCoin.type)
        // Both wallet addresses are required. Without them the order is never posted and the
        // screen shows the address error.
        if (AppLogger.isBlankOrNull(fromAddress) || AppLogger.isBlankOrNull(toAddress)) {
            errorFlow.value = context.getString(R.string.get_address_failed)
            loadingFlow.value = false
            keyFlow.value = false
            return
        }
        val formattedSlippage = slippageNum?.let { NumberUtils.convertFromPercentage(it) }
        val body = CreateOrderBody(
            exchanger,
            SwapTokenUtil.getSwapCoin(fromCoin),
            SwapTokenUtil.getSwapCoin(toCoin),
            fromAmount,
            fromAddress,
            toAddress,
            formattedSlippage
        )
        viewModelScope.launch {
            try {
                val order = WalletApi2.getApi().createSwapOrder(body).requireData()
                LogUtil.d(tag, "创建兑换订单: $order")
                swapOrderFlow.value = order
                // Picks the payload field by source chain. If the chosen field is null, txDataFlow
                // keeps whatever value it already held, and only a null txData resets it to "".
                if (order.txData != null) {
                    if (CoinConfig.EVM_COINS.contains(fromCoin.type)) {
                        order.txData.data?.let {
                            txDataFlow.value = it
                        }
                        order.gasLimit?.let {
                            updateGasLimit(it)
                        }
                    } else if (fromCoin.type == "SOL") {
                        // SOL orders keep all three parts in one space-separated string.
                        txDataFlow.value = "${order.txData.signer} ${order.txData.tx} ${order.txData.solanaTx}"
                    } else if (fromCoin.type == "APT") {
                        order.txData.function?.let {
                            txDataFlow.value = it
                        }
                    } else {
                        order.txData.data?.let {
                            txDataFlow.value = it
                        }
                    }
                } else {
                    txDataFlow.value = ""
                }
                keyFlow.value = true
                // Fee estimation starts only after swapOrderFlow holds the order, because
                // fetchTokenFees needs its platformAddr.
                fetchTokenFees()
            } catch (e: ApiException) {
                e.printStackTrace()
                AppLogger.showToastMessage(this, e.message)
                loadingFlow.value = false
                keyFlow.value = false
            }
        }
    }

    /**
     * Gas path for native EVM coins. It fetches the gas info, stores the average price after
     * converting it with 9 decimals, and stores limit_min as the limit except for DEX orders.
     * recalcFee then produces the fee. A failure shows the message and stops loading.
     */
    fun fetchGasInfoV2() {
        val coinType = tokenFlow.value.type.lowercase()
        viewModelScope.launch {
            try {
                val estimateEthGasInfoV2 = CardanoApi.api.getEthGasV2Suspend(coinType).requireData()
                LogUtil.d(tag, "fetchGasInfoV2: $estimateEthGasInfoV2")
                gasInfo = estimateEthGasInfoV2
                val gasPriceWei = estimateEthGasInfoV2.average
                val gasLimit = estimateEthGasInfoV2.limit_min
                val gasPriceDes = BigDecimalUtil.parseCoin2Decimal(gasPriceWei, 9)
                gasPriceFlow.value = gasPriceDes
                if (!isDexFlow.value) {
                    gasLimitFlow.value = gasLimit
                }
                recalcFee()
            } catch (e: ApiException) {
                errorFlow.value = e.message
                AppLogger.showToastMessage(this, e.message)
                loadingFlow.value = false
            }
        }
    }

    /**
     * Chooses the fee path for the source coin. Native EVM coins use fetchGasInfoV2 and EVM tokens
     * use fetchGasFees. BTC uses fetchBtcFees and the other UTXO chains use fetchUtxoFees. Every
     * other chain calls getFee directly. It returns without doing anything until the order has a
     * platformAddr and the token has both a type and a symbol.
     */
    fun fetchTokenFees() {
        if (AppLogger.isBlankOrNull(swapOrderFlow.value.platformAddr)) return
        if (
            AppLogger.isBlankOrNull(tokenFlow.value.type)
            || AppLogger.isBlankOrNull(tokenFlow.value.symbol)
        ) return
        val fromCoin = tokenFlow.value
        LogUtil.d(tag, "fromCoin = $fromCoin")
        val address = swapOrderFlow.value.platformAddr
        if (CoinUtil.isETHorETC(fromCoin) || CoinUtil.isBSC(fromCoin) || CoinUtil.isCET(fromCoin) || CoinUtil.isMATIC(fromCoin) || CoinUtil.isAVAX(fromCoin) || CoinUtil.isARB(fromCoin) || CoinUtil.isOP(fromCoin) || CoinUtil.isBASE(fromCoin) || CoinUtil.isFTM(fromCoin) || CoinUtil.isMERL(fromCoin) || CoinUtil.isSonic(fromCoin)) {
            fetchGasInfoV2()
        } else if (CoinUtil.isEthToken(fromCoin) || CoinUtil.isETCToken(fromCoin) || CoinUtil.isARBToken(fromCoin) || CoinUtil.isOPToken(fromCoin) || CoinUtil.isBASEToken(fromCoin) || CoinUtil.isBSCToken(fromCoin) || CoinUtil.isCEToken(fromCoin) || CoinUtil.isMATICToken(fromCoin) || CoinUtil.isAVAXToken(fromCoin) || CoinUtil.isFTMToken(fromCoin) || CoinUtil.isMERLToken(fromCoin) || CoinUtil.isSonicToken(fromCoin)) {
            fetchGasFees(address)
        } else if (CoinUtil.isBlockchainOfBitcoin(fromCoin) || CoinUtil.isBlockchainOfZEN(fromCoin) || CoinUtil.isBlockchainOfHNS(fromCoin) || CoinUtil.isBlockchainOfDCR(fromCoin) || CoinUtil.isBlockchainOfZEC(fromCoin) || CoinUtil.isCKB(fromCoin)) {
            if (CoinUtil.isBTC(fromCoin)) {
                fetchBtcFees(address)
                return
            }
            fetchUtxoFees(address)
        } else {
            // Only TRX, TRX tokens, ADA and KAS send the recipient and amount to getFee; every
            // other chain sends an empty object.
            val jsonObject = if (CoinUtil.isTRX(fromCoin) || CoinUtil.isTRXToken(fromCoin) || CoinUtil.isADA(fromCoin) || CoinUtil.isKAS(fromCoin)) {
                JsonObject().apply {
                    addProperty("toAddress", address)
                    addProperty("inputAmount", sendAmountFlow.value)
                }
            } else {
                JsonObject()
            }
            checkAndFetchUtxoFees(
                address,
                jsonObject
            )
        }
    }

    // Token transfers: gas price and estimated gas limit are requested together and combined
    @SuppressLint("CheckResult")
    private fun fetchGasFees(address: String) {
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val coinType = tokenFlow.value.type.lowercase()
        // The token decimals come first, so the amount can be turned into the smallest-unit value
        // that the transfer call data needs. Without a chainService the chain stops here.
        chainService?.getDecimals(tokenFlow.value)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.flatMap { decimals ->
                val sendAmountCoin = BigDecimalUtil.parseDecimal2Coin(sendAmountFlow.value, decimals)
                // Gas is estimated for a token transfer call to the platform address, aimed at the
                // token's contract address with a native value of "0".
                val transferData = TxDataBuilder.buildTransferData(address, sendAmountCoin)
                val estimateObservable = chainApi.estimateEthereumGas(
                    coinType,
                    TxDataBuilder.buildCallParams(tokenFlow.value.address, transferData, "0")
                ).subscribeOn(Schedulers.io())
                val gasInfoObservable = chainApi.getEthGasV2(coinType).subscribeOn(Schedulers.io())
                // zip emits only when both responses are back. A nonzero code in either one
                // throws, with the gas-info error taking precedence, and the throw sends the flow
                // to the error handler below.
                Observable.zip(gasInfoObservable, estimateObservable) { t1: HttpResult<EthGasInfoV2>, t2: HttpResult<EstimateEthereumGasInfo> ->
                    if (t1.code == 0 && t2.code == 0) {
                        Pair(t1.data, t2.data)
                    } else if (t1.code != 0) {
                        throw IllegalArgumentException(t1.message)
                    } else {
                        throw IllegalArgumentException(t2.message)
                    }
                }
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { pair ->
                    val ethGasInfo = pair.first
                    // The estimate's gas_limit becomes the token limit, with "60000" used when the
                    // estimate returns none.
                    ethGasInfo.token_limit = pair.second.gas_limit ?: "60000"
                    LogUtil.d(tag, "fetchGasInfo = $ethGasInfo")
                    gasInfo = ethGasInfo
                    val gwei = BigDecimalUtil.parseCoin2Decimal(ethGasInfo.average, 9)
                    updateGasPrice(gwei)
                    // DEX orders keep the gas limit supplied with the order.
                    if (!isDexFlow.value) {
                        updateGasLimit(ethGasInfo.token_limit)
                    }
                    recalcFee()
                },
                { error ->
                    loadingFlow.value = false
                    ToastUtil.show(error.message)
                    LogUtil.e(tag, "Error fetching gas info: " + error.message)
                }
            )?.let { disposables.add(it) }
    }

    /**
     * Builds the extra signing parameters for the source chain. UTXO chains send perByteFee; EVM
     * coins and tokens send gasPrice and gasLimit, plus txData for DEX orders. Solana sends txData
     * only for DEX orders. XRP, TON, FET and SEI send the order's memo, and any other chain gets
     * an empty object.
     */
    fun buildFeeParams(): JsonObject {
        val fromCoin = tokenFlow.value
        val jsonObject = JsonObject()
        when {
            CoinUtil.isBlockchainOfBitcoin(fromCoin) || CoinUtil.isBlockchainOfZEN(fromCoin) || CoinUtil.isBlockchainOfHNS(fromCoin) || CoinUtil.isBlockchainOfDCR(fromCoin) || CoinUtil.isBlockchainOfZEC(fromCoin) || CoinUtil.isCKB(fromCoin) -> jsonObject.addProperty("perByteFee", feePerByteFlow.value)
            CoinUtil.isETHorETC(fromCoin) || CoinUtil.isARB(fromCoin) || CoinUtil.isOP(fromCoin) || CoinUtil.isBASE(fromCoin) || CoinUtil.isBSC(fromCoin) || CoinUtil.isFTM(fromCoin) || CoinUtil.isCET(fromCoin) || CoinUtil.isMATIC(fromCoin) || CoinUtil.isAVAX(fromCoin) || CoinUtil.isMERL(fromCoin) || CoinUtil.isAVAXToken(fromCoin) || CoinUtil.isETHorETCToken(fromCoin) || CoinUtil.isARBToken(fromCoin) || CoinUtil.isOPToken(fromCoin) || CoinUtil.isBASEToken(fromCoin) || CoinUtil.isBSCToken(fromCoin) || CoinUtil.isCEToken(fromCoin) || CoinUtil.isFTMToken(fromCoin) || CoinUtil.isMATICToken(fromCoin) || CoinUtil.isMERLToken(fromCoin) || CoinUtil.isSonic(fromCoin) || CoinUtil.isSonicToken(fromCoin) -> {
                jsonObject.addProperty("gasPrice", gasPriceFlow.value)
                jsonObject.addProperty("gasLimit", gasLimitFlow.value)
                if (isDexFlow.value) {
                    jsonObject.addProperty("txData", txDataFlow.value)
                }
            }
            CoinUtil.isSOLANA(fromCoin) || CoinUtil.isSOLANAToken(fromCoin) -> if (isDexFlow.value) {
                jsonObject.addProperty("txData", txDataFlow.value)
            }
            CoinUtil.isXRP(fromCoin) || CoinUtil.isTON(fromCoin) || CoinUtil.isTONToken(fromCoin) || CoinUtil.isFET(fromCoin) || CoinUtil.isSEI(fromCoin) -> jsonObject.addProperty("memo", swapOrderFlow.value.memo)
        }
        return jsonObject
    }

    /**
     * Clears errorFlow, so a message produced under the previous mode does not linger until the
     * next transfer result.
     */
    fun setTransferAll(transferAll: Boolean) {
        transferAllFlow.value = transferAll
        errorFlow.value = ""
    }

    @SuppressLint("CheckResult")
    fun signAndSend(pwd: String) {
        loadingFlow.value = true
        val feeParams = buildFeeParams()
        // True unless the coin is Solana or a Solana token and the order is a DEX order.
        if (!(CoinUtil.isSOLANA(tokenFlow.value) || CoinUtil.isSOLANAToken(tokenFlow.value)) || !isDexFlow.value) {
            val ichain = chainService ?: return
            ichain.signTransaction(
                isDexFlow.value,
                tokenFlow.value,
                pwd,
                swapOrderFlow.value.platformAddr,
                sendAmountFlow.value,
                feeFlow.value,
                "",
                params = feeParams,
                scope = viewModelScope
            )
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    { sendTxResponse ->
                        LogUtil.d(tag, "signTransaction SendTxResponse = $sendTxResponse")
                        loadingFlow.value = false
                        submitSwapOrderHash(sendTxResponse.tx_id)
                    },
                    { error ->
                        AppLogger.showToastMessage(this, error.message)
                        LogUtil.e(tag, error.message)
                        loadingFlow.value = false
                    }
                )
        } else {
            // Solana DEX orders: sign the order instructions first, then send the raw transaction
            val chain = SolanaChain()
            val signer = swapOrderFlow.value.txData?.signer
            // The order's instruction list is converted into Solana instructions and signed with
            // the order's signer.
            val instructions = swapOrderFlow.value.txData?.tx?.map {
                it.toSolanaTransactionInstruction()
            } as MutableList<SolanaTransactionInstruction>
            val solData = SolanaChain.SOLData(signer, instructions)
            // Solana DEX orders are signed locally first with the password and the token address.
            // The raw result is then sent through the chain service as txRaw.
            chain.signData(pwd, tokenFlow.value.address, solData)
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    { txRaw ->
                        val txJson = JsonObject()
                        txJson.addProperty("txRaw", txRaw)
                        // isDex is passed as true with only txRaw in the params, so the chain
                        // service sends the already signed transaction.
                        chainService?.signTransaction(
                            true,
                            tokenFlow.value,
                            pwd,
                            swapOrderFlow.value.platformAddr,
                            sendAmountFlow.value,
                            feeFlow.value,
                            "",
                            params = txJson,
                            scope = viewModelScope
                        )
                            ?.subscribeOn(Schedulers.io())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(
                                { sendTxResponse ->
                                    LogUtil.d(tag, "signTransaction SendTxResponse = $sendTxResponse")
                                    loadingFlow.value = false
                                    submitSwapOrderHash(sendTxResponse.tx_id)
                                },
                                { error ->
                                    AppLogger.showToastMessage(this, error.message)
                                    loadingFlow.value = false
                                }
                            )
                    },
                    { error ->
                        AppLogger.showToastMessage(this, error.message)
                        loadingFlow.value = false
                    }
                )
        }
    }

    /**
     * Final gate before signing. It needs an order id, a platform address and a fee, plus the
     * chain-specific data: a per-byte rate for UTXO chains, and tx data for Solana DEX orders. Any
     * failed check returns without a message. After that, authentication runs and its result goes
     * to signAndSend.
     */
    fun confirmClick(activity: FragmentActivity) {
        LogUtil.d(tag, "confirmClick: orderId = ${swapOrderFlow.value.orderId}  platformAddr = ${swapOrderFlow.value.platformAddr} _feeFlow = ${feeFlow.value} ")
        if (AppLogger.isBlankOrNull(swapOrderFlow.value.orderId)) return
        if (AppLogger.isBlankOrNull(swapOrderFlow.value.platformAddr) || AppLogger.isBlankOrNull(feeFlow.value)) return
        with(tokenFlow.value) {
            if (CoinUtil.isBlockchainOfBitcoin(this) || CoinUtil.isBlockchainOfZEN(this) || CoinUtil.isBlockchainOfHNS(this) || CoinUtil.isBlockchainOfDCR(this) || CoinUtil.isBlockchainOfZEC(this) || CoinUtil.isCKB(this)) {
                if (TextUtil.isEmpty(feePerByteFlow.value)) {
                    return
                }
            } else if (CoinUtil.isETHorETC(this) || CoinUtil.isARB(this) || CoinUtil.isOP(this) || CoinUtil.isBASE(this) || CoinUtil.isBSC(this) || CoinUtil.isFTM(this) || CoinUtil.isAVAX(this) || CoinUtil.isCET(this) || CoinUtil.isMATIC(this) || CoinUtil.isMERL(this) || CoinUtil.isETHorETCToken(this) || CoinUtil.isARBToken(this) || CoinUtil.isOPToken(this) || CoinUtil.isBASEToken(this) || CoinUtil.isBSCToken(this) || CoinUtil.isFTMToken(this) || CoinUtil.isAVAXToken(this) || CoinUtil.isCEToken(this) || CoinUtil.isMATICToken(this) || CoinUtil.isMERLToken(this) || CoinUtil.isSonic(this) || CoinUtil.isSonicToken(this)) {
                // Blocked only when gas is missing on a DEX order that also has no tx data
                if ((TextUtil.isEmpty(gasPriceFlow.value) || TextUtil.isEmpty(gasLimitFlow.value)) && isDexFlow.value && TextUtil.isEmpty(txDataFlow.value)) {
                    return
                }
            } else if (CoinUtil.isSOLANA(this) || CoinUtil.isSOLANAToken(this)) {
                if (isDexFlow.value) {
                    if (TextUtil.isEmpty(txDataFlow.value)) {
                        return
                    }
                }
            }
        }
        // Authentication has three outcomes: falling back to password shows the auth dialog, an
        // invalidated key shows the password dialog, and a result passes the password on to
        // signing.
        BiometricUtils.authenticate(
            activity = activity,
            onUsePassword = { authDialogVisibleLive.value = true },
            onKeyPermanentlyInvalidated = { pwdDialogVisibleLive.value = true },
            onResult = { pwd -> signAndSend(pwd) }
        )
    }

    /**
     * Disposes the collected Rx subscriptions so their callbacks stop touching the flows, and
     * drops the stored context. viewModelScope coroutines are cancelled by the framework.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        appContext = null
        LogUtil.d(tag, "SwapConfirmViewModel: onCleared()")
    }
}
