/*
 * Shows a WalletConnect request (transfer, transaction signing, message signing or raw-transaction
 * broadcast) as a dialog hosted by a full-screen activity, and answers it through WCClient. The
 * static starters put the request id, type and payload into the intent. handleIntent resolves the
 * coin from the current floating session's chain id, and initializeView then dispatches on the
 * type. Transfers and transaction signing first zip four API calls to settle gas limit, gas price
 * and balance, show the fee, and after a balance check and a password sign with the fetched nonce
 * and chain id. A request is approved only after success sets the success flag before the dialogs
 * close; any other dismissal goes through onDismiss once, which rejects the request and finishes
 * the activity.
 */
package com.dallavan.wallet.walletconnect.ui



import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener
import a5.BalanceUpdateEvent
import a5.FinishWCDialogEvent
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.ViaWalletApplication
import com.dallavan.wallet.base.component.BaseActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.main.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.mode.body.transaction.SignedTxBody
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.transfer.CoinBalance
import com.dallavan.wallet.mode.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.mode.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.mode.response.transfer.ethereum.EthereumNonceChainIdInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.walletconnect.WCClient
import com.dallavan.wallet.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.walletconnect.models.ethereum.WCEthereumSignMessage
import com.dallavan.wallet.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import d0.TypedMsgSignCallback
import e0.JsonPutUtil
import e8.FloatingWindowManager
import f4.IntentUtils
import f4.ToastUtils
import io.reactivex.Observable
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import s7.ActivityUtils
import s7.AmountUtils
import s7.AppContext
import s7.StringUtils
import s7.UuidGenerator
import u3.ApiService
import z7.HexUtils
import z7.TrxTransactionBuilder

class WCDialog : BaseActivity() {
    /**
     * Request kind taken from the intent; it picks the dialog in initializeView and the outcome in
     * transfer() and broadcastTransaction(). A missing extra becomes TYPE_INVALID.
     */
    private var type: Int? = null
    /**
     * WalletConnect request id passed to every WCClient.approveRequest and rejectRequest call.
     */
    private var id: Long = 0
    /**
     * Set on the first onDismiss call so that later dismiss callbacks neither reject again nor
     * finish again.
     */
    private var hasInvoke = false
    /**
     * Set just before an approved request's dialogs are closed, so the dismiss listener that fires
     * then does not reject the request.
     */
    private var success = false

    private var signMsgDialog: SignMessageDialog? = null
    private var transferDialog: ReqTransferDialog? = null
    private var broadcastRawTxDialog: ReqBroadcastRawTxDialog? = null

    /**
     * Coin symbol as returned for the session's chain id, used for display, fee-activity extras,
     * the BNB branch and currency lookup; coinL is its lower-case form and is what the API calls
     * use.
     */
    private lateinit var coinU: String
    private lateinit var coinL: String

    /**
     * Values returned by WCFeeActivity; when set, transfer() uses them instead of tran's own gas
     * and gasPrice and passes them to decimalToHex.
     */
    private var gas: String? = null
    private var gasPrice: String? = null
    private var feeText: String? = null

    override fun getContentLayoutId() = 0

    override fun isFullScreen() = true

    /**
     * Only drops the dialog references; dismissing them is left to close().
     */
    override fun onDestroy() {
        super.onDestroy()
        ToastUtils.log(this, "WCClient", "WCDialog onDestroy")
        signMsgDialog = null
        transferDialog = null
        broadcastRawTxDialog = null
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is needed for onFinishWCDialogEvent to receive FinishWCDialogEvent.
        EventBus.getDefault().register(this)
        isFinishOnTouchOutside = true
    }

    override fun handleIntent(intent: Intent?) {
        type = intent?.getIntExtra(PARAM_TYPE, TYPE_INVALID) ?: TYPE_INVALID
        id = intent?.getLongExtra(PARAM_ID, 0) ?: 0

        // With no current session, or no coin for its chain id, the activity finishes before coinU
        // and coinL are assigned; initializeView checks for this.
        val item = FloatingWindowManager.currentSessionItem() ?: return finish()
        val coinType = DAppBrowserConfig.findCoinByChainId(item.chainId)
        if (StringUtils.isEmpty(coinType)) {
            finish()
            return
        }

        coinU = coinType
        coinL = coinType.toLowerCase()
        ToastUtils.log(this, "WCClient", "WCDialog handleIntent type: $type   id: $id ")
    }

    override fun initializeView() {
        super.initializeView()

        // handleIntent already called finish() in this case, so no dialog is built without a coin.
        if (!::coinL.isInitialized) return

        // Below Android O the activity is locked to portrait; from O onward the orientation is
        // left unspecified.
        requestedOrientation = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        // Transfer and sign-transaction both start with the gas fetch; they differ only later, in
        // transfer(), where one broadcasts and the other returns the signed raw hex.
        when (type) {
            TYPE_TRANSFER -> {
                val tran = intent.getSerializableExtra(PARAM_TRAN) as WCEthereumTransaction
                fetchGasPrice(tran)
            }
            TYPE_SIGN_MSG -> {
                showSignMsgDialog()
            }
            TYPE_BROADCAST_RAW_TX -> {
                showBroadcastRawTxDialog()
            }
            TYPE_SIGN_TRANSACTION -> {
                val tran = intent.getSerializableExtra(PARAM_TRAN) as WCEthereumTransaction
                fetchGasPrice(tran)
            }
            else -> {
                // Any type outside the four constants, including TYPE_INVALID from a missing
                // extra, throws here.
                throw IllegalArgumentException("Invalid argument type: $type")
            }
        }

        ToastUtils.log(this, "WCClient", "WCDialog initializeView")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishWCDialogEvent(event: FinishWCDialogEvent) {
        // Marking success first means the dismissal triggered by close() does not reject the
        // request.
        success = true
        if (isShowing()) {
            close()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code used when the fee row opens WCFeeActivity; the chosen values
        // are kept for transfer() and the new fee text goes to the open dialog.
        if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
            gas = data.getStringExtra("gas")
            gasPrice = data.getStringExtra("gasPrice")
            feeText = data.getStringExtra("feeText")
            ToastUtils.log(this, "WCClient", "before gas: $gas, gasPrice: $gasPrice, feeText: $feeText")
            transferDialog?.updateFeeText(feeText)
            ToastUtils.log(this, "WCClient", "transferDialog == null: ${transferDialog == null}")
        }
    }

    /**
     * Decides, for the current type, whether the dialog that type uses is on screen.
     */
    private fun isShowing() = when (type) {
        TYPE_TRANSFER -> transferDialog?.isShowing() == true
        TYPE_SIGN_MSG -> signMsgDialog?.isShowing() == true
        TYPE_BROADCAST_RAW_TX -> broadcastRawTxDialog?.isShowing() == true
        TYPE_SIGN_TRANSACTION -> transferDialog?.isShowing() == true
        else -> false
    }

    /**
     * Dismisses every request dialog that is showing and clears the references. close() does not
     * finish the activity itself; that happens when a dialog's dismiss listener calls onDismiss.
     */
    private fun close() {
        if (transferDialog != null && transferDialog!!.isShowing()) {
            transferDialog?.dismiss()
        }
        transferDialog = null

        if (signMsgDialog != null && signMsgDialog!!.isShowing()) {
            signMsgDialog?.dismiss()
        }
        signMsgDialog = null

        if (broadcastRawTxDialog != null && broadcastRawTxDialog!!.isShowing()) {
            broadcastRawTxDialog?.dismiss()
        }
        broadcastRawTxDialog = null
    }

    /**
     * Builds the estimateGas body. A non-empty data gets a 0x prefix if it lacks one, e.g.
     * "a9059cbb…" becomes "0xa9059cbb…"; empty or null data is sent as "".
     */
    private fun getEstimateGasRequestData(to: String?, data: String?, value: String?): JsonObject {
        val json = JsonObject()
        json.addProperty("to", to)
        json.addProperty("value", value)
        if (!StringUtils.isEmpty(data)) {
            json.addProperty("data", if (data.orEmpty().startsWith("0x")) data else "0x$data")
        } else {
            json.addProperty("data", "")
        }
        return json
    }

    /**
     * Runs gas info, balance, gas-limit info and gas estimate in parallel. The zip builds a
     * JsonObject with balance, gasLimit and gasPrice, and onSuccess turns it into the fee message
     * that opens the transfer dialog.
     */
    private fun fetchGasPrice(tran: WCEthereumTransaction) {
        val service = ServiceLocator.createService(ApiService::class.java)
        val gasInfoObs = service.getGasInfoV2(coinL)
        val balanceObs = service.getCoinBalance(coinL)
        val gasLimitInfo = service.getGasLimitInfo(coinL, tran.to)
        val estimateGasInfo = service.estimateGas(
            coinL,
            getEstimateGasRequestData(tran.to, tran.data, tran.value ?: "0")
        )
        Observable.zip(
            gasInfoObs,
            balanceObs,
            gasLimitInfo,
            estimateGasInfo
        ) { result1, result2, result3, result4 ->
            if (result1.code != 0 || result2.code != 0 || result3.code != 0 || result4.code != 0) {
                // Any non-zero code fails the whole zip; the joined messages reach the observer's
                // onError, which closes and rejects.
                throw IllegalArgumentException(result1.message + " & " + result2.message + " & " + result3.message + " & " + result4.message)
            }
            val json = JsonObject()
            // is_time_limit decides whether the fast or the average price is used when the dapp
            // sent no gas price.
            val isLimitTime = (result3.data as JsonObject).get("is_time_limit").asBoolean
            JsonPutUtil.put(json, "balance", (result2.data as CoinBalance).balance)
            JsonPutUtil.put(
                json,
                "gasLimit",
                if (ToastUtils.isEmpty(tran.gas)) {
                    // Without a dapp gas value, the estimate is used when present and otherwise
                    // default_gas_limit from the gas-limit info.
                    if (StringUtils.isNullOrEmpty((result4.data as EstimateEthereumGasInfo).gas_limit)) {
                        (result3.data as JsonObject).get("default_gas_limit").asString
                    } else {
                        // pad the estimated gas limit by 20%
                        val bigDecimal = BigDecimal((result4.data as EstimateEthereumGasInfo).gas_limit!!)
                        // Example: an estimate of 21000 gives 25200.0 and "25200"; 21001 gives
                        // 25201.2, and toInt() cuts it to 25201.
                        val multiply = bigDecimal.multiply(BigDecimal.valueOf(1.2))
                        multiply.toInt().toString()
                    }
                } else {
                    // A dapp-supplied gas value is taken as hex and turned into a decimal string
                    // here.
                    HexUtils.hexToDecimal(tran.gas)
                }
            )
            JsonPutUtil.put(
                json,
                "gasPrice",
                if (ToastUtils.isEmpty(tran.gasPrice)) {
                    if (isLimitTime) {
                        (result1.data as EthGasInfoV2).fast
                    } else {
                        (result1.data as EthGasInfoV2).average
                    }
                } else {
                    // the dapp's gas price is only used within 90%..110% of the average
                    val decimalMin = BigDecimal((result1.data as EthGasInfoV2).average).multiply(
                        BigDecimal.valueOf(0.9)
                    )
                    val decimalMax = BigDecimal((result1.data as EthGasInfoV2).average).multiply(
                        BigDecimal.valueOf(1.1)
                    )
                    val dappGasPrice = HexUtils.hexToDecimal(tran.gasPrice)

                    val dappDecimalGasPrice = BigDecimal(dappGasPrice)

                    // Example with average 100: the bounds are 90 and 110, so a dapp price of 0x6e
                    // (110) is kept and 0x78 (120) is replaced by 100.
                    if (dappDecimalGasPrice > decimalMax || dappDecimalGasPrice.compareTo(decimalMin) < 0) {
                        (result1.data!!).average
                    } else {
                        dappGasPrice
                    }
                }
            )
            // At this point gasLimit and gasPrice are decimal strings, which transfer() later
            // converts back to hex.
            return@zip json
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<JsonObject>(this) {
                override fun onSuccess(result: JsonObject) {
                    ToastUtils.log(this, "WCClient", "result = $result")
                    val gasLimit = result.get("gasLimit").asString
                    val gasPrice = result.get("gasPrice").asString
                    val balance = result.get("balance").asString
                    // Fee = gasLimit × gasPrice in wei, scaled by 18 decimals; e.g. 21000 ×
                    // 20000000000 = 420000000000000 wei, or 0.00042.
                    val sumWei = AmountUtils.multiply(gasLimit, gasPrice)
                    val sumETH = AmountUtils.fromWei(sumWei, 18)
                    val formatFeeETH = AmountUtils.format(sumETH)
                    ToastUtils.log(
                        this,
                        "WCClient",
                        "gasLimit: " + gasLimit + "  gasPrice: " + gasPrice + ", wei: " + sumWei + ", feeETH: " + sumETH + ", formatFeeETH: " + formatFeeETH
                    )

                    // The display rate for coinU turns the formatted fee into a fiat amount
                    // rounded to 2 places.
                    val rate = AppContext.currencyItem(coinU)?.display_close
                    val legalFee = AmountUtils.multiply(formatFeeETH, rate)
                    val formatLegalFee = AmountUtils.roundTo(
                        legalFee,
                        2
                    )
                    val legalUnit = UuidGenerator.legalUnit()
                    ToastUtils.log(
                        this,
                        "WCClient",
                        "rate: $rate, legalFee: $legalFee, formatLegalFee: $formatLegalFee, legalUnit: $legalUnit"
                    )

                    val message =
                        "$formatFeeETH $coinU \u2248 $formatLegalFee $legalUnit"

                    // Writing the settled decimal values into tran makes them the defaults that
                    // transfer() uses when WCFeeActivity returned nothing.
                    tran.gas = gasLimit
                    tran.gasPrice = gasPrice

                    showTransferDialog(message, tran, balance, sumETH)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtils.showToast(this, responseThrowable?.message)
                    ToastUtils.logError(this, "WCClient", responseThrowable?.message)
                    // No request dialog exists yet on this path, so onDismiss is called directly
                    // to reject and finish.
                    close()
                    onDismiss()
                }
            })
    }

    private fun showSignMsgDialog() {
        try {
            val msg = intent.getSerializableExtra(PARAM_MSG) as WCEthereumSignMessage

            // Confirm asks for the password, and sign() runs only after it is verified.
            signMsgDialog = SignMessageDialog(msg) {
                showInputPwdDialog {
                    sign(it, msg)
                }
            }
            // Every way this dialog goes away ends in onDismiss, which rejects unless success was
            // set first.
            signMsgDialog!!.onDismissListener = OnDismissListener {
                onDismiss()
            }
            signMsgDialog?.show(supportFragmentManager, TAG)
        } catch (e: Exception) {
            ToastUtils.logError(this, TAG, "finish, e: ${e.message}")
            finish()
        }
    }

    private fun showTransferDialog(message: String, tran: WCEthereumTransaction,balance : String, feeETH : String) {
        try {
            val title = when (type) {
                TYPE_TRANSFER -> {
                    getString(R.string.wc_request_transfer)
                }
                else -> {
                    getString(R.string.wc_req_transaction_sign)
                }
            }

            transferDialog = ReqTransferDialog(
                coinU,
                title,
                message,
                null,
                tranInfo = tran,
                onFeeClick = {
                    if (coinU in DAppBrowserConfig.ETH_SERIES_COINS) {
                        IntentUtils.startActivityForResult(
                            this,
                            WCFeeActivity::class.java,
                            1001,
                            "tran" to tran,
                            "coin" to coinU
                        )
                    }
                },
                onConfirm = {

                    if (StringUtils.isNullOrEmpty(tran.value)){
                        if (AmountUtils.compare(balance, feeETH) < 0) {
                            showBalanceNotEnoughDialog()
                            // No password is asked for; the message dialog's dismissal rejects the
                            // request and finishes.
                            return@ReqTransferDialog
                        }
                    }else {
                        val valueETH = AmountUtils.fromWei(HexUtils.hexToDecimal(tran.value), 18)
                        val fee = AmountUtils.add(feeETH, valueETH)
                        ToastUtils.log(this,"WCClient","tranValue: $valueETH  var1: $fee")
                        if (AmountUtils.compare(balance, fee) < 0){
                            showBalanceNotEnoughDialog()
                            return@ReqTransferDialog
                        }
                    }
                    showInputPwdDialog {
                        transfer(it, tran)
                    }
                }
            )

            transferDialog!!.onDismissListener = OnDismissListener {
                onDismiss()
            }
            transferDialog?.show(supportFragmentManager, TAG)
        } catch (e: Exception) {
            ToastUtils.logError(this, TAG, "finish, e: ${e.message}")
            finish()
        }
    }

    /**
     * Opens the detail screen for a just-broadcast transfer, using a TokenItem whose type and
     * symbol are both coinU.
     */
    private fun forward2TransactionDetail(txId: String?, explorerUrl: String?, tran: WCEthereumTransaction) {
        val txJson = createTransactionJson(txId, explorerUrl, tran)
        ToastUtils.log(this, "WCClient", "txJson = $txJson")

        val item = TokenItem()
        item.setType(coinU)
        item.setSymbol(coinU)

        TransactionDetailActivity.start(this, item, txJson)
    }

    private fun createTransactionJson(
        txId: String?,
        explorerUrl: String?,
        tran: WCEthereumTransaction
    ): String {
        // Builds the JSON the detail screen reads, with the current time in seconds, success false
        // and io -1.
        val json = JsonObject()
        json.addProperty("coin", coinU)
        json.addProperty("tx_id", txId)
        json.addProperty("time", System.currentTimeMillis() / 1000)
        json.addProperty("explorer_url", explorerUrl ?: "")
        json.addProperty("note", "")
        json.addProperty("io", -1)
        json.addProperty("addr", tran.from)
        json.addProperty("o_addr", tran.to)
        json.addProperty("ismem", true)
        json.addProperty("success", false)
        json.addProperty("type", "normal")
        if (!ToastUtils.isEmpty(tran.value)) {
            json.addProperty(
                "value",
                AmountUtils.fromWei(HexUtils.hexToDecimal(tran.value), 18)
            )
        }

        // tran.gas and tran.gasPrice are hex here because transfer() rewrote them before signing,
        // so this must run after transfer().
        val sumWei = AmountUtils.multiply(
            HexUtils.hexToDecimal(tran.gas),
            HexUtils.hexToDecimal(tran.gasPrice)
        )
        val sumETH = AmountUtils.fromWei(sumWei, 18)

        json.addProperty(
            "fee",
            AmountUtils.format(sumETH)
        )
        return json.toString()
    }

    /**
     * block runs only when the password is verified. Cancelling closes the request dialog, and
     * that dialog's dismiss listener rejects the request.
     */
    private fun showInputPwdDialog(block: (pwd: String) -> Unit) {
        val dialog = InputPwdDialog()
        dialog.setOnVerifyListener { verified, pwd ->
            if (verified) {
                block.invoke(pwd)
            }
        }
        dialog.onCancelListener = OnDialogCancelListener {
            close()
        }
        dialog.show(supportFragmentManager)
    }

    private fun sign(password: String, message: WCEthereumSignMessage) {
        ToastUtils.log(this, "WCClient", "sign")
        when (message.type) {
            // Plain and personal messages are signed synchronously and approved at once; typed
            // messages are answered in a callback.
            WCEthereumSignMessage.WCSignType.PERSONAL_MESSAGE, WCEthereumSignMessage.WCSignType.MESSAGE -> {
                val signResult = WCMsgSignUtil.signMsg(message.data, password)
                WCClient.approveRequest(id, signResult)
                // success must be set before close() so that the dialog's dismissal does not also
                // reject.
                success = true
                close()
                ToastUtils.showToast(this, getString(R.string.wc_signed))
            }
            WCEthereumSignMessage.WCSignType.TYPED_MESSAGE -> {
                WCMsgSignUtil.signTypedMsg(
                    message.data,
                    password,
                    object : TypedMsgSignCallback {
                        override fun onResult(resultValue: String) {
                            ToastUtils.log(this, "WCClient", "signTypedMsg result: $resultValue")
                            WCClient.approveRequest(id, resultValue)
                            success = true
                            close()
                            ToastUtils.showToast(this, getString(R.string.wc_signed))
                        }

                        // A typed-signing error is shown and the dialog is closed, so its
                        // dismissal rejects the request.
                        override fun onError(errorMessage: String) {
                            ToastUtils.logError(this, "WCClient", errorMessage)
                            ToastUtils.showToast(this, errorMessage)
                            close()
                        }
                    }
                )
            }
            else -> {
            }
        }
    }

    /**
     * Shown when the balance check fails; when it is dismissed, onDismiss rejects the request and
     * finishes.
     */
    private fun showBalanceNotEnoughDialog() {
        val dialog = MessageDialog(
            getString(R.string.balance_not_enough_title),
            getString(R.string.balance_not_enough_message, coinU)
        )

        dialog.onDismissListener = OnDismissListener {
            onDismiss()
        }
        dialog.show(supportFragmentManager)
    }

    private fun transfer(password: String, tran: WCEthereumTransaction) {
        ToastUtils.log(this, "WCClient", "transfer")
        // The progress dialog is dismissed on each end path: the sign-transaction success branch,
        // the error branch, or broadcastTransaction's callbacks.
        showProgressDialog(false)

        ServiceLocator.createService(ApiService::class.java)
            .getNonceChainId(coinL).flatMap {
                // A non-zero code throws inside flatMap, so the stream ends in onError below.
                if (it.code != 0) {
                    throw IllegalArgumentException(it.message)
                }

                val nonce = (it.data as EthereumNonceChainIdInfo).nonce
                val chainId = (it.data as EthereumNonceChainIdInfo).chain_id
                // Values from WCFeeActivity win over the decimals fetchGasPrice wrote into tran;
                // either way they are converted to hex and written back to tran for signing.
                val wei =
                    HexUtils.decimalToHex(if (ToastUtils.isEmpty(gasPrice)) tran.gasPrice else gasPrice)
                val gas = HexUtils.decimalToHex(if (ToastUtils.isEmpty(this@WCDialog.gas)) tran.gas else this@WCDialog.gas)

                tran.gasPrice = wei
                tran.gas = gas

                // BNB is signed with buildBinance; every other coin goes through buildEthereum
                // with coinU. Both emit the encoded transaction as a hex string.
                if ("BNB" == coinU) {
                    TrxTransactionBuilder.buildBinance(password, tran, chainId, nonce)
                        .flatMap {
                            Observable.just(HexUtils.toHex(it.encoded.toByteArray(), true))
                        }
                } else {
                    TrxTransactionBuilder.buildEthereum(coinU, password, tran, chainId, nonce)
                        .flatMap {
                            Observable.just(HexUtils.toHex(it.encoded.toByteArray(), true))
                        }
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<String>(this) {
                override fun onSuccess(result: String) {
                    ToastUtils.log(this, "WCClient", "txRaw = $result")
                    // A transfer broadcasts the signed hex and is approved with the tx id; a
                    // sign-only request is approved with the signed hex itself.
                    when (type) {
                        TYPE_TRANSFER -> {
                            broadcastTransaction(result,tran)
                        }
                        TYPE_SIGN_TRANSACTION -> {
                            dismissProgressDialog()
                            success = true
                            WCClient.approveRequest(id, result)
                            ToastUtils.showToast(this, this@WCDialog.getString(R.string.wc_signed))
                            close()
                        }
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtils.showToast(this, responseThrowable?.message)
                    ToastUtils.logError(this, "WCClient", responseThrowable?.message)
                    close()
                }
            })
    }

    private fun showBroadcastRawTxDialog() {
        try {
            // A missing extra becomes an empty raw transaction, and that is what the confirm
            // button broadcasts.
            val rawTx = (intent?.getStringExtra(PARAM_RAW_TX) ?: "")
            broadcastRawTxDialog = ReqBroadcastRawTxDialog(
                rawTx,
                onConfirm = {
                    broadcastTransaction(rawTx,null)
                },
                onCancel = {
                    close()
                }
            )
            broadcastRawTxDialog!!.onDismissListener = OnDismissListener {
                onDismiss()
            }
            broadcastRawTxDialog?.show(supportFragmentManager, TAG)
        } catch (e: Exception) {
            ToastUtils.logError(this, TAG, "finish, e: ${e.message}")
            finish()
        }
    }

    /**
     * tran is null for raw broadcasts and non-null for transfers; only the TYPE_TRANSFER branch
     * reads it, to open the detail screen.
     */
    fun broadcastTransaction(encodedHex: String,tran: WCEthereumTransaction?) {
        ToastUtils.log(this, "WCClient", "broadcastTransaction")
        val tx = SignedTxBody(encodedHex, "")

        ServiceLocator.createService(ApiService::class.java)
            .sendTransaction(coinL, tx)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onSuccess(result: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()

                    if (result.code == 0) {
                        EventBus.getDefault().post(BalanceUpdateEvent())

                        // The request is approved with tx_id, and the dialogs closed, only when
                        // the response carries data.
                        result.data?.let {
                            val explorerUrl = it.explorer_url
                            val txId = it.tx_id
                            ToastUtils.log(
                                this,
                                "WCClient",
                                "Success!!!!!   $it"
                            )
                            WCClient.approveRequest(id, txId)
                            success = true
                            close()

                            when (type) {
                                TYPE_TRANSFER -> {
                                    forward2TransactionDetail(txId, explorerUrl, tran!!)
                                }
                                TYPE_BROADCAST_RAW_TX -> {
                                    ToastUtils.showToast(this, this@WCDialog.getString(R.string.success))
                                }
                            }
                        }
                    } else {
                        // Code 220 shows a fixed localized message instead of the server's; other
                        // failures show result.message. Both then close, which rejects through the
                        // dismiss listener.
                        ToastUtils.showToast(
                            this,
                            if (result.code == 220) this@WCDialog.getString(R.string.api_error_11033) else result.message
                        )
                        close()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.showToast(this, responseThrowable.message)
                    close()
                }
            })
    }

    /**
     * Called from dialog dismiss listeners and error paths. hasInvoke makes only the first call
     * count, so one request is never rejected or finished twice. An empty reason uses the
     * rejectRequest overload without a reason.
     */
    private fun onDismiss(reason: String = "") {
        if (hasInvoke) {
            return
        }

        hasInvoke = true

        if (!success) {
            ToastUtils.log(this, TAG, "onDismiss")
            if (ToastUtils.isEmpty(reason)) {
                WCClient.rejectRequest(id)
            } else {
                WCClient.rejectRequest(id, reason)
            }
        }
        // The alive check skips finish() when the activity is already going away.
        if (ActivityUtils.isActivityAlive(this@WCDialog)) {
            finish()
        }
    }

    companion object {
        const val TAG = "WCReqTransferDialog"

        private const val PARAM_TYPE = "type"
        private const val PARAM_TRAN = "tran"
        private const val PARAM_ID = "id"
        private const val PARAM_MSG = "msg"
        private const val PARAM_RAW_TX = "rawTx"

        /**
         * Values sent as the type extra; TYPE_INVALID is the default when the extra is missing and
         * makes initializeView throw.
         */
        const val TYPE_INVALID = -1
        const val TYPE_TRANSFER = 0
        const val TYPE_SIGN_MSG = 2
        const val TYPE_BROADCAST_RAW_TX = 3
        const val TYPE_SIGN_TRANSACTION = 4

        /**
         * Each starter returns silently when the app has no live activities, so the request is
         * neither shown nor rejected here. An Application context needs FLAG_ACTIVITY_NEW_TASK to
         * start an activity.
         */
        @JvmStatic
        fun showTransferDialog(context: Context, tran: WCEthereumTransaction, id: Long) {
            val app = AppContext.application() as ViaWalletApplication
            if (app.activityCount <= 0) {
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
        fun showSignTransactionDialog(context: Context, tran: WCEthereumTransaction, id: Long) {
            val app = AppContext.application() as ViaWalletApplication
            if (app.activityCount <= 0) {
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

        @JvmStatic
        fun showSignMessageDialog(
            context: Context,
            msg: WCEthereumSignMessage,
            id: Long
        ) {
            val app = AppContext.application() as ViaWalletApplication
            if (app.activityCount <= 0) {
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
            val app = AppContext.application() as ViaWalletApplication
            if (app.activityCount <= 0) {
                return
            }
            val intent = Intent(context, WCDialog::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The raw transaction hex is passed as-is; id and type go into the same extras the
            // other starters use.
            intent.putExtra(PARAM_RAW_TX, rawTx)
            intent.putExtra(PARAM_ID, id)
            intent.putExtra(PARAM_TYPE, TYPE_BROADCAST_RAW_TX)
            context.startActivity(intent)
        }
    }
}
