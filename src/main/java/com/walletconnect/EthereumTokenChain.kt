/*
 * Validates, prices and sends ERC-20-style token transfers for EVM networks through the backend
 * API from ServiceLocator. The fee is computed locally from the caller's gas price and limit. The
 * two check methods fetch the native-coin balance and compare it with the fee. signTransaction
 * chains several requests: the token decimal, then the nonce and chain id with a gas estimate,
 * then local signing and broadcast. Each HttpResult with a non-zero code becomes an Observable
 * error carrying the server message, so subscribers see one failure path.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.modules.swap.bean.ContractTransactionsBody
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthereumNonceChainIdInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import io.reactivex.Observable

class EthereumTokenChain : ChainTransferService {

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        // Both values are read as strings and must be present, or the Gson calls fail before any
        // Observable exists.
        val gasPrice = jsonObject.get("gasPrice").asString
        val gasLimit = jsonObject.get("gasLimit").asString
        // The fee is gasLimit × gasPrice passed to parseCoin2Decimal with 9, the same exponent
        // getSignGasPrice uses for its gwei-to-wei step. For example, 21000 × 5 gives 105000
        // before that shift.
        val fee = BigDecimalUtil.formatCoinAmount(
            BigDecimalUtil.parseCoin2Decimal(
                BigDecimalUtil.mulNoScale(gasLimit, gasPrice), 9
            )
        )
        return Observable.just(FeeResult(fee))
    }

    override fun checkTransferAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        // The token balance is taken from the cached item, while the native balance used for the
        // fee check is fetched fresh below.
        val tokenBalance = tokenItem.balance
        val network = tokenItem.type.lowercase(Locale.ROOT)
        val observable = ServiceLocator.createService(CardanoApi::class.java)
            .getBalance(network)
            .flatMap {
                // Throwing inside flatMap turns a non-zero API code into onError instead of a
                // ChainErrorResult.
                if (it.code != 0) throw IllegalArgumentException(it.message)
                Observable.just(it.data)
            }
            .flatMap { coinBalance ->
                val ethBalance = coinBalance.balance
                // Checks run in a fixed order and only the first failure is reported: token amount
                // (code 1), native coin for the fee (code 7), then address format (code 5) only
                // when checkAddress is set. A default-constructed result means every check passed.
                val errorResult: ChainErrorResult = if (BigDecimalUtil.compare(tokenBalance, inputAmount) < 0) {
                    val insufficientBalance = provideResources.getString(R.string.insufficient_balance)
                    ChainErrorResult(1, insufficientBalance)
                } else if (BigDecimalUtil.compare(ethBalance, fee) < 0) {
                    val insufficientFee = provideResources.getString(R.string.insufficient_fee)
                    ChainErrorResult(7, insufficientFee)
                } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                    val addressInvalid = provideResources.getString(R.string.address_invalid)
                    ChainErrorResult(5, addressInvalid)
                } else {
                    ChainErrorResult()
                }
                Observable.just(errorResult)
            }
        return observable
    }

    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val tokenBalance = tokenItem.balance
        val network = tokenItem.type.lowercase(Locale.ROOT)
        val observable = ServiceLocator.createService(CardanoApi::class.java)
            .getBalance(network)
            .flatMap {
                if (it.code != 0) throw IllegalArgumentException(it.message)
                Observable.just(it.data)
            }
            .flatMap { coinBalance ->
                val ethBalance = coinBalance.balance
                // Same order and codes as checkTransferAll, so the two methods give identical
                // results for the same inputs.
                val errorResult: ChainErrorResult = if (BigDecimalUtil.compare(tokenBalance, inputAmount) < 0) {
                    val insufficientBalance = provideResources.getString(R.string.insufficient_balance)
                    ChainErrorResult(1, insufficientBalance)
                } else if (BigDecimalUtil.compare(ethBalance, fee) < 0) {
                    val insufficientFee = provideResources.getString(R.string.insufficient_fee)
                    ChainErrorResult(7, insufficientFee)
                } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                    val addressInvalid = provideResources.getString(R.string.address_invalid)
                    ChainErrorResult(5, addressInvalid)
                } else {
                    ChainErrorResult()
                }
                Observable.just(errorResult)
            }
        return observable
    }

    @SuppressLint("CheckResult")
    override fun signTransaction(
        isDex: Boolean,
        tokenItem: TokenItem,
        pwd: String,
        toAddress: String,
        inputAmount: String,
        fee: String,
        note: String,
        transferAll: Boolean,
        jsonObject: JsonObject,
        scope: CoroutineScope
    ): Observable<SendTxResponse> {
        // 输入的GasPrice gwei
        val inputGasPrice = jsonObject.get("gasPrice").asString ?: ""
        // 输入的GasLimit
        val inputGasLimit = jsonObject.get("gasLimit").asString ?: ""
        // 调用合约的extractData
        val txData = jsonObject.get("txData")?.asString ?: ""
        LogUtil.d("signTransaction", "inputGasPrice = ${inputGasPrice}")
        LogUtil.d("signTransaction", "inputGasLimit = ${inputGasLimit}")
        LogUtil.d("signTransaction", "txData = ${txData}")
        LogUtil.d("signTransaction", "fee = ${fee}")
        val type = tokenItem.type
        val network = type.lowercase(Locale.ROOT)
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)

        // 获取chainId和nonce
        val nonceObservable = chainApi.getEthNonce(network)
        // Fallback decimal count, overwritten by the value emitted from getGasLimit before any
        // amount is used.
        var decimal = 18
        // getGasLimit emits the token's decimal field, which is needed to turn the typed amount
        // into base units for the estimate.
        val result = getGasLimit(tokenItem)
            .flatMap {
                // 获取估算Gas
                decimal = it
                val amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal)
                val data = TxDataBuilder.encodeErc20Transfer(toAddress, amount)
                // The estimate always uses a plain transfer call to the token contract with zero
                // native value, even when a DEX payload is signed later.
                val estimateParams = TxDataBuilder.buildTransactionObject(tokenItem.address, data, "0")
                val estimateGas = chainApi.estimateEthereumGas(network, estimateParams)
                // zip waits for both the nonce/chain-id response and the gas estimate. If either
                // has a non-zero code, the nonce response's message is reported first.
                return@flatMap Observable.zip(nonceObservable, estimateGas)
                    { t1: HttpResult<EthereumNonceChainIdInfo>, t2: HttpResult<EstimateEthereumGasInfo> ->
                        if (t1.code != 0 || t2.code != 0) {
                            if (t1.code != 0) throw IllegalArgumentException(t1.message)
                            else throw IllegalArgumentException(t2.message)
                        }
                        return@zip Pair(t1.data, t2.data)
                    }
            }
            .flatMap {
                val nonceInfo = it.first
                // 估算的GasLimit
                val estGasLimit = it.second.gas_limit
                LogUtil.d("signTransaction", "estGasLimit = ${estGasLimit}")
                // 输入的gasLimit以估算的Gaslimit为准
                if (BigDecimalUtil.compare(inputGasLimit, estGasLimit) < 0) {
                    val app = AppModule.provideResources()
                    // The user's gas limit must be at least the estimate; a smaller value fails
                    // with a resource string formatted with the estimated limit, and nothing is
                    // signed.
                    val error = app.getString(2131886660, estGasLimit)
                    return@flatMap Observable.error(IllegalArgumentException(error))
                }
                val chainId = nonceInfo.chain_id
                val nonce = nonceInfo.nonce
                // The amount is recomputed here because the value from the first stage is local to
                // that lambda; decimal now holds the fetched count.
                val amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal)
                // 合约data，目前优先取api返回的data，如果没有取当前app组装的data
                val extractData = if (isDex && txData.isNotEmpty()) txData
                else TxDataBuilder.encodeErc20Transfer(toAddress, amount)
                LogUtil.d("signTransaction", "extractData = ${extractData}")
                LogUtil.d("signTransaction", "getSignGasPrice(inputGasPrice) = ${getSignGasPrice(inputGasPrice)}")
                LogUtil.d("signTransaction", "nonce = ${nonce}")
                // 签名
                SignUtil.sign4EthereumToken(
                    type,
                    pwd,
                    if (isDex) toAddress else tokenItem.address,
                    inputGasLimit,
                    getSignGasPrice(inputGasPrice),
                    chainId,
                    nonce,
                    extractData
                ).flatMap {
                    Observable.just(it.encoded)
                }
            }
            .flatMap {
                // The signed bytes are hex-encoded, with the true flag passed to Numeric, before
                // the sign result is validated.
                val txRaw = Numeric.toHexString(it.toByteArray(), true)
                LogUtil.d("EthereumTokenChain", "txRaw = ${txRaw}")
                if (SignUtil.checkSignResult(txRaw)) {
                    val requestData = JsonObject().apply {
                        addProperty("tx_raw", txRaw)
                        addProperty("note", note)
                    }
                    // Regular transfers send tx_raw plus the note. DEX transactions go to a
                    // separate endpoint whose body carries only the raw transaction, so the note
                    // is not sent.
                    if (!isDex) {
                        return@flatMap chainApi.sendTransaction(network, requestData)
                    } else {
                        val transactionsBody = ContractTransactionsBody(txRaw)
                        return@flatMap chainApi.sendContractTransaction(network, transactionsBody)
                    }
                } else {
                    return@flatMap Observable.error(IllegalArgumentException("Sign result is empty: ${txRaw}"))
                }
            }
            .flatMap {
                // Unwraps the broadcast response, turning a non-zero code into an error with the
                // server message.
                if (it.code == 0) Observable.just(it.data) else Observable.error(IllegalArgumentException(it.message))
            }
        return result
    }

    override fun getGasLimit(tokenItem: TokenItem): Observable<Int> {
        val type = tokenItem.type
        val network = type.lowercase(Locale.ROOT)
        val result = ServiceLocator.createService(CardanoApi::class.java)
            .getEthTokenBalance(network, tokenItem.address)
            .flatMap {
                // Emits the decimal field of the token balance response, not a gas value, and
                // fails the stream on a non-zero code.
                if (it.code == 0)
                    Observable.just(it.data.decimal) else
                    Observable.error(IllegalArgumentException(it.message))
            }
        return result
    }

    /**
     * Uses the decimal count cached on the item, with no network call, unlike getGasLimit.
     */
    override fun getDecimals(tokenItem: TokenItem): Int = tokenItem.decimal

    /**
     * 获取Gas类型
     */
    override fun getFeePrecision(tokenItem: TokenItem): Int {
        var gasType = 0
        // The Ethereum-token check runs first and yields 3. The listed chains yield 2, and any
        // other token keeps 0.
        if (CoinUtil.isEthToken(tokenItem)) gasType = 3 else if (CoinUtil.isARBToken(tokenItem)
            || CoinUtil.isOPToken(tokenItem) || CoinUtil.isBASEToken(tokenItem)
            || CoinUtil.isBSCToken(tokenItem) || CoinUtil.isCEToken(tokenItem)
            || CoinUtil.isFTMToken(tokenItem) || CoinUtil.isAVAXToken(tokenItem)
            || CoinUtil.isMATICToken(tokenItem) || CoinUtil.isMERL(tokenItem)
        ) gasType = 2
        return gasType
    }

    /**
     * gwei转换为wei
     */
    fun getSignGasPrice(gasPrice: String): String {
        // Multiplies by 10^9 with scale 0, so "5" gwei becomes 5000000000 and "1.5" becomes
        // 1500000000.
        return BigDecimalUtil.mul(gasPrice, BigDecimalUtil.pow("10", 9).toPlainString(), 0)
    }
}
