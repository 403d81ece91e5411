/*
 * Drives a token approval screen. It builds the approval call data, fetches gas data, estimates
 * the gas limit, computes the fee and its fiat value, checks the balance, and then signs and
 * broadcasts the approval. initialize starts the chain fetchGasInfo, estimateGas, refreshFee and
 * checkBalance, and each step calls the next only after a successful response. Results land in
 * StateFlows that the UI observes. loadingState is raised at the start of that chain and of
 * sendAuthorization, and it is lowered at their ending outcomes. initialize must run before
 * sendAuthorization, because it stores the Context that the success toast dereferences.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseViewModel
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.modules.swap.bean.SwapQuoteData
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.transfer.ethereum.EthereumNonceChainIdInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.TokenHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.walletconnect.CardanoApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Screen state lives in private MutableStateFlows that are exposed read-only. gasInfo is shared
 * state: fetchGasInfo replaces it, and estimateGas writes token_limit into it and reads average
 * from it.
 */
class AuthorizationViewModel : BaseViewModel() {

    private val logTag = "AuthorizationViewModel"

    // 上下文（用于获取字符串资源和 Toast）
    private var context: Context? = null

    // 手续费相关状态
    private val _feeFlow = MutableStateFlow("")
    val feeState: StateFlow<String> = _feeFlow.asStateFlow()

    private val _legalFeeFlow = MutableStateFlow("")
    val legalFeeState: StateFlow<String> = _legalFeeFlow.asStateFlow()

    // Gas 相关状态
    private val _gasPriceFlow = MutableStateFlow("")
    val gasPriceState: StateFlow<String> = _gasPriceFlow.asStateFlow()

    private val _gasLimitFlow = MutableStateFlow("")
    val gasLimitState: StateFlow<String> = _gasLimitFlow.asStateFlow() // 公开给 UI 观察

    /**
     * Stays null until fetchGasInfo gets a successful response with data. If it is still null when
     * estimateGas runs, the gas limit flow is not updated.
     */
    var gasInfo: EthGasInfoV2? = null        // Gas 信息

    // 签名相关
    private val _signatureFlow = MutableStateFlow("")
    val signatureState: StateFlow<String> = _signatureFlow.asStateFlow()


    // 余额状态
    private val _balanceFlow = MutableStateFlow("0")
    /**
     * Starts at "0" and changes only when checkBalance gets a response with code 0.
     */
    val balanceState = _balanceFlow.asStateFlow()

    // 加载状态
    private val _loadingFlow = MutableStateFlow(false)
    val loadingState = _loadingFlow.asStateFlow()

    /**
     * Holds only the subscriptions made by fetchGasInfo and estimateGas, so onCleared can dispose
     * them.
     */
    private val disposables = CompositeDisposable()

    // LiveData UI 状态
    val primaryLiveData = MutableLiveData(false)
    val secondaryLiveData = MutableLiveData(false)



    // 授权交易是否已成功发送
    private val _processingFlow = MutableStateFlow(false)
    val processingState = _processingFlow.asStateFlow()

    // region 签名生成
    fun generateSignature(authAddress: String, authNum: String, decimal: Int) {
        // 根据授权地址、数量和精度生成签名数据
     _signatureFlow.value = TokenHelper.buildApproveData(authAddress, authNum, decimal)
        // estimateGas reads this value as the call data of its estimate request, so it must be set
        // before that request. initialize passes an empty amount here.
        LogUtil.d(logTag, "签名信息 = ${_signatureFlow.value}")
    }
    // endregion

    // region 构建请求数据
    fun buildEstimateGasRequest(token: String, data: String, value: String): JsonObject {
        // estimateGas passes fromCoin.address as token and "0" as value, so the request targets
        // the token contract with zero value.
        val requestData = JsonObject().apply {
            addProperty("to", token)
            addProperty("value", value)
            // data 参数（转账额度 + 授权合约交互参数）
            if (TextUtil.isEmpty(data)) {
                addProperty("data", "")
            } else {
                // Adds the hex prefix only when it is missing. For example, "abcd" is sent as
                // "0xabcd" and "0xabcd" is kept unchanged. An empty data gives an empty data
                // property instead.
                addProperty("data", if (!data.startsWith("0x")) "0x$data" else data)
            }
        }
        LogUtil.d(logTag, "getEstimateGasRequestData = $requestData")
        return requestData
    }
    // endregion

    // region 初始化
    fun initialize(swapQuoteData: SwapQuoteData, fromCoin: TokenItem, context: Context) {
        // sendAuthorization's success branch dereferences this with !!, so initialize has to be
        // called before any send.
        this.context = context

        // 初始化签名
        generateSignature(swapQuoteData.quote.platformAddress, "", fromCoin.decimal)


        // 获取 Gas 信息
        fetchGasInfo(fromCoin)
    }
    // endregion

    // region 发送授权交易
    @SuppressLint("CheckResult")
    fun sendAuthorization(
        pwd: String,
        data: String,
        gasLimit: String,
        gasPrice: String,
        fromCoin: TokenItem
    ) {
        LogUtil.d(logTag, "toAuthorization: data = $data gasLimit = $gasLimit gasPrice = $gasPrice")
        _loadingFlow.value = true

        // The lowercased type selects the chain in every API call, and the signer gets the same
        // type uppercased.
        val type = fromCoin.type.lowercase()
        // The coin's receipt address is the first argument of the transaction and the token
        // address is the second.
        val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(fromCoin.type)
            ServiceLocator.createService(CardanoApi::class.java)
            .getEthNonce(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { t: HttpResult<EthereumNonceChainIdInfo> ->
                if (t.code != 0) {
                    _loadingFlow.value = false
                    // Throwing inside flatMap ends the chain and routes to the error callback,
                    // which shows the message and lowers loading again.
                    throw IllegalArgumentException(t.message)
                }
                val ethereumNonceChainIdInfo = t.data
                // The !! turns a missing chain id or nonce into an exception, which also reaches
                // the error callback.
                val chainId: String = ethereumNonceChainIdInfo.chain_id!!
                val nonce: String = ethereumNonceChainIdInfo.nonce!!
                // gasPrice goes through GweiToWei before hex conversion, whereas gasLimit is
                // converted to hex as it is.
                val hexGasPrice = Numeric.decimalToHex(BigDecimalUtil.GweiToWei(gasPrice))
                val hexGasLimit = Numeric.decimalToHex(gasLimit)
                // The native value is "0", so the approval is carried entirely by data.
                val transaction = WCEthereumTransaction(
                    receiptAddress,
                    fromCoin.address,
                    nonce,
                    hexGasPrice,
                    hexGasLimit,
                    "0",
                    data
                )

                // Signing uses the password locally, and only the encoded field of the result
                // continues down the chain.
                SignUtil.sign4EthDAppTransferObs(
                    type.uppercase(),
                    pwd,
                    transaction,
                    chainId,
                    nonce
                ).flatMap { ret -> Observable.just(ret.encoded) }
            }
            .flatMap { encodedData ->
                val hash = Numeric.toHexString(encodedData.toByteArray(), true)
                // The encoded result, converted to a hex string, is the body's first field, and
                // the second field is empty.
                val body = SignedTxBody(hash, "")
                ServiceLocator.createService(CardanoApi::class.java)
                    .sendSignedTransaction(type, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .subscribe(
                { result: HttpResult<SendTxResponse> ->
                    if(result.code == 0) {
                        // processingState becomes true only for response code 0. Any other code
                        // shows a toast and leaves it unchanged.
                        AppLogger.showToast(this, context!!.getString(R.string.send_tip_success))
                        _processingFlow.value = true
                    } else  {
                        AppLogger.showToast(this, result.message)
                    }
                    _loadingFlow.value = false
                },
                {throwable ->
                    val apiError = ApiException.from(throwable)
                    // Shows the error's message, and only does so when a context is set.
                    context?.let { AppLogger.showToast(this, apiError.message) }
                    _loadingFlow.value = false
                })
    }
    // endregion

    // region 更新状态
    fun setGasLimit(gasLimit: String) {
        // Setting a value does not recompute the fee. Call refreshFee afterwards so the fee flows
        // follow it.
        _gasLimitFlow.value = gasLimit
    }

    fun setGasPrice(gasPrice: String) {
        _gasPriceFlow.value = gasPrice
    }
    // endregion

    // region 刷新费用
    fun refreshFee(fromCoin: TokenItem) {
        if (AppLogger.isEmptyString(_gasLimitFlow.value) ||
            AppLogger.isEmptyString(_gasPriceFlow.value))
            _feeFlow.value = "0"

        LogUtil.d(logTag, "_gasLimitFlow.value = ${_gasLimitFlow.value}  _gasPriceFlow.value = ${_gasPriceFlow.value}")
         // The fee is gas limit times gas price, passed through parseCoin2Decimal with 9 decimals
         // and then formatted. Both flows hold decimal strings, so they are multiplied as strings
         // without a scale.
         val fee = BigDecimalUtil.formatCoinAmount(
             BigDecimalUtil.parseCoin2Decimal(
                 BigDecimalUtil.mulNoScale(_gasLimitFlow.value, _gasPriceFlow.value),
                 9
             )
        )
        // The already formatted fee is formatted once more before being published.
        _feeFlow.value = BigDecimalUtil.formatCoinAmount(fee)
        LogUtil.d(logTag, "_feeFlow.value = ${_feeFlow.value}")

        // 汇算
        val close = AppModule.provideCurrentCurrency(fromCoin.type)?.display_close

        // The fiat fee is the fee times the currency's display_close, which is read with a
        // null-safe call. It is formatted to 2 decimals.
        _legalFeeFlow.value = BigDecimalUtil.formatLegal(
            BigDecimalUtil.mulNoScale(_feeFlow.value, close),
            2
        )

        // 余额查询
        checkBalance(fromCoin)
    }
    // endregion

    // region 查询余额
     private fun checkBalance(fromCoin: TokenItem) {
        // This request ends the chain started by fetchGasInfo, so both of its outcomes lower
        // loadingState.
        val type = fromCoin.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .getBalance(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<CoinBalance>>(AppModule.provideApplication()) {
                override fun onSuccess(t: HttpResult<CoinBalance>) {
                    LogUtil.d(logTag, "checkBalance success $t")
                    if (t.code == 0) {
                        // Only the balance field of a successful response is kept. On any other
                        // code the old balance stays and a toast shows the message.
                        _balanceFlow.value = t.data.balance
                    } else {
                        AppLogger.showToast(this, t.message)
                    }
                    _loadingFlow.value = false
                }

                 override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this, responseThrowable?.message)
                    _loadingFlow.value = false
                     LogUtil.d(logTag, "${responseThrowable?.code} ${responseThrowable?.message}")
                 }

            })
    }
     // endregion

    // region 重置状态
    fun reset() {
        // Clears the approval state but keeps the balance, the loading flag and gasInfo.
        _processingFlow.value = false
        _feeFlow.value = ""
        _legalFeeFlow.value = ""
        _signatureFlow.value = ""
        _gasLimitFlow.value = ""
        _gasPriceFlow.value = ""
    }
     // endregion

    // region 获取 Gas 信息相关
    fun estimateGas(fromCoin: TokenItem) {
        // The approval data from generateSignature is the call data, so the estimate is for the
        // approval call itself.
        val requestData = buildEstimateGasRequest(fromCoin.address, _signatureFlow.value, "0")
        LogUtil.d(logTag, "estimateEthGasInfo requestData = $requestData")
        val type = fromCoin.type.lowercase()
       val disposable = ServiceLocator.createService(CardanoApi::class.java)
           .estimateEthereumGas(type, requestData)
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
       .subscribe(
           { t ->
               if (t.code == 0) {
                   LogUtil.d(logTag, "estimateEthGasInfo success = ${t.data}")
                   // A response with no data stops the chain here, so only loading is lowered and
                   // no fee is computed.
                   val data = t.data ?: run {
                       _loadingFlow.value = false
                       return@subscribe
                   }
                   // When the estimate has no gas_limit, "60000" is used as the limit.
                   val gasLimit = data.gas_limit ?: "60000"

                   // The limit is written into gasInfo and read back from it. With a null gasInfo
                   // the read gives null, and the gas limit flow keeps its old value.
                   gasInfo?.token_limit = gasLimit

                   // The price comes from average in the earlier gas fetch, not from the estimate
                   // response.
                   val gasPriceGwei = gasInfo?.average
                   val gasLimitGas = gasInfo?.token_limit

                   // 计算当前 gasPrice
                   val currentGasPrice = BigDecimalUtil.parseCoin2Decimal(gasPriceGwei, 9)

                        // 更新 Flow 状态
                        if (gasLimitGas != null) {
                            _gasLimitFlow.value = gasLimitGas
                        }
                        // The price flow is always replaced here, whether or not the limit flow
                        // was updated above.
                        _gasPriceFlow.value = currentGasPrice
                        // refreshFee continues into checkBalance, which lowers loading when it
                        // finishes.
                        refreshFee(fromCoin) // 更新手续费显示

               } else {
                   AppLogger.showToast(this, t.message)
                   _loadingFlow.value = false
               }
           },
           { error ->
               LogUtil.e(logTag, "error estimateEthGasInfo: ${error.message}")

                   AppLogger.showToast(this, error.message)
                   _loadingFlow.value = false
           }
       )
        disposables.add(disposable)
    }

     private  fun fetchGasInfo(fromCoin: TokenItem) {
            // Raises loading for the whole fetch, estimate, fee and balance chain. Each failure
            // branch and the final balance result lower it.
            _loadingFlow.value = true
            val type = fromCoin.type.lowercase()
            val disposable = ServiceLocator.createService(CardanoApi::class.java).getEthGasV2(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 0) {
                        val data: EthGasInfoV2? = it.data ?: run {
                            _loadingFlow.value = false
                            return@subscribe
                        }
                        LogUtil.d(logTag, "fetchGasInfo: mEthGasInfoV2 = $data")
                        // Stored before estimateGas runs, because estimateGas reads average from
                        // this object and writes token_limit into it.
                        gasInfo = data
                        estimateGas(fromCoin)
                    } else {
                        AppLogger.showToast(this, it.message)
                        _loadingFlow.value = false
                    }
                },
                    {
                            AppLogger.showToast(this, it.message)
                            LogUtil.e(it.message)
                            _loadingFlow.value = false
                        }
                )
            disposables.add(disposable)
        }
    // endregion

    // 清理资源
    override fun onCleared() {
        super.onCleared()
        // Disposes the gas fetch and gas estimate subscriptions that were added to disposables.
        disposables.clear()
    }
}
