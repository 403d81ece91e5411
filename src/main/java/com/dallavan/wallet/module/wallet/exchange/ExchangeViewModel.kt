/*
 * Drives a token swap screen: it loads the exchange config and quotes, chain status, record-dot
 * flags and token balances, and estimates the network fee that a swap from the current source
 * token would cost. requestFeeByChain picks a fee path from the source token's chain. Each path
 * packs chain-specific fee inputs into a JsonObject for requestServiceFee, which calls
 * TransactionService.estimateFee and, on success, fetchTransferFee, which checks the transfer and
 * reports through the updateFeeErrorUI callback. fromTokenItem and transferService are shared
 * state and change together in changeFromToken. Every request subscribes on the io scheduler and
 * delivers on the main thread, so LiveData values are set directly.
 */
package com.dallavan.wallet.module.wallet.exchange

import android.content.Context
import android.text.Editable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.exchange.ExchangeConfig
import com.dallavan.wallet.model.exchange.ExchangeInfo
import com.dallavan.wallet.model.exchange.ExchangeInfoBody
import com.dallavan.wallet.model.exchange.ExchangeRecordDot
import com.dallavan.wallet.model.response.transaction.ChainStatusData
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.bitcoin.BitcoinFeesV2
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.NetworkBoundResource
import com.walletconnect.CardanoApi
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2 as ExchangeApi
import com.walletconnect.TransactionService
import com.walletconnect.ChainTransferService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.BaseObserver
import com.walletconnect.TxDataBuilder
import java.lang.reflect.Type
import com.walletconnect.AppLogger

class ExchangeViewModel : ViewModel() {
    /**
     * Set to true only when loadExchangeInfo gets code 0, and nothing in this class sets it back
     * to false, so it stays true even after a later load clears exchangeInfo.
     */
    var infoLoaded = false
    /**
     * Cleared to null at the start of every loadExchangeInfo call and filled only on code 0, so
     * null means no quote has loaded yet, one is in flight, or the last load failed.
     */
    var exchangeInfo: ExchangeInfo? = null
    /**
     * Only changeFromToken writes this, and only after it has built a matching transferService;
     * the fee methods read it into a local when they start.
     */
    var fromTokenItem: TokenItem = TokenItem("ETH", "eth", "", "Ethereum")  //交易耗币币种
        private set
    /**
     * Overwritten with the config's defaultTo in loadExchangeConfig; both quote requests turn it
     * into the to_coin identifier.
     */
    var toTokenItem: TokenItem = TokenItem("ETH", "USDT", "0xdac17f958d2ee523a2206206994597c13d831ec7", "Tether USD")  //目标兑换币种
    var transferAllEnabled = false
    /**
     * Set only from a config response with code 0; loadExchangeInfo checks whether it is still
     * null to choose between an error callback and a toast.
     */
    val configLiveData = MutableLiveData<ExchangeConfig>()

    /**
     * Built for the initial source token and replaced only in changeFromToken, so estimateFee and
     * the transfer checks always use the service created for fromTokenItem.
     */
    private var transferService: TransactionService = ChainTransferService.create(fromTokenItem)
    /**
     * Set only by fetchChainStatus, and only when the response code is 0.
     */
    val chainStatusLiveData = MutableLiveData<ChainStatusData>()
    /**
     * Set only by fetchExchangeRecordDot on code 0; failed requests leave the last value in place.
     */
    val recordDotLiveData = MutableLiveData<ExchangeRecordDot>()

    /**
     * Last step of every fee path, called by requestServiceFee with the estimated fee. The
     * callback gets (error message, fee): ("", fee) when the check passes, (message, "") when the
     * service rejects the transfer, and ("", "") on a request failure, which is the same pair
     * every other failure in this class sends.
     */
    private fun fetchTransferFee(
        context: Context,
        fee: String,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (String, String) -> Unit
    ) {
        val tokenItem = fromTokenItem
        (if (transferAll) {
            transferService.checkTransferAll(
                context, tokenItem, fee, amount, toAddress, JsonObject(), false)
        } else {
            transferService.checkAll(context, tokenItem, fee, amount, toAddress, JsonObject(), false)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChainErrorResult>(
                AppModule.provideApplication()
            ) {
                // A successful response can still carry a rejection, so success is checked before
                // the fee is passed on.
                override fun onSuccess(errorResult: ChainErrorResult) {
                    if (errorResult.success) {
                        updateFeeErrorUI("", fee)
                    } else {
                        updateFeeErrorUI(errorResult.errorMessage, "")
                    }
                }

                override fun onError(error: ApiException) {
                    updateFeeErrorUI("", "")
                }
            })
    }

    /**
     * Bitcoin path: takes the average rate from bitcoinFeesV2 as perByteFee and adds the address,
     * amounts and a transfer-all flag before estimating the fee.
     */
    private fun fetchBitcoinFees(
        context: Context,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (String, String) -> Unit
    ) {
        val tokenItem = fromTokenItem
        // Despite its name, this holds the lowercased chain type, and that is what the fee
        // endpoint receives.
        val uppercase = fromTokenItem.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .bitcoinFeesV2(uppercase)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<BitcoinFeesV2>>(
                AppModule.provideApplication()
            ) {
                override fun onError(responseThrowable: ApiException) {
                    updateFeeErrorUI("", "")
                }

                override fun onSuccess(data: HttpResult<BitcoinFeesV2>) {
                    // A non-zero code is reported the same way as a network failure, with both
                    // fields empty.
                    if (data.code != 0) {
                        updateFeeErrorUI("", "")
                        return
                    }
                    val feeData = data.data
                    val gasPrice = feeData.average
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("toAddress", toAddress)
                    jsonObject.addProperty("inputAmount", amount)
                    // totalAmount comes from the balance stored on the token item, so it is only
                    // as current as the last fetchTokenBalance on that same instance.
                    jsonObject.addProperty("totalAmount", tokenItem.balance)
                    jsonObject.addProperty("perByteFee", gasPrice)
                    // This flag is worked out from the numbers alone: a balance of "0.5" and an
                    // amount of "0.5" compare as 0 and give true. The caller's transferAll
                    // parameter is passed on separately and only picks the check used later in
                    // fetchTransferFee.
                    jsonObject.addProperty(
                        "transferAll",
                        BigDecimalUtil.compare(tokenItem.balance, amount) == 0
                    )
                    requestServiceFee(
                        context, toAddress, amount, jsonObject, transferAll, updateFeeErrorUI
                    )
                }
            })
    }

    /**
     * Path for the other bitcoin-family chains and CKB: the response's min_fee goes through
     * BigDecimalUtil.div with "1000.0" and the result becomes perByteFee, with the same address,
     * amount and transfer-all fields as the Bitcoin path.
     */
    private fun fetchBlockchainFees(
        context: Context,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (String, String) -> Unit
    ) {
        val tokenItem = fromTokenItem
        val uppercase = fromTokenItem.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .getBitcoinFees(uppercase)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<BitcoinFeesData>>(
                AppModule.provideApplication()
            ) {
                override fun onError(responseThrowable: ApiException) {
                    updateFeeErrorUI("", "")
                }

                override fun onSuccess(data: HttpResult<BitcoinFeesData>) {
                    if (data.code != 0) {
                        updateFeeErrorUI("", "")
                        return
                    }
                    val rawGas = data.data
                    val minFee: String = rawGas.min_fee
                    val result: String =
                        BigDecimalUtil.div(0, 4, minFee, "1000.0")
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("inputAmount", amount)
                    jsonObject.addProperty("totalAmount", tokenItem.balance)
                    jsonObject.addProperty("perByteFee", result)
                    jsonObject.addProperty(
                        "transferAll",
                        (BigDecimalUtil.compare(tokenItem.balance, amount) == 0)
                    )
                    jsonObject.addProperty("toAddress", toAddress)
                    requestServiceFee(
                        context, toAddress, amount, jsonObject, transferAll, updateFeeErrorUI
                    )
                }
            })
    }

    /**
     * Every fee path ends up here. It sends the chain-specific JsonObject to estimateFee; on
     * success it chains into fetchTransferFee with result.fee, and otherwise it reports the
     * service's error message with an empty fee.
     */
    private fun requestServiceFee(
        context: Context,
        toAddress: String,
        amount: String,
        jsonObject: JsonObject,
        transferAll: Boolean,
        updateFeeErrorUI: (String, String) -> Unit
    ) {
        val tokenItem = fromTokenItem
        transferService.estimateFee(context, tokenItem, jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FeeResult>(
                AppModule.provideApplication()
            ) {
                override fun onSuccess(result: FeeResult) {
                    if (result.success) {
                        fetchTransferFee(
                            context,
                            result.fee,
                            toAddress,
                            amount,
                            transferAll,
                            updateFeeErrorUI
                        )
                    } else {
                        // A failed estimate reports the message from result.error, so a failed
                        // FeeResult is expected to carry that error object.
                        updateFeeErrorUI(result.error.errorMessage, "")
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    updateFeeErrorUI("", "")
                }
            })
    }

    /**
     * Path for the native coin of the EVM-style chains: uses the average gas price and limit_min
     * from getEthGasV2. Unlike the Bitcoin paths, it puts no address or amount into the
     * JsonObject.
     */
    private fun fetchEthGasFees(
        context: Context,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (String, String) -> Unit
    ) {
        val uppercase = fromTokenItem.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .getEthGasV2(
                uppercase
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<EthGasInfoV2>>(
                AppModule.provideApplication()
            ) {
                override fun onSuccess(data: HttpResult<EthGasInfoV2>) {
                    if (data.code != 0) {
                        updateFeeErrorUI("", "")
                        return
                    }
                    val gasPriceInfo = data.data
                    val gasPrice = gasPriceInfo.average as String
                    val gasLimit: String = gasPriceInfo.limit_min
                    val jsonObject = JsonObject()
                    // The price is converted with 9 decimals before it is sent as gasPrice.
                    val coin2Decimal = BigDecimalUtil.parseCoin2Decimal(gasPrice, 9)
                    jsonObject.addProperty("gasPrice", coin2Decimal)
                    jsonObject.addProperty("gasLimit", gasLimit)
                    requestServiceFee(
                        context, toAddress, amount, jsonObject, transferAll, updateFeeErrorUI
                    )
                }

                override fun onError(responseThrowable: ApiException) {
                    updateFeeErrorUI("", "")
                }
            })
    }

    /**
     * Token path: the gas limit comes from an estimate of the actual token transfer, while the
     * price comes from getEthGasV2. The two requests run together and both must return code 0
     * before a fee is estimated.
     */
    private fun fetchTokenGasFees(
        context: Context,
        toAddress: String,
        amount: String,
        transferAll: Boolean,
        updateFeeErrorUI: (String, String) -> Unit
    ) {
        val tokenItem = fromTokenItem
        val chainService = ServiceLocator.createService(CardanoApi::class.java)
        val uppercase = fromTokenItem.type.lowercase()
        // getGasLimit emits an Int that the flatMap uses as the token's decimals when it converts
        // the amount to the smallest unit.
        transferService.getGasLimit(tokenItem)
            .flatMap<Pair<EthGasInfoV2, EstimateEthereumGasInfo>> { decimals: Int ->
                val sendAmountCoin =
                    BigDecimalUtil.parseDecimal2Coin(amount, decimals)
                // Builds call data for a transfer of the converted amount to toAddress, then a
                // transaction aimed at the token contract address with a value of "0", so only gas
                // is estimated.
                val sendAmount = TxDataBuilder.encodeErc20Transfer(toAddress, sendAmountCoin)
                val tokenParams = TxDataBuilder.buildTransactionObject(tokenItem.address, sendAmount, "0")
                val estimateGas = chainService.estimateEthereumGas(uppercase, tokenParams)
                // zip waits for both responses. An exception thrown in the combiner ends the
                // stream and reaches onError, which reports ("", "").
                Observable.zip(
                    chainService.getEthGasV2(uppercase),
                    estimateGas
                ) { data: HttpResult<EthGasInfoV2>, gasData: HttpResult<EstimateEthereumGasInfo> ->
                    if (data.code == 0 && gasData.code == 0) {
                        Pair(data.data, gasData.data)
                    } else if (data.code != 0) {
                        throw IllegalArgumentException(data.message)
                    } else {
                        throw IllegalArgumentException(gasData.message)
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Pair<EthGasInfoV2, EstimateEthereumGasInfo>>(
                AppModule.provideApplication()
            ) {
                override fun onSuccess(data: Pair<EthGasInfoV2, EstimateEthereumGasInfo>) {
                    val gasPriceInfo = data.first
                    val gasInfo = data.second
                    // without an estimated limit the token transfer uses a fixed gas limit
                    val gasLimit: String = gasInfo.gas_limit ?: "60000"
                    // The estimated limit is written back into token_limit and read out again on
                    // the next lines, so gasLimit always matches the value chosen above.
                    gasPriceInfo.token_limit = gasLimit
                    val gasPrice: String = gasPriceInfo.average
                    val geLimit: String = gasPriceInfo.token_limit
                    val jsonObject = JsonObject()
                    val coin2Decimal = BigDecimalUtil.parseCoin2Decimal(gasPrice, 9)
                    jsonObject.addProperty("gasPrice", coin2Decimal)
                    jsonObject.addProperty("gasLimit", geLimit)
                    requestServiceFee(
                        context, toAddress, amount, jsonObject, transferAll, updateFeeErrorUI
                    )
                }

                override fun onError(responseThrowable: ApiException) {
                    updateFeeErrorUI("", "")
                }
            })
    }

    /**
     * Ignores tokens with an empty type. The service is created before the field is assigned, so
     * if create throws, both fromTokenItem and transferService keep their old values and stay in
     * step.
     */
    fun changeFromToken(from: TokenItem) {
        if (TextUtil.isEmpty(from.type)) {
            return
        }
        try {
            transferService = ChainTransferService.create(from)
            this.fromTokenItem = from
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Edits the Editable in place as the user types. The fraction is limited to the smaller of max
     * and 8 digits. All checks read rawString, the text as it was before any deletion in this
     * call.
     */
    fun limitDecimalInput(s: Editable?, max: Int) {
        var decimal = max
        if (decimal > 8) {
            //交易所默认是8 位精度
            decimal = 8
        }
        try {
            val rawString = s.toString()
            // A leading "." is removed, so ".5" becomes "5".
            if (rawString.startsWith(".")) {
                s?.delete(0, 1)
            }
            // A leading zero that is not followed by "." cuts the text down to "0": "007" deletes
            // from 1 to 3 and leaves "0", while "0.7" is kept.
            if (rawString.length > 1) {
                if (rawString.startsWith("0")) {
                    if ("." != rawString[1].toString()) {
                        s?.delete(1, rawString.length)
                    }
                }
            }
            // Only the last character is removed when the fraction is too long: with a limit of 2,
            // "1.234" has a fraction of "234" (3 > 2) and becomes "1.23".
            val index = rawString.indexOf(".")
            if (index != -1) {
                if ((index + 1) < rawString.length) {
                    val fixStr = rawString.substring(index + 1)
                    if (fixStr.length > decimal) {
                        s?.delete(rawString.length - 1, rawString.length)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Entry point for fee estimation. It sets a fixed placeholder recipient address for BTC, ADA,
     * CKB and TRX, leaves it empty for other tokens, and sends the request down one chain-specific
     * path. All results come back through updateFeeErrorUI as (error message, fee).
     */
    fun requestFeeByChain(
        context: Context,
        amount: String,
        transferAll: Boolean = false,
        updateFeeErrorUI: (String, String) -> Unit
    ) {
        val fromToken = fromTokenItem
        var toAddress = ""

        //由于交易所只是进行资产兑换  只需手续费获取使用 随意填写一个地址即可
        when {
            CoinUtil.isBTC(fromToken) ->{
                toAddress = "1FGRdbPWNzFuwEQ9o1gVXqU4b1Hp6adpZM"
            }
            CoinUtil.isADA(fromToken) ->{
                toAddress = "DdzFFzCqrhssZMLbVLorBrwGA7VGLxKXfn2rZK5hfh6EVSZWQRhjJgrXK3ecxxQYbXX5d7E5fLQNMm9fPNJDzEF4vMqSXqw1ZfD3Th2d"
            }
            CoinUtil.isCKB(fromToken) ->{
                toAddress = "ckb1qzda0cr08m85hc8jlnfp3zer7xulejywt49kt2rr0vthywaa50xwsq03xrwqrkhjnxzurds8ev9p2vlqk00uzrcd0v8kv"
            }
            CoinUtil.isTRX(fromToken) ->{
                toAddress = "TSza7Ke7TM3AYfuvGDJZdxCiG4CctBkn14"
            }
        }

        when {
            // The conditions are checked in order and the first match wins, so native coins are
            // matched before their tokens and never reach the token path.
            CoinUtil.isETHorETC(fromToken) || CoinUtil.isHT(fromToken) || CoinUtil.isARB(fromToken) || CoinUtil.isOP(fromToken) ||
                    CoinUtil.isBASE(fromToken) || CoinUtil.isBSC(fromToken) || CoinUtil.isCET(fromToken) ||
                    CoinUtil.isMATIC(fromToken) || CoinUtil.isAVAX(fromToken) || CoinUtil.isFTM(fromToken) || CoinUtil.isMERL(fromToken) -> {
                // ETH and chains only fee
                fetchEthGasFees(context, toAddress, amount, transferAll, updateFeeErrorUI)
            }
            CoinUtil.isEthToken(fromToken) || CoinUtil.isETCToken(fromToken) || CoinUtil.isHTToken(fromToken) || CoinUtil.isARBToken(fromToken) ||
                    CoinUtil.isOPToken(fromToken) || CoinUtil.isBASEToken(fromToken) || CoinUtil.isBSCToken(fromToken) || CoinUtil.isCEToken(fromToken) ||
                    CoinUtil.isMATICToken(fromToken) || CoinUtil.isAVAXToken(fromToken) || CoinUtil.isFTMToken(fromToken)|| CoinUtil.isMERLToken(fromToken) -> {
                // All chain tokens
                fetchTokenGasFees(context, toAddress, amount, transferAll, updateFeeErrorUI)
            }
            // Bitcoin-family chains split here: BTC itself uses the V2 per-byte rate, and the
            // others use the min_fee path.
            CoinUtil.isBlockchainOfBitcoin(fromToken) || CoinUtil.isBlockchainOfZEN(fromToken) || CoinUtil.isBlockchainOfHNS(fromToken) || CoinUtil.isBlockchainOfDCR(fromToken) || CoinUtil.isBlockchainOfZEC(fromToken) -> {
                // Bitcoin Series
                if (CoinUtil.isBTC(fromToken)) {
                    fetchBitcoinFees(context, toAddress, amount, transferAll, updateFeeErrorUI)
                } else {
                    fetchBlockchainFees(context, toAddress, amount, transferAll, updateFeeErrorUI)
                }
            }
            // CKB uses the same min_fee path as the non-BTC bitcoin-family chains.
            CoinUtil.isCKB(fromToken) -> {
                fetchBlockchainFees(context, toAddress, amount, transferAll, updateFeeErrorUI)
            }
            // These chains need no fee lookup of their own; the address and amount go straight to
            // estimateFee.
            CoinUtil.isTRX(fromToken) || CoinUtil.isTRXToken(fromToken) || CoinUtil.isADA(fromToken) -> {
                //TRX or ADA
                val jsonObject = JsonObject().apply {
                    addProperty("toAddress", toAddress)
                    addProperty("inputAmount", amount)
                }
                requestServiceFee(context, toAddress, amount, jsonObject, transferAll, updateFeeErrorUI)
            }
            else -> {
                // Any other chain estimates with an empty JsonObject, so estimateFee gets no
                // address or amount.
                requestServiceFee(context, toAddress, amount, JsonObject(), transferAll, updateFeeErrorUI)
            }
        }
    }



    /**
     * A null token is ignored. A response with a non-zero code is dropped without a log, and
     * request errors are only logged.
     */
    fun fetchChainStatus(mTokenItem: TokenItem?) {
        if (mTokenItem == null) return
        ServiceLocator.createService(
            CardanoApi::class.java
        ).getChainStatus(mTokenItem.type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<ChainStatusData>>(
                AppModule.provideApplication()
            ) {
                override fun onSuccess(result: HttpResult<ChainStatusData>) {
                    if (result.code == 0) {
                        chainStatusLiveData.value = result.data
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.logError(this, responseThrowable?.message)
                }
            })
    }


    /**
     * A mnemonic wallet sends an empty wallet coin, and any other wallet sends its single coin. On
     * code 0 both tokens and the config are set before loadExchangeInfo(true) runs, because that
     * call builds its request from the tokens. The callback is used only for errors.
     */
    fun loadExchangeConfig(coinType: String, address: String, callback: HttpCallback) {
        val coinTypeNew = if (StoredKeyUtil.isMnemonic()) "" else StoredKeyUtil.getSingleWalletCoin()
        object : NetworkBoundResource<HttpResult<ExchangeConfig>>() {
            // Returns false to NetworkBoundResource for this request; createCall and getType
            // supply the request and its full response type.
            override fun isWidRelated(): Boolean = false

            override fun createCall(): Observable<HttpResult<ExchangeConfig>> {
                return ServiceLocator.createService(
                    ExchangeApi::class.java
                ).getExchangeConfig(coinTypeNew,coinType,address)
            }

            // An anonymous TypeToken subclass keeps the generic HttpResult<ExchangeConfig> type,
            // which would otherwise be erased at runtime.
            override fun getType(): Type = object : TypeToken<HttpResult<ExchangeConfig>>() {}.getType()
        }.asObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<ExchangeConfig>>(
                AppModule.provideApplication()
            ) {
                override fun onError(responseThrowable: ApiException) {
                    callback.error()
                }

                override fun onSuccess(result: HttpResult<ExchangeConfig>) {
                    if (result.code == 0) {
                        // changeFromToken skips a defaultFrom with an empty type, so the old
                        // source token can stay while toTokenItem is still replaced.
                        changeFromToken(result.data.defaultFrom)
                        toTokenItem = result.data.defaultTo
                        configLiveData.value = result.data
                        loadExchangeInfo(true)
                    } else {
                        callback.error()
                    }
                }
            })
    }

    /**
     * Asks for a quote for the entered amounts. The block gets every response whatever its code,
     * so the caller must check code. On a request error only a toast is shown and the block is not
     * called.
     */
    fun queryExchangeInfo(
        queryFromAmount: String, queryToAmount: String,
        block: (HttpResult<ExchangeInfo>) -> Unit
    ) {
        ServiceLocator.createService(
            ExchangeApi::class.java
        )
            .getExchangeInfo(
                ExchangeInfoBody(
                    from_coin = CoinUtil.createCoinIdentify(fromTokenItem),
                    to_coin = CoinUtil.createCoinIdentify(toTokenItem),
                    from_amt = queryFromAmount,
                    to_amt = queryToAmount
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<ExchangeInfo>>(
                AppModule.provideApplication()
            ) {
                override fun onSuccess(result: HttpResult<ExchangeInfo>) {
                    block(result)
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                }
            })
    }

    /**
     * Fetches the record-dot flags; only a code 0 response is published, and request errors are
     * ignored.
     */
    fun fetchExchangeRecordDot() {
        ServiceLocator.createService(
            ExchangeApi::class.java
        ).getExchangeRecordDot()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<ExchangeRecordDot>>(
                AppModule.provideApplication()
            ) {
                override fun onSuccess(result: HttpResult<ExchangeRecordDot>) {
                    if (result.code == 0) {
                        recordDotLiveData.value = result.data
                    }
                }

                // Errors leave recordDotLiveData as it was.
                override fun onError(responseThrowable: ApiException) {

                }
            })
    }


    /**
     * Loads the quote for the current pair with empty amounts. A non-null callback gets exactly
     * one of error or finish: error only when errorWhenNoConfig is true and no config has loaded
     * yet, and finish otherwise, after a toast if the load failed.
     */
    fun loadExchangeInfo(errorWhenNoConfig: Boolean, callback: HttpCallback? = null) {
        // Cleared first so that a quote for the previous pair cannot be read while this request is
        // in flight.
        this.exchangeInfo = null
        ServiceLocator.createService(
            ExchangeApi::class.java
        )
            .getExchangeInfo(
                ExchangeInfoBody(
                    from_coin = CoinUtil.createCoinIdentify(fromTokenItem),
                    to_coin = CoinUtil.createCoinIdentify(toTokenItem),
                    from_amt = "",
                    to_amt = ""
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<ExchangeInfo>>(
                AppModule.provideApplication()
            ) {
                override fun onSuccess(result: HttpResult<ExchangeInfo>) {
                    if (result.code == 0) {
                        exchangeInfo = result.data
                        infoLoaded = true
                    } else {
                        if (errorWhenNoConfig && configLiveData.value == null) {
                            callback?.error()
                            // Returns early so that finish is not called after error.
                            return
                        }
                        AppLogger.showToast(this, result.message)
                    }
                    callback?.finish()
                }

                override fun onError(error: ApiException) {
                    if (errorWhenNoConfig && configLiveData.value == null) {
                        callback?.error()
                    } else {
                        AppLogger.showToast(this, error.message)
                        callback?.finish()
                    }
                }
            })
    }

    /**
     * Loads the balance from a URL built for the token and reads it with
     * TxDataBuilder.getTokenBalance. It writes the balance onto the passed tokenItem before
     * calling the block, so if that item is fromTokenItem, the fee paths' totalAmount uses the new
     * value.
     */
    fun fetchTokenBalance(tokenItem: TokenItem, block: (String) -> Unit) {
        ServiceLocator.createService(
            CardanoApi::class.java
        ).getJsonByUrl(TokenUrlBuilder.getBalanceUrl(tokenItem))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<JsonObject>>(
                AppModule.provideApplication()
            ) {
                override fun onSuccess(jsonObjectHttpResult: HttpResult<JsonObject>) {
                    if (jsonObjectHttpResult.code == 0) {
                        val result = jsonObjectHttpResult.data
                        val balance = TxDataBuilder.getTokenBalance(tokenItem, result)
                        tokenItem.balance = balance
                        block(balance)
                    } else {
                        // A non-zero code only shows a toast; the block is not called and the
                        // stored balance is left as it was.
                        AppLogger.showToast(this, jsonObjectHttpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this, responseThrowable?.message)
                }
            })
    }
}
