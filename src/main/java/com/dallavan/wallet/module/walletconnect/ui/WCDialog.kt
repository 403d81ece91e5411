/*
 * Launched through the companion helpers, this activity shows one WalletConnect request as a
 * dialog fragment and answers it to WCClient under the id from its intent. handleIntent reads the
 * request kind and id, and takes the coin from the current session's chain. initializeView then
 * branches: transaction requests first load gas, balance and limits in one zipped call, while
 * message and raw-broadcast requests show their dialog at once. After a verified password the code
 * signs a message, signs a transaction and either returns or broadcasts it, or broadcasts raw hex.
 * Fee and approval overrides return through onActivityResult into fields read at confirm and
 * signing time, and onDismiss rejects at most once while success is false.
 */
package com.dallavan.wallet.module.walletconnect.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.ViaWalletApplication
import com.dallavan.wallet.base.component.BaseActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeActivity2
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumSignMessage
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.module.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AppLogger
import com.walletconnect.FloatingDataManager
import com.walletconnect.BalanceUpdateEvent
import androidx.core.os.bundleOf
import com.walletconnect.CardanoApi
import com.walletconnect.JsCallback
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.FinishWCDialogEvent
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.util.Locale

class WCDialog : BaseActivity() {
    /**
     * Request kind read from the intent, one of the TYPE_ constants; it stays null only until
     * handleIntent runs.
     */
    private var type: Int? = null
    /**
     * WalletConnect request id given to every approveRequest and rejectRequest call; handleIntent
     * refuses an id of 0.
     */
    private var id: Long = 0
    /**
     * Coin id that DAppBrowserConfig returns for the session's chain, used for titles, fee units,
     * EVM checks and the transaction record; coinL is its lowercase form and goes into every API
     * call. Both are set only when handleIntent accepts the intent.
     */
    private lateinit var coinU: String
    private lateinit var coinL: String
    private var transferDialog: ReqTransferDialog? = null
    private var signMsgDialog: SignMessageDialog? = null
    private var broadcastRawTxDialog: ReqBroadcastRawTxDialog? = null
    /**
     * Set by the first onDismiss call, so later dismissals neither reject the request again nor
     * call finish again.
     */
    private var hasInvoke = false
    /**
     * True once the request was approved or a FinishWCDialogEvent arrived; while it is true,
     * onDismiss sends no rejection.
     */
    private var success = false

    // 合约授权数量
    private var approveAmount: String? = null

    // 自定义gas
    private var gas: String? = null
    /**
     * Custom gas and gasPrice come from CustomFeeActivity2 (request 1001) as returned. While both
     * are empty, the fee from fetchGasPrice stands. Any one that is empty falls back to the
     * transaction's own value.
     */
    private var gasPrice: String? = null

    /**
     * Display strings for the custom fee, passed straight to the transfer dialog.
     */
    private var feeText: String? = null
    private var legalFeeText: String? = null

    // 获取对应的EthTokenBalance信息
    private fun fetchContractInfo(contractAddress: String?, callback: ((EthTokenBalanceInfo?) -> Unit) = {}) {
        // A transport error and a non-zero result code both yield null, so the caller always gets
        // exactly one callback and must accept null. A null contract address is sent as an empty
        // string.
        ServiceLocator.createService(CardanoApi::class.java).getEthTokenBalance(coinL, contractAddress ?: "")
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EthTokenBalanceInfo>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    callback(null)
                }

                override fun onSuccess(result: HttpResult<EthTokenBalanceInfo>) {
                    if (result.code == 0) {
                        callback(result.data)
                    } else {
                        callback(null)
                    }
                }
            })
    }

    /**
     * No layout id is given; everything the user sees comes from dialog fragments shown over this
     * full-screen activity.
     */
    override fun getContentLayoutId(): Int {
        return 0
    }

    override fun handleIntent(intent: Intent?): Boolean {
        // A missing intent or extra gives TYPE_INVALID and id 0, and the check below refuses both.
        type = intent?.getIntExtra(PARAM_TYPE, TYPE_INVALID) ?: TYPE_INVALID
        id = intent?.getLongExtra(PARAM_ID, 0) ?: 0
        val item = FloatingDataManager.getSessionItem()
        // -1 stands for the case where FloatingDataManager has no session item.
        val chainId = item?.chainId ?: -1
        val tokenId = DAppBrowserConfig.findCoinByChainId(chainId)
        // Returning false marks the intent unusable, and coinU and coinL then stay uninitialized,
        // which fetchGasPrice checks before reading coinL.
        if (type == TYPE_INVALID || id == 0L || chainId == -1 || TextUtil.isEmpty(tokenId)) {
            return false
        }
        coinU = tokenId
        coinL = tokenId.lowercase(Locale.ROOT)
        AppLogger.log(this, "WCClient", "WCDialog handleIntent type: $type   id: $id ")
        return true

    }

    override fun initializeView() {
        super.initializeView()
        // Below API level 26 the screen is pinned to portrait; from 26 on the orientation is left
        // unspecified.
        requestedOrientation =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        when (type) {
            TYPE_TRANSFER, TYPE_SIGN_TRANSACTION -> {
                // Both transaction kinds take the same route. Fees and balance load before any
                // dialog appears, and type decides later, in transfer, whether the signed result
                // is broadcast or returned.
                fetchGasPrice(intent.getSerializableExtra(PARAM_TRAN) as WCEthereumTransaction)
            }

            TYPE_SIGN_MSG -> {
                showSignMsgDialog()
            }

            TYPE_BROADCAST_RAW_TX -> {
                showBroadcastRawTxDialog()
            }

            else -> {
                // Only the four TYPE_ values are handled; any other value throws here instead of
                // leaving an empty activity.
                throw IllegalArgumentException("Invalid argument type: $type")
            }
        }
        AppLogger.log(this, "WCClient", "WCDialog initializeView")
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, or results without data, leave the stored overrides unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            // Result from ModifyAuthorizationNumActivity. A missing extra becomes "", which
            // transfer treats as no change to the call data.
            1000 -> {
                val newAuthorizationNum = data.getStringExtra("newAuthorizationNum") ?: ""
                approveAmount = newAuthorizationNum
                transferDialog?.updateApproveAmountText(newAuthorizationNum)
            }

            // Result from CustomFeeActivity2. Any of these extras may be null, and a null gas or
            // gasPrice makes the confirm check and transfer use the transaction's own value.
            1001 -> {
                val feeText = data.getStringExtra("feeText")
                val gas = data.getStringExtra("gas")
                val gasPrice = data.getStringExtra("gasPrice")
                val legalFeeText = data.getStringExtra("legalFeeText")
                AppLogger.log(this, "WCClient", "before gas: $gas, gasPrice: $gasPrice, feeText: $feeText")
                this.gas = gas
                this.gasPrice = gasPrice
                this.feeText = feeText
                this.legalFeeText = legalFeeText
                transferDialog?.updateFeeText(feeText, legalFeeText)

                AppLogger.log(this, "WCClient", "transferDialog == null: ${transferDialog == null}")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this, "WCClient", "WCDialog onDestroy")
        // Once these references are cleared, isShowing returns false and close has nothing left to
        // dismiss.
        signMsgDialog = null
        transferDialog = null
        broadcastRawTxDialog = null
    }

    override fun registerListener() {
        super.registerListener()
        // Subscribes this activity to the FinishWCDialogEvent handler below.
        EventBus.getDefault().register(this)
        setFinishOnTouchOutside(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishWCDialogEvent(event: FinishWCDialogEvent) {
        // success is set before closing, so when onDismiss runs for the dialog that goes away, it
        // does not reject the request.
        success = true
        // Only closes when the dialog that matches type is showing; otherwise only the flag
        // changes.
        if (isShowing()) {
            close()
        }
    }

    private fun isShowing(): Boolean {
        // Checks only the dialog that belongs to the current type; for any other type the answer
        // is false.
        val dialog = when (type) {
            TYPE_TRANSFER, TYPE_SIGN_TRANSACTION -> transferDialog
            TYPE_SIGN_MSG -> signMsgDialog
            TYPE_BROADCAST_RAW_TX -> broadcastRawTxDialog
            else -> null
        }
        return dialog?.isShowing ?: false
    }

    private fun onDismiss(msg: String) {
        // The first call wins. close() can dismiss several dialogs, and the balance message also
        // routes here, so every later call returns at once.
        if (hasInvoke) {
            return
        }
        hasInvoke = true
        // An empty msg uses the one-argument rejectRequest, and any other msg is passed along;
        // every caller in this class passes "".
        if (!success) {
            AppLogger.log(this, "WCReqTransferDialog", "onDismiss")
            if (AppLogger.isEmpty(msg)) {
                WCClient.rejectRequest(id)
            } else {
                WCClient.rejectRequest(id, msg)
            }
        }
        // finish is called only while CheckLifecycleUtil reports the activity alive.
        if (CheckLifecycleUtil.isAlive(this)) {
            finish()
        }
    }

    /**
     * block receives the password only when PasswordUtil reports it verified; an unverified result
     * does nothing here. The first lambda handed to PasswordUtil closes every dialog.
     */
    internal fun showInputPwdDialog(block: ((String) -> Unit)) {
        PasswordUtil.showDialog(this, { close() }) { verified, pwd ->
            if (verified) {
                block(pwd)
            }
        }
    }

    /**
     * fee and legalFeeText are display strings, and balance is the coin balance from
     * fetchGasPrice. feeETH is the unformatted fee, used for the balance check unless a custom fee
     * is set. contractInfo is passed only for approve calls.
     */
    fun showTransferDialog(
        fee: String,
        legalFeeText: String,
        tran: WCEthereumTransaction,
        balance: String,
        feeETH: String,
        contractInfo: EthTokenBalanceInfo? = null,
    ) {
        try {
            // TYPE_TRANSFER gets the send title, and the sign-only kind gets the signing title.
            val title = if (type == TYPE_TRANSFER) {
                getString(R.string.send_tx_from_dapp)
            } else getString(R.string.wc_req_transaction_sign)

            transferDialog =
                ReqTransferDialog(coinU, title, fee, legalFeeText, null, tran,
                    contractInfo, false,
                    feeClick = {
                        if (CoinConfig.EVM_COINS.contains(coinU)) {
                            // The fee and approval editors open only for coins in
                            // CoinConfig.EVM_COINS; their results arrive in onActivityResult as
                            // 1001 and 1000.
                            this.startActivityForResult(Intent(this, CustomFeeActivity2::class.java).putExtras(bundleOf(PARAM_TRAN to tran, "coin" to coinU)), 1001)
                        }
                    },
                    approveAmountClick = {
                        if (CoinConfig.EVM_COINS.contains(coinU)) {
                            this.startActivityForResult(Intent(this, ModifyAuthorizationNumActivity::class.java).putExtras(bundleOf("tran" to tran, "contractInfo" to contractInfo)), 1000)
                        }
                    },
                    confirm = transferClick@{
                        // 余额需覆盖手续费与转账金额
                        val currentFee = if (AppLogger.isEmpty(this.gas) && AppLogger.isEmpty(this.gasPrice)) feeETH
                        else BigDecimalUtil.parseCoin2Decimal(
                            BigDecimalUtil.mulNoScale(
                                if (AppLogger.isEmpty(this.gas)) tran.gas else this.gas,
                                if (AppLogger.isEmpty(this.gasPrice)) tran.gasPrice else this.gasPrice
                            ), 18
                        )
                        // currentFee is feeETH unless a custom gas or gasPrice exists. In that
                        // case it is the product of the custom values, each falling back to tran's
                        // value, converted with 18 decimals; for example tran.gas 25200 times a
                        // custom gasPrice 2000000000 gives 50400000000000 before conversion. With
                        // an empty or zero value, the balance only has to cover the fee.
                        if (TextUtil.isEmptyOrZero(tran.value)) {
                            if (BigDecimalUtil.compare(balance, currentFee) < 0) {
                                showBalanceNotEnoughDialog()
                                return@transferClick
                            }
                        } else {
                            // Otherwise the hex value is converted with 18 decimals and added to
                            // the fee, and the sum must not exceed the balance. For example, value
                            // 0x3e8 is 1000 base units before conversion.
                            val tranValue =
                                BigDecimalUtil.parseCoin2DecimalCanShowZero(Numeric.hexToDecimal(tran.value), 18)
                            val total = BigDecimalUtil.add(currentFee, tranValue)
                            AppLogger.log(this, "WCClient", "tranValue: $tranValue  var1: $total")
                            if (BigDecimalUtil.compare(balance, total) < 0) {
                                showBalanceNotEnoughDialog()
                                return@transferClick
                            }
                        }
                        // The password is asked only after the balance check passes, and a
                        // verified password goes to transfer.
                        showInputPwdDialog { transfer(it, tran) }
                    })
            // Every dismissal of this dialog, including one caused by close, goes through
            // onDismiss.
            transferDialog?.setOnDismissListener {
                onDismiss("")
            }
            transferDialog?.show(supportFragmentManager, TAG)
        } catch (e: Exception) {
            // A failure while building or showing the dialog finishes the activity directly,
            // without going through onDismiss.
            AppLogger.error(this, TAG, "finish, e: ${e.message}")
            finish()
        }
    }

    /**
     * Dismisses only the dialogs that are showing, and always clears all three references, so a
     * repeated close or a later isShowing finds nothing.
     */
    private fun close() {
        transferDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        transferDialog = null
        signMsgDialog?.run { if (isShowing) dismiss() }
        signMsgDialog = null
        broadcastRawTxDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        broadcastRawTxDialog = null
    }

    /**
     * Builds the record for TransactionDetailActivity: time in whole seconds, fixed io, ismem and
     * success flags, value converted from hex with 18 decimals only when present, and fee from gas
     * times gasPrice. Gas and gasPrice are parsed as hex, which matches the transaction after
     * transfer has rewritten them as hex.
     */
    private fun createTransactionJson(
        txId: String?,
        explorerUrl: String?,
        transaction: WCEthereumTransaction,
    ): String {
        val txJson = JsonObject().apply {
            addProperty("coin", coinU)
            addProperty("tx_id", txId)
            addProperty("time", System.currentTimeMillis() / 1000)
            addProperty("explorer_url", explorerUrl ?: "")
            addProperty("note", "")
            addProperty("io", -1)
            addProperty("addr", transaction.from)
            addProperty("o_addr", transaction.to)
            addProperty("ismem", true)
            addProperty("success", false)
            addProperty("type", "normal")
            if (!AppLogger.isEmpty(transaction.value)) {
                addProperty(
                    "value",
                    BigDecimalUtil.parseCoin2DecimalCanShowZero(Numeric.hexToDecimal(transaction.value), 18)
                )
            }
            val wei = BigDecimalUtil.mulNoScale(
                Numeric.hexToDecimal(transaction.gas), Numeric.hexToDecimal(transaction.gasPrice)
            )
            val feeETH = BigDecimalUtil.parseCoin2Decimal(wei, 18)
            addProperty("fee", BigDecimalUtil.formatCoinAmount(feeETH))
        }
        return txJson.toString()
    }

    private fun fetchGasPrice(tran: WCEthereumTransaction) {
        // Guards the case where handleIntent refused the intent and coinL was never set; reading
        // it would throw.
        if (!this::coinL.isInitialized) {
            return
        }

        val dappApi = ServiceLocator.createService(WalletApi2::class.java)
        // 获取gas的API
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val gasInfoObs = chainApi.getEthGasV2(coinL)
        val balanceObs = ServiceLocator.createService(CardanoApi::class.java).getBalance(coinL)
        // Four independent requests: gas price levels, coin balance, per-contract settings keyed
        // by the destination address, and a gas estimate for this exact call.
        val gasConfigObs = dappApi.getDappInfo(coinL, tran.to ?: "")
        // A missing data or value is sent as "" or "0".
        val estimateGasRequestData = getEstimateGasRequestData(tran.to, tran.data ?: "", tran.value ?: "0")
        val estimateGasObs = chainApi.estimateEthereumGas(coinL, estimateGasRequestData)

        // zip emits once, after all four answer. A non-zero code from any of the first three
        // throws with their messages joined, and the error reaches onError below.
        Observable.zip(gasInfoObs, balanceObs, gasConfigObs, estimateGasObs) { t1: HttpResult<EthGasInfoV2>, t2: HttpResult<CoinBalance>, t3: HttpResult<JsonObject>, t4: HttpResult<EstimateEthereumGasInfo> ->
            if (t1.code != 0 || t2.code != 0 || t3.code != 0) {
                val msg1 = t1.message
                val msg2 = t2.message
                val msg3 = t3.message
                val message = "$msg1 & $msg2 & $msg3"
                throw IllegalArgumentException(message)
            }
            val result = JsonObject()
            // is_time_limit here and default_gas_limit below must be present in the settings; a
            // missing key throws inside zip and ends in onError.
            val isTimeLimit = t3.data["is_time_limit"].asBoolean

            result.addProperty("balance", t2.data.balance)

            // Gas Limit 处理逻辑
            val gasLimit = if (AppLogger.isEmpty(tran.gas)) {
                // The estimate matters only when the dapp omitted gas, so its failure is ignored
                // otherwise. A zero or empty estimate falls back to default_gas_limit. A real
                // estimate gets a 20% margin, truncated: 21000 gives 25200, and 33333 gives 39999.
                // A dapp-supplied gas is only converted from hex.
                if (t4.code != 0) {
                    throw IllegalArgumentException(t4.message)
                } else if (TextUtil.isEmptyOrZero(t4.data.gas_limit))
                    t3.data["default_gas_limit"].asString
                else BigDecimal(t4.data.gas_limit!!).multiply(BigDecimal.valueOf(1.2)).toInt().toString()
            } else {
                Numeric.hexToDecimal(tran.gas)
            }
            result.addProperty("gasLimit", gasLimit)

            // Gas Price 处理逻辑
            val gasPrice = if (AppLogger.isEmpty(tran.gasPrice)) {
                // 如果未设置gas价格，根据是否限时使用不同的gas价格
                if (isTimeLimit) t1.data.fast else t1.data.average
            } else {
                // 已设置gas价格
                val min = BigDecimal(t1.data.average).multiply(BigDecimal.valueOf(0.9))
                val max = BigDecimal(t1.data.average).multiply(BigDecimal.valueOf(1.1))
                // Without a dapp price, fast is used for time-limited contracts and average for
                // the rest. A dapp price survives only within 90% to 110% of average: with an
                // average of 100 the range is 90 to 110, so 95 is kept and 120 is replaced by 100.
                val dappGasPrice = Numeric.hexToDecimal(tran.gasPrice)
                val price = BigDecimal(dappGasPrice)
                // 判断当前设置的GasPrice是否在正常范围内
                if (price > max || price < min) {
                    t1.data.average
                } else {
                    dappGasPrice
                }
            }
            // All three values are stored as decimal strings.
            result.addProperty("gasPrice", gasPrice)

            result
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<JsonObject>(this) {
                // No dialog exists yet at this point, so onDismiss is called directly after close;
                // the request is rejected and the activity finishes.
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, responseThrowable?.message)
                    AppLogger.error(this, "WCClient", responseThrowable?.message)
                    close()
                    onDismiss("")
                }

                override fun onSuccess(result: JsonObject) {
                    AppLogger.log(this, "WCClient", "result = $result")
                    val gasLimit = result["gasLimit"].asString
                    val gasPrice = result["gasPrice"].asString
                    val balance = result["balance"].asString
                    // The fee is gasLimit times gasPrice, converted with 18 decimals. The legal
                    // fee multiplies the formatted amount by the currency's display_close rate and
                    // is formatted to 2 places.
                    val wei = BigDecimalUtil.mulNoScale(gasLimit, gasPrice)
                    val feeETH = BigDecimalUtil.parseCoin2Decimal(wei, 18)
                    val formatFeeETH = BigDecimalUtil.formatCoinAmount(feeETH)
                    AppLogger.log(
                        this,
                        "WCClient",
                        "gasLimit: $gasLimit  gasPrice: $gasPrice, wei: $wei, feeETH: $feeETH, formatFeeETH: $formatFeeETH"
                    )
                    val currencyItem = AppModule.provideCurrentCurrency(coinU)
                    val rate = currencyItem?.display_close
                    val legalFee = BigDecimalUtil.mulNoScale(formatFeeETH, rate)
                    val formatLegalFee = BigDecimalUtil.formatLegal(legalFee, 2)
                    val legalUnit = UnitUtil.legalUnit()
                    AppLogger.log(
                        this,
                        "WCClient",
                        "rate: $rate, legalFee: $legalFee, formatLegalFee: $formatLegalFee, legalUnit: $legalUnit"
                    )
                    val feeEth = "$formatFeeETH ${FeeUtil.getFeeUnit(coinU)}"
                    val feeLegal = "≈ $formatLegalFee ${legalUnit}"

                    // The chosen values are written back as decimal strings. The confirm check
                    // reads them from tran, and transfer later turns them into hex.
                    tran.gas = gasLimit
                    tran.gasPrice = gasPrice

                    // For approve calls, as judged by DAppUtil.isApprove, the dialog waits for
                    // contract info; a null result still shows the dialog.
                    if (tran.data != null && DAppUtil.isApprove(tran.data!!)) {
                        fetchContractInfo(tran.to) {
                            showTransferDialog(feeEth, feeLegal, tran, balance, feeETH, it)
                        }

                    } else {
                        showTransferDialog(feeEth, feeLegal, tran, balance, feeETH)
                    }
                }
            })

    }

    private fun forward2TransactionDetail(
        txId: String?, explorerUrl: String?, transaction: WCEthereumTransaction,
    ) {
        // Opens the detail screen for a TokenItem whose type and symbol are both coinU.
        val txJon = createTransactionJson(txId, explorerUrl, transaction)
        AppLogger.log(this, "WCClient", "txJson = $txJon")
        val item = TokenItem().apply {
            type = coinU
            symbol = coinU
        }
        TransactionDetailActivity.start(this, item, txJon)
    }

    private fun getEstimateGasRequestData(token: String?, data: String, value: String): JsonObject {
        // to may be null. Non-empty data gets a 0x prefix when it lacks one, so "a9059c" becomes
        // "0xa9059c"; empty data is sent as "".
        val map = JsonObject()
        map.addProperty("to", token)
        map.addProperty("value", value)
        if (!TextUtil.isEmpty(data)) {
            map.addProperty("data", if (!data.startsWith("0x")) "0x$data" else data)
        } else {
            map.addProperty("data", "")
        }
        return map
    }

    internal fun showBalanceNotEnoughDialog() {
        // A few coin ids map to the label shown in the message, and every other coin is shown as
        // is.
        val simpleCoin = when (coinU) {
            "MERL" -> "BTC(MERL)"
            "ARB" -> "ETH(ARB)"
            "BASE" -> "ETH(BASE)"
            "OP" -> "ETH(OP)"
            else -> coinU
        }
        val dialog = MessageDialog(
            getString(R.string.tip), getString(R.string.balance_sufficient, simpleCoin)
        )
        // Closing this message also routes to onDismiss, so an insufficient balance ends with the
        // request rejected and the activity finished.
        dialog.setOnDismissListener {
            onDismiss("")
        }
        dialog.show(supportFragmentManager)
    }

    private fun showSignMsgDialog() {
        try {
            // A missing or wrongly typed extra throws here and reaches the catch, which finishes
            // the activity.
            val msg = intent.getSerializableExtra(PARAM_MSG) as WCEthereumSignMessage
            signMsgDialog = SignMessageDialog(msg) {
                showInputPwdDialog { sign(it, msg) }
            }
            signMsgDialog?.setOnDismissListener {
                onDismiss("")
            }
            signMsgDialog?.show(supportFragmentManager, TAG)
        } catch (e: Exception) {
            AppLogger.error(this, TAG, "finish, e: ${e.message}")
            finish()
        }
    }

    internal fun sign(pwd: String, message: WCEthereumSignMessage) {
        AppLogger.log(this, "WCClient", "sign")
        // Plain and personal messages are signed synchronously, typed data is signed through a
        // callback, and any other sign type does nothing.
        when (message.type) {
            WCEthereumSignMessage.WCSignType.MESSAGE,
            WCEthereumSignMessage.WCSignType.PERSONAL_MESSAGE -> {
                val signature = WCMsgSignUtil.signMsg(message.data, pwd)
                WCClient.approveRequest(id, signature)
                // success is set before close, so the dismissal that follows does not reject the
                // request.
                success = true
                close()
                AppLogger.showToast(this, getString(R.string.tx_send))
            }

            WCEthereumSignMessage.WCSignType.TYPED_MESSAGE -> {
                WCMsgSignUtil.signTypedMsg(message.data, pwd, object : JsCallback {
                    // A typed-data signing error is logged and shown, and the request is
                    // rejected as the screen closes.
                    override fun onError(errorMessage: String) {
                        AppLogger.error(this, "WCClient", errorMessage)
                        AppLogger.showToast(this, errorMessage)
                        close()
                        onDismiss("")
                    }

                    override fun onResult(resultValue: String) {
                        AppLogger.log(this, "WCClient", "signTypedMsg result: $resultValue")
                        WCClient.approveRequest(id, resultValue)
                        success = true
                        close()
                        AppLogger.showToast(this, getString(R.string.tx_send))
                    }
                })
            }

            else -> {}
        }
    }

    internal fun transfer(pwd: String, tran: WCEthereumTransaction) {
        AppLogger.log(this, "WCClient", "transfer")

        showProgressDialog(false)

        // The nonce response supplies both chain_id and nonce for the signature; a non-zero code
        // throws into onError.
        val nonceObs = ServiceLocator.createService(CardanoApi::class.java).getEthNonce(coinL)
        nonceObs.flatMap {
            if (it.code != 0) {
                throw IllegalArgumentException(it.message)
            }
            val chainId = it.data.chain_id
            val nonce = it.data.nonce
            // 如果改变gas，则使用改变的值
            val gasPriceHex = Numeric.decimalToHex(if (AppLogger.isEmpty(this.gasPrice)) tran.gasPrice else this.gasPrice)
            // 限制gas
            val gasLimitHex = Numeric.decimalToHex(if (AppLogger.isEmpty(this.gas)) tran.gas else this.gas)
            // Overrides from request 1001 win over the values fetchGasPrice wrote. Both are turned
            // into hex and written back into tran, which createTransactionJson relies on later.
            tran.gasPrice = gasPriceHex
            tran.gas = gasLimitHex
            // 修改授权数量后更新Data重新打包
            tran.data = if (AppLogger.isEmpty(approveAmount)) tran.data
            else {
                // A non-empty approveAmount re-encodes the call data through
                // DAppUtil.changeApproveAmount before signing.
                DAppUtil.changeApproveAmount(tran.data!!, approveAmount!!)
            }
            // The encoded signed transaction is turned into a hex string, and that string is what
            // onSuccess receives.
            SignUtil.sign4EthDAppTransferObs(coinU, pwd, tran, chainId, nonce).flatMap { signResult ->
                Observable.just(
                    Numeric.toHexString(
                        signResult.encoded.toByteArray(), true
                    )
                )
            }
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<String>(this) {
                // The progress dialog is hidden and the dialogs are closed; dismissing them, not
                // this handler, leads to onDismiss.
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, responseThrowable?.message)
                    AppLogger.error(this, "WCClient", responseThrowable?.message)
                    close()
                }

                override fun onSuccess(txRaw: String) {
                    AppLogger.log(this, "WCClient", "txRaw = $txRaw")
                    // 转账类型需要发送交易到网络
                    when (type) {
                        TYPE_TRANSFER -> {
                            // The progress dialog stays up until broadcastTransaction finishes.
                            broadcastTransaction(txRaw, tran)
                        }

                        TYPE_SIGN_TRANSACTION -> {
                            // Sign-only requests return the signed hex to the session without
                            // broadcasting it.
                            dismissProgressDialog()
                            success = true
                            WCClient.approveRequest(id, txRaw)
                            AppLogger.showToast(this, getString(R.string.tx_send))
                            close()
                        }
                    }
                }
            })
    }


    /**
     * Called by transfer with the signed transaction and by the raw-broadcast dialog with tran
     * null.
     */
    fun broadcastTransaction(encodedHex: String, tran: WCEthereumTransaction?) {
        AppLogger.log(this, "WCClient", "broadcastTransaction")

        val body = SignedTxBody(encodedHex, "")
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        chainApi.sendSignedTransaction(coinL, body)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, responseThrowable.message)
                    close()
                }

                override fun onSuccess(t: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    // On code 0 the balance event is posted, the request is approved with the tx
                    // id, and the dialogs close. A transfer then opens its detail screen; tran is
                    // non-null there because transfer always passes it. A raw broadcast shows a
                    // toast instead.
                    if (t.code == 0) {
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        val data = t.data ?: return
                        val explorerUrl = data.explorer_url
                        val txId = data.tx_id
                        AppLogger.log(this, "WCClient", "Success!!!!!   $data")
                        WCClient.approveRequest(id, txId)
                        success = true
                        close()
                        when (type) {
                            TYPE_TRANSFER -> {
                                forward2TransactionDetail(
                                    txId, explorerUrl, tran!!
                                )
                            }

                            TYPE_BROADCAST_RAW_TX -> {
                                AppLogger.showToast(this, getString(R.string.tip_import_wallet_success))
                            }
                        }
                    } else {
                        AppLogger.showToast(
                            this,
                            if (t.code == 220) getString(R.string.error_nonce) else t.message
                        )
                        close()
                    }
                }
            })
    }

    private fun showBroadcastRawTxDialog() {
        try {
            // A missing extra becomes "", which is still shown and broadcast as is.
            val rawTx = intent?.getStringExtra(PARAM_RAW_TX) ?: ""
            // The first lambda broadcasts the raw hex and the second closes every dialog.
            broadcastRawTxDialog = ReqBroadcastRawTxDialog(rawTx, false, {
                broadcastTransaction(rawTx, null)
            }, { close() }).apply {
                setOnDismissListener { onDismiss("") }
            }
            broadcastRawTxDialog?.show(supportFragmentManager, TAG)
        } catch (e: Exception) {
            AppLogger.error(this, TAG, "finish, e: ${e.message}")
            finish()
        }
    }

    companion object {
        /**
         * Used as both the fragment tag and a log tag.
         */
        const val TAG = "WCReqTransferDialog"
        private const val PARAM_TYPE = "type"
        private const val PARAM_ID = "id"
        private const val PARAM_TRAN = "tran"
        private const val PARAM_MSG = "msg"
        private const val PARAM_RAW_TX = "rawTx"
        /**
         * The extra keys are private, so only the helpers below build intents that handleIntent
         * accepts.
         */
        const val TYPE_INVALID = -1
        const val TYPE_TRANSFER = 0
        const val TYPE_SIGN_MSG = 2
        const val TYPE_BROADCAST_RAW_TX = 3
        const val TYPE_SIGN_TRANSACTION = 4

        @JvmStatic
        fun showTransferDialog(context: Context, tran: WCEthereumTransaction, id: Long) {
            // Each helper starts nothing when getForegroundCount() is 0 or less, so the request
            // gets no answer from this class. FLAG_ACTIVITY_NEW_TASK is added when starting from
            // an Application context, because Android requires it outside an activity.
            val application = AppModule.provideApplication() as ViaWalletApplication
            if (application.getForegroundCount() <= 0) {
                return
            }

            val intent = Intent(context, WCDialog::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(PARAM_TRAN, tran)
            intent.putExtra(PARAM_ID, id)
            intent.putExtra(PARAM_TYPE, TYPE_TRANSFER)
            context.startActivity(intent)
        }

        @JvmStatic
        fun showSignMessageDialog(context: Context, msg: WCEthereumSignMessage, id: Long) {
            val application = AppModule.provideApplication() as ViaWalletApplication
            if (application.getForegroundCount() <= 0) {
                return
            }
            val intent = Intent(context, WCDialog::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(PARAM_MSG, msg)
            intent.putExtra(PARAM_ID, id)
            intent.putExtra(PARAM_TYPE, TYPE_SIGN_MSG)
            context.startActivity(intent)
        }

        @JvmStatic
        fun showBroadcastRawTxDialog(context: Context, rawTx: String, id: Long) {
            val application = AppModule.provideApplication() as ViaWalletApplication
            if (application.getForegroundCount() <= 0) {
                return
            }
            val intent = Intent(context, WCDialog::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(PARAM_RAW_TX, rawTx)
            intent.putExtra(PARAM_ID, id)
            intent.putExtra(PARAM_TYPE, TYPE_BROADCAST_RAW_TX)
            context.startActivity(intent)
        }

        @JvmStatic
        fun showSignTransactionDialog(context: Context, tran: WCEthereumTransaction, id: Long) {
            val application = AppModule.provideApplication() as ViaWalletApplication
            if (application.getForegroundCount() <= 0) {
                return
            }

            val intent = Intent(context, WCDialog::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(PARAM_TRAN, tran)
            intent.putExtra(PARAM_ID, id)
            intent.putExtra(PARAM_TYPE, TYPE_SIGN_TRANSACTION)
            context.startActivity(intent)

        }
    }
}
