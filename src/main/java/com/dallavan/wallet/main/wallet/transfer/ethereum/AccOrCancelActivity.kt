/*
 * Lets the user speed up or cancel a still-pending Ethereum transaction by signing a replacement
 * that reuses the original nonce at a higher gas price. The original transaction arrives as JSON
 * in the intent and is parsed into txJson. requestData fetches gas prices and stores the
 * replacement price in fastGasPrice; the confirm button then checks the pending state, shows a fee
 * confirmation and a password dialog, checks again, signs a token or native transaction and
 * broadcasts it. txJson, tokenItem, accMode and fastGasPrice are shared by every step, and confirm
 * stops early while fastGasPrice is still empty.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum

import com.walletconnect.BalanceUpdateEvent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.transfer.ethereum.EthereumNonceChainIdInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AppLogger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import org.greenrobot.eventbus.EventBus
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.LogUtil
import com.walletconnect.CardanoApi
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import wallet.core.jni.proto.Ethereum
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil

/**
 * Screen for both speed-up (accMode true) and cancel (accMode false). Both build a replacement
 * transaction with the original nonce; they differ in recipient, amount and call data.
 */
class AccOrCancelActivity : BaseActionbarActivity() {

    /**
     * Parsed original transaction; handleIntent must set it before any other method reads it.
     */
    private lateinit var txJson: JsonObject
    private lateinit var tokenItem: TokenItem
    /**
     * Replacement gas price in wei, set only by a successful fetchGasPrices; reused for fee
     * display, signing and the detail record.
     */
    private var fastGasPrice: String = ""
    /**
     * Path segment for every API call, evaluating to "eth".
     */
    private val coinType: String = "ETH".lowercase()
    private val chainSymbol: String = "ETH"
    /**
     * Defaults to speed-up and is overwritten from the intent extra in handleIntent.
     */
    private var accMode = true

    companion object Launcher {
        /**
         * The extra keys here must match the ones read in handleIntent; tokenItem is read back
         * with getSerializableExtra and cast to TokenItem.
         */
        fun start(context: Context, tokenItem: TokenItem, json: String, acc: Boolean) {
            val intent = Intent(context, AccOrCancelActivity::class.java)
            intent.putExtra("json_tx", json)
            intent.putExtra("acc", acc)
            intent.putExtra("token_item", tokenItem)
            context.startActivity(intent)
        }
    }

    override fun getTitleId(): Int {
        // Reads accMode, so the title reflects the intent only when this is called after
        // handleIntent.
        return if (accMode) R.string.eth_acc else R.string.eth_cancel
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_acc_cancel
    }

    override fun getRightLastIconId(): Int {
        return R.drawable.ic_tx_tips
    }

    /**
     * Returns true only when the JSON extra is present and parses; either failure shows an error
     * and returns false.
     */
    override fun handleIntent(intent: Intent): Boolean {
        accMode = intent.getBooleanExtra("acc", true)
        // The cast throws if the extra is missing or is not a TokenItem.
        tokenItem = intent.getSerializableExtra("token_item") as TokenItem

        val error: String
        val jsonTx = intent.getStringExtra("json_tx")
        if (!TextUtil.isEmpty(jsonTx)) {
            error = "Parse txJson error!"
            try {
                // A parse exception falls through to the shared error handling below, with error
                // already set to the parse message.
                txJson = Gson().fromJson(jsonTx, JsonObject::class.java)
                // Returning skips the error toast below; only a successful parse reaches this
                // point.
                return true
            } catch (e: Exception) {
            }
        } else {
            error = "txJson can not be null!"
        }
        AppLogger.showError(this, error)
        return false
    }

    override fun initializeView() {
        super.initializeView()
        // The button label follows the mode: speed-up or cancel.
        findViewById<TextView>(R.id.tx_confirm).setText(if (accMode) R.string.acc else R.string.cancel)
    }

    override fun registerListener() {
        super.registerListener()
        // Every click goes through onConfirmClicked, which debounces before confirming.
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener { v -> onConfirmClicked(v) }
    }

    override fun onRightLastIconClick(view: View) {
        // Opens a help page in the hybrid web screen.
        BaseHybridActivity.startH5Page(this, "https://support.wallet.example/hc/articles/900002605866")
    }

    override fun requestData() {
        super.requestData()
        // Details are drawn only after the gas price arrives, because showTxDetails needs the
        // computed replacement price.
        fetchGasPrices()
    }

    private fun fetchGasPrices() {
        ServiceLocator.createService(CardanoApi::class.java)
            .getEthGasV2(coinType)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EthGasInfoV2>>(this) {
                override fun onError(t: ApiException?) {
                    // A failed request shows the network error state, and fastGasPrice stays
                    // empty.
                    showNetError()
                    AppLogger.showError(this, t?.message)
                }

                override fun onSuccess(t: HttpResult<EthGasInfoV2>) {
                    // A non-zero code does nothing, so the details stay blank and confirm later
                    // stops at its empty-price check.
                    if (t.code == 0) {
                        val ethGasInfo = t.data ?: return
                        val gasPrice = txJson.get("gas_price")?.asString ?: "0"
                        // at least 15% above the original gas price, or the fast price if that is higher
                        var accGasPrice = BigDecimalUtil.mul(gasPrice, "1.15", 0)
                        // Keeps the larger of the two prices. Example: gas_price 20000000000 gives
                        // 23000000000 after the 15% raise; with fast at 25000000000 compare is not
                        // negative, so fast is used, and with fast at 22000000000 the raised price
                        // 23000000000 is kept.
                        accGasPrice = if (BigDecimalUtil.compare(ethGasInfo.fast, accGasPrice) < 0) {
                            accGasPrice
                        } else {
                            ethGasInfo.fast
                        }
                        fastGasPrice = accGasPrice
                        showTxDetails(fastGasPrice)
                    }
                }
            })
    }

    /**
     * Fills the summary views from txJson and renders the original fee beside the replacement fee
     * computed from accGasPrice.
     */
    private fun showTxDetails(accGasPrice: String) {
        var tokenSymbol = txJson.get("coin")?.asString ?: ""
        // When the record has no coin, tokens show their symbol and native coins their type.
        tokenSymbol = if (TextUtil.isEmpty(tokenSymbol)) {
            if (CoinUtil.isToken(tokenItem)) tokenItem.symbol else tokenItem.type
        } else {
            tokenSymbol
        }
        val txValue = txJson.get("value")?.asString ?: ""
        val originFee = txJson.get("fee")?.asString ?: ""
        val from = txJson.get("addr")?.asString ?: ""
        val to = txJson.get("o_addr")?.asString ?: ""
        val originGasPrice = txJson.get("gas_price")?.asString ?: ""
        val gasUsed = txJson.get("gas_used")?.asString ?: ""
        val txId = txJson.get("tx_id")?.asString ?: ""

        val amount = "$txValue $tokenSymbol"
        findViewById<TextView>(R.id.tx_amount).text = amount
        findViewById<TextView>(R.id.tx_from).text = from
        findViewById<TextView>(R.id.tx_to).text = to
        findViewById<TextView>(R.id.tx_id).text = txId
        // The original fee string from the record is passed on, so it is shown as-is unless it is
        // empty.
        findViewById<TextView>(R.id.tx_origin_fee).text = run {
            val originFeeGwei = BigDecimalUtil.weiToGwei(originGasPrice)
            formatFeeText(gasUsed, originFeeGwei, originFee)
        }
        findViewById<TextView>(R.id.tx_current_fee).text = run {
            val feeGwei = BigDecimalUtil.weiToGwei(accGasPrice)
            // No fee string is passed, so the current fee is computed from gasUsed and the
            // replacement gwei price.
            formatFeeText(gasUsed, feeGwei)
        }
    }

    /**
     * Builds a two-line label: fee in ETH with its fiat estimate, then the gas price and gas used.
     */
    private fun formatFeeText(gasUsed: String, gwei: String, fee: String = ""): String {
        // A computed fee multiplies gas used by the gwei price and converts with 9 decimals to
        // match that gwei input. Example: 21000 × 25 gwei = 525000, shown as 0.000525.
        val feeShow = if (TextUtil.isEmpty(fee)) BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(gasUsed, gwei), 9)) else fee
        val currencyItem = AppContext.getCurrencyItem("ETH")
        // The fiat estimate is fee × the ETH close price, rounded to 2 places.
        val feeInFiat = BigDecimalUtil.setScale(BigDecimalUtil.mulNoScale(feeShow, currencyItem?.display_close), 2)
        val fiatSymbol = UnitUtil.getCurrentUnitSymbol()
        val gasInfo = getString(R.string.tx_detail_gas_tip, gwei, gasUsed)
        return "$feeShow ETH ≈ $feeInFiat $fiatSymbol\n$gasInfo"
    }

    private fun onConfirmClicked(v: View) {
        // Ignores repeated taps that isFastClick treats as too quick.
        if (ClickUtil.isFastClick(v)) {
            return
        }

        confirm()
    }

    /**
     * First pending check, run before any dialog, so a transaction that is no longer pending is
     * reported early.
     */
    private fun confirm() {
        fetchPendingInfo { json ->
            val existPending = json.get("exist_pending").asBoolean
            val minPendingNonce = json.get("min_pending_nonce").asLong
            // The original record must carry a nonce; the non-null assertion throws if it is
            // missing.
            val txNonce = txJson.get("nonce")?.asLong!!
            // the transaction can only be replaced while it is still pending
            val pass = existPending && txNonce >= minPendingNonce
            if (!pass) {
                val message = if (accMode) R.string.eth_acc_error_tip else R.string.eth_cancel_error_tip
                // Acknowledging refreshes balances, opens the detail page of the original
                // transaction and closes this screen.
                MessageDialog(getString(message), "", getString(R.string.i_already_known))
                    .setClickListener {
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        TransactionDetailActivity.startWithTxJson(this@AccOrCancelActivity, tokenItem, txJson.toString())
                        finish()
                    }.show(supportFragmentManager)
                return@fetchPendingInfo
            }

            // The gas fetch may have failed or returned a non-zero code, leaving no price to sign
            // with.
            if (TextUtil.isEmpty(fastGasPrice)) {
                AppLogger.showError(this, "fast can not empty!")
                return@fetchPendingInfo
            }

            val amount = txJson.get("value")?.asString ?: ""
            val gasUsed = txJson.get("gas_used")?.asString ?: ""
            val remark = txJson.get("note")?.asString ?: ""
            val from = txJson.get("addr")?.asString ?: ""
            val oldTo = txJson.get("o_addr")?.asString ?: ""
            val nonce = txJson.get("nonce")?.asString ?: ""
            val to = txJson.get("to")?.asString ?: ""

            // Fee in ETH = gas used × replacement price in wei, converted with 18 decimals.
            // Example: 21000 × 25000000000 = 525000000000000 wei, which is 0.000525.
            val gas = BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(gasUsed, fastGasPrice), 18)
            val fee = BigDecimalUtil.formatCoinAmount(gas)
            // The nonce passed on is the original transaction's, which is what makes the signed
            // transaction a replacement.
            if (accMode) {
                // 如果是加速, to取新的, toAmount是原amount
                showPasswordDialog(to, amount, remark, fee, gasUsed, nonce)
            } else {
                // 如果是取消, to取原来的, toAmount是0
                showPasswordDialog(from, "0", remark, fee, gasUsed, nonce)
            }
        }
    }

    /**
     * Shows the fee confirmation dialog; confirming opens the password dialog, and a verified
     * password leads to signing.
     */
    private fun showPasswordDialog(to: String, amount: String, remark: String, fee: String, gasUsed: String, nonce: String) {
        val dialog = TransferConfirmDialog.newInstanceWithFeeOption(tokenItem, amount, to, fee, remark, "")
        dialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
            override fun onModifyFeeClick() {
            }

            override fun onConfirmClick() {
                val dialog1 = InputPwdDialog()
                dialog1.setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                    override fun onVerify(success: Boolean, pwd: String) {
                        if (success) {
                            // Pending state is checked again after password entry, because the
                            // original may have been mined while the dialogs were open.
                            fetchPendingInfo { json ->
                                val existPending = json.get("exist_pending").asBoolean
                                val minPendingNonce = json.get("min_pending_nonce").asLong
                                val txNonce = txJson.get("nonce")?.asLong!!
                                val pass = existPending && txNonce >= minPendingNonce
                                if (!pass) {
                                    val message = if (accMode) R.string.eth_acc_error_tip else R.string.eth_cancel_error_tip
                                    MessageDialog(getString(message), "", getString(R.string.i_already_known))
                                        .setClickListener {
                                            EventBus.getDefault().post(BalanceUpdateEvent())
                                            TransactionDetailActivity.startWithTxJson(this@AccOrCancelActivity, tokenItem, txJson.toString())
                                            finish()
                                        }.show(supportFragmentManager)
                                    return@fetchPendingInfo
                                }

                                // Tokens are signed through the token path, which also looks up
                                // the token's decimals; everything else goes through the native
                                // path.
                                if (CoinUtil.isToken(tokenItem)) {
                                    buildTokenTx(pwd, to, amount, fee, gasUsed, nonce)
                                } else {
                                    buildNativeTx(pwd, to, amount, fee, gasUsed, nonce)
                                }
                            }
                        }
                    }
                })
                dialog1.show(supportFragmentManager)
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Queries the pending-transaction status and passes the response data to callback only when
     * the code is 0; other codes are silently ignored.
     */
    private fun fetchPendingInfo(callback: (JsonObject) -> Unit) {
        ServiceLocator.createService(CardanoApi::class.java)
            .getPendingCheck(coinType)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onError(t: ApiException?) {
                    // A failed request shows a message and the callback is never invoked.
                    AppLogger.showMessage(this, t?.message)
                }

                override fun onSuccess(t: HttpResult<JsonObject>) {
                    if (t.code == 0) {
                        callback(t.data)
                    }
                }
            })
    }

    /**
     * Fetches the token's decimals and the chain id in parallel, signs with the replacement price,
     * then broadcasts.
     */
    private fun buildTokenTx(pwd: String, to: String, amount: String, fee: String, gasUsed: String, nonce: String) {
        // The progress dialog stays up until signing finishes or fails.
        showProgressDialog(false)

        val api = ServiceLocator.createService(CardanoApi::class.java)
        val observableDecimal = api.getEthTokenBalance(coinType, tokenItem.address)
        val observableNonce = api.getEthNonce(coinType)
        // zip waits for both responses; combineNonceAndBalance throws when either code is
        // non-zero, and that ends the chain in onError.
        Observable.zip(observableDecimal, observableNonce) { t1, t2 -> combineNonceAndBalance(t1, t2) }
            .flatMap { json -> createTokenSignSingle(amount, pwd, to, gasUsed, nonce, json) }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Ethereum.SigningOutput>(this) {
                override fun onSuccess(t: Ethereum.SigningOutput) {
                    // The signed bytes are hex-encoded with the prefix flag set, giving the raw
                    // form that broadcastTx sends.
                    val txRaw = Numeric.toHexString(t.encoded.toByteArray(), true)
                    AppLogger.log(this, "AccOrCancelActivity", "txRaw = $txRaw")
                    broadcastTx(txRaw, to, amount)

                    dismissProgressDialog()
                }

                override fun onError(t: ApiException?) {
                    dismissProgressDialog()

                    AppLogger.showError(this, t?.message)
                }
            })

    }

    /**
     * Merges the balance and nonce responses into one JsonObject holding decimal, chain_id and
     * nonce.
     */
    private fun combineNonceAndBalance(
        t1: HttpResult<out Any>, t2: HttpResult<out Any>
    ): JsonObject {
        if (t1.code == 0 && t2.code == 0) {
            val balanceInfo = t1.data as EthTokenBalanceInfo
            val nonceInfo = t2.data as EthereumNonceChainIdInfo
            val jsonObject = JsonObject()
            jsonObject.addProperty("decimal", balanceInfo.decimal)
            jsonObject.addProperty("chain_id", nonceInfo.chain_id)
            jsonObject.addProperty("nonce", nonceInfo.nonce)
            return jsonObject
        } else {
            // The message joins both server messages with " & ", so the failing side can still be
            // identified.
            throw IllegalArgumentException(t1.message + " & " + t2.message)
        }
    }

    /**
     * Signs the token replacement; amount is not used here because the value sent is zero.
     */
    private fun createTokenSignSingle(
        amount: String, pwd: String, to: String, gasUsed: String, nonce: String, json: JsonObject
    ): ObservableSource<Ethereum.SigningOutput> {
        val decimal = json.get("decimal").asInt
        val chainId = json.get("chain_id").asString
        // The native value of a token transaction is zero; the token amount travels in the call
        // data.
        val amountShow = BigDecimalUtil.parseDecimal2Coin("0", decimal)

        // Speed-up reuses the original call data; cancel sends empty data, so the transaction
        // carries no call.
        val dataStr = if (accMode) txJson.get("input")?.asString ?: "" else ""
        return SignUtil.sign4Ethereum(
            chainSymbol,
            pwd,
            amountShow,
            to,
            gasUsed,
            fastGasPrice,
            chainId,
            nonce,
            dataStr
        )
    }

    /**
     * Signs a native replacement using the decimals from the coin config and the chain id from the
     * nonce endpoint.
     */
    private fun buildNativeTx(pwd: String, to: String, amount: String, fee: String, gasUsed: String, nonce: String) {
        val info = AppContext.getCoinConfig(tokenItem.type)
        // Without a coin config this returns before the progress dialog is shown, so nothing
        // happens.
        val decimal = info?.decimals ?: return

        showProgressDialog(false)
        ServiceLocator.createService(CardanoApi::class.java)
            .getEthNonce(coinType)
            .flatMap { t -> createNativeSignSingle(amount, decimal, pwd, to, gasUsed, nonce, t) }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Ethereum.SigningOutput>(this) {
                override fun onSuccess(t: Ethereum.SigningOutput) {
                    val txRaw = Numeric.toHexString(t.encoded.toByteArray(), true)
                    AppLogger.log(this, "AccOrCancelActivity", "txRaw = $txRaw")
                    broadcastTx(txRaw, to, amount)

                    dismissProgressDialog()
                }

                override fun onError(t: ApiException?) {
                    dismissProgressDialog()

                    ToastUtil.show(t?.message)
                }
            })

    }

    private fun createNativeSignSingle(
        amount: String, decimal: Int, pwd: String, to: String, gasUsed: String, nonce: String, t: HttpResult<out Any>
    ): ObservableSource<Ethereum.SigningOutput> {
        if (t.code == 0) {
            val nonceInfo = t.data as EthereumNonceChainIdInfo
            val chainId = nonceInfo.chain_id
            // The display amount is converted using the coin's decimals; in cancel mode it is "0",
            // so the value is zero.
            val amountShow = BigDecimalUtil.parseDecimal2Coin(amount, decimal)
            return SignUtil.sign4Ethereum(chainSymbol, pwd, amountShow, to, gasUsed, fastGasPrice, chainId, nonce, "")
        } else {
            // A non-zero code becomes an error, which reaches onError in buildNativeTx.
            return Observable.error(Throwable(t.message))
        }
    }

    /**
     * Sends the raw transaction together with the original note; on success it opens a detail page
     * for the new transaction.
     */
    private fun broadcastTx(txRaw: String, to: String, amount: String) {
        val remark = txJson.get("note")?.asString ?: ""

        val sendTxBody = JsonObject()
        sendTxBody.addProperty("tx_raw", txRaw)
        sendTxBody.addProperty("note", remark)
        AppLogger.log(this, "AccOrCancelActivity", "sendTxBody = $sendTxBody")

        ServiceLocator.createService(CardanoApi::class.java)
            .sendTransaction(coinType, sendTxBody)
            .compose(ServiceLocator.forProvider(this@AccOrCancelActivity))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onSuccess(t: HttpResult<SendTxResponse>) {
                    // Also dismisses the dialog that the signing observers dismiss, because the
                    // broadcast finishes later than they do.
                    dismissProgressDialog()

                    if (t.code == 0) {
                        // Balances are refreshed before the detail page opens; a success with no
                        // data posts the event but leaves this screen open.
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        val sendTxResponse = t.data
                        if (sendTxResponse != null) {
                            val exploreUrl = sendTxResponse.explorer_url ?: ""
                            val txId = sendTxResponse.tx_id ?: ""
                            openTxDetail(txId, to, amount, exploreUrl)
                        }
                    } else {
                        // Code 220 gets a localized failure tip; any other non-zero code shows the
                        // server message.
                        ToastUtil.show(if (t.code == 220) getString(R.string.tx_failed_tips) else t.message)
                    }
                }

                override fun onError(t: ApiException) {
                    dismissProgressDialog()

                    ToastUtil.show(t.message)
                }
            })
    }

    /**
     * Builds a local record of the replacement transaction for the detail page, then closes this
     * screen.
     */
    private fun openTxDetail(txId: String, to: String, amount: String, exploreUrl: String) {
        val remark = txJson.get("note")?.asString ?: ""

        val gasUsed = txJson.get("gas_used")?.asString ?: ""
        // Recomputes the same fee as confirm, from gas_used and fastGasPrice with 18 decimals.
        val fee = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(gasUsed, fastGasPrice), 18))
        val from = txJson.get("addr")?.asString ?: ""

        val json = JsonObject()
        json.addProperty("coin", if (CoinUtil.isToken(tokenItem)) tokenItem.symbol else tokenItem.type)
        json.addProperty("tx_id", txId)
        json.addProperty("value", amount)
        json.addProperty("fee", fee)
        json.addProperty("note", remark)
        // Time is stored in Unix seconds.
        json.addProperty("time", System.currentTimeMillis() / 1000)
        json.addProperty("explorer_url", exploreUrl)
        json.addProperty("note", remark)
        // Marks the record as outgoing, held in memory and not yet successful, since it has only
        // just been broadcast.
        json.addProperty("io", -1)
        json.addProperty("addr", from)
        json.addProperty("o_addr", to)
        json.addProperty("ismem", true)
        json.addProperty("success", false)
        // Type is "token" for tokens and "normal" otherwise; exactly one of the two branches runs.
        if (!CoinUtil.isToken(tokenItem)) {
            json.addProperty("type", "normal")
        }
        if (CoinUtil.isToken(tokenItem)) {
            json.addProperty("type", "token")
        }

        // This local txJson shadows the field; only the new record is passed on.
        val txJson = json.toString()
        LogUtil.d("AccOrCancelActivity", "txJson = $txJson")
        TransactionDetailActivity.startWithTxJson(this, tokenItem, txJson)
        finish()
    }
}
