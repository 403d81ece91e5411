package com.dallavan.wallet.module.wallet.exchange

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityExchangeConfirmBinding
import com.dallavan.wallet.model.exchange.ExchangeOrder
import com.dallavan.wallet.model.exchange.ExchangeOrderBody
import com.dallavan.wallet.model.exchange.ExchangeOrderConfirmBody
import com.dallavan.wallet.model.exchange.ExchangeReportBody
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.bitcoin.BitcoinFeesV2
import com.dallavan.wallet.model.response.transfer.bitcoin.BitcoinFeesV2Item
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.vet.VetBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.module.wallet.transfer.base.FeeExplainDialog
import com.dallavan.wallet.util.AnimUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.ApiException
import com.walletconnect.ExchangeConfirmEvent
import com.dallavan.wallet.compose.ComposeMainActivity
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.CardanoApi
import com.walletconnect.ChainTransferService
import com.walletconnect.WalletApi2
import io.reactivex.Observable
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.TransactionService
import com.walletconnect.TxDataBuilder
import java.math.BigDecimal

/**
 * Screen state lives in plain fields written by network callbacks and UI listeners, all on the
 * main thread through the compose(ServiceLocator.forProvider(this)) chains, so later callbacks
 * overwrite earlier values.
 */
class ExchangeConfirmActivity : BaseBindingActivity<ActivityExchangeConfirmBinding>() {
    companion object {
        /**
         * Both TokenItems travel as Serializable extras. The key strings here must match the ones
         * read back in handleIntent. transferAll decides later whether the balance check uses
         * checkTransferAll or checkAll.
         */
        fun start(context: Context, from: TokenItem, to: TokenItem, amount: String, transferAll: Boolean) {
            val intent = Intent(context, ExchangeConfirmActivity::class.java)
            intent.putExtra("tokenItemFrom", from)
            intent.putExtra("tokenItemTo", to)
            intent.putExtra("amount", amount)
            intent.putExtra("transferAll", transferAll)
            context.startActivity(intent)
        }
    }

    /**
     * Server order id, filled only when createExchangeOrder succeeds. While it is empty the
     * confirm click returns early. It is sent back in both the confirm-order and report-hash
     * requests.
     */
    private var orderId = ""
    /**
     * Network fee in coin units, set by estimateChainFee on success and then by updateFeeUI when
     * the gas is edited; sending is blocked while empty.
     */
    private var fee = ""
    /**
     * Platform deposit address from the created order. It is the destination of the signed
     * transfer and is passed into every fee estimate and balance check.
     */
    private var toAddress = ""
    /**
     * Per-byte rate for UTXO-style chains, written by applyFeeDisplay. It is sent as "perByteFee"
     * in the signing extras.
     */
    private var feePerByte = "0"
    /**
     * Gas price in the unit produced by BigDecimalUtil.weiToGwei, written by updateFeeUI. It holds
     * "0" until that first runs.
     */
    private var gasPrice = "0"
    /**
     * Gas limit as typed or taken from the server gas info, written by updateFeeUI together with
     * gasPrice.
     */
    private var gasLimit = "0"
    /**
     * Exchange amount in coin units as the user entered it. It is used for the order, every fee
     * estimate and the signed transfer.
     */
    private var amount = ""
    private var receiptAddress = ""
    /**
     * Read by estimateFee and by updateFeeUI's re-check to choose between the transfer-all and the
     * ordinary balance check.
     */
    private var transferAll = false
    private lateinit var tokenItemFrom: TokenItem
    private lateinit var tokenItemTo: TokenItem
    /**
     * Chain-specific service built from the source token. Signing, fee estimation, decimals and
     * fee precision all go through it. initializeView reads it through updateFeeLayout, so
     * handleIntent must have assigned it first.
     */
    private lateinit var iChain: TransactionService
    override fun getTitleId(): Int = R.string.exchange_confirm

    /**
     * Returns true only when the intent carries both token extras. On false the lateinit token and
     * chain fields stay unassigned.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        intent?.run {
            val from = getSerializableExtra("tokenItemFrom") as TokenItem?
            val to = getSerializableExtra("tokenItemTo") as TokenItem?
            if (from != null && to != null) {
                tokenItemFrom = from
                tokenItemTo = to
                iChain = ChainTransferService.create(from)

                // A missing amount extra becomes "0", so the order and estimates still get a
                // numeric string.
                amount = getStringExtra("amount") ?: "0"

                receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(tokenItemFrom.type)
                transferAll = getBooleanExtra("transferAll", false)
                return true
            }
        }
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun initializeView() {
        super.initializeView()
        // Title shows the amount and the uppercased symbol. For example, amount "0.5" with symbol
        // "btc" gives "0.5 BTC".
        binding.textTitle.text = "$amount ${tokenItemFrom.symbol.uppercase()}"
        // Chooses which fee section is visible from the chain's precision code before any fee data
        // has arrived.
        updateFeeLayout()
        binding.sliderFee.setDividerBottomVisible(false)
        // inputAmount holds the fee rate (Gwei or sat/b), not the exchange amount. The listener
        // accepts unsigned decimals here, and setupBtcFeeUI later narrows it to whole digits for
        // per-byte rates.
        binding.inputAmount.inputType = InputType.TYPE_CLASS_NUMBER
        binding.inputAmount.keyListener = DigitsKeyListener.getInstance(false, true)
        // inputPrice holds the gas limit, so only digits are accepted.
        binding.inputPrice.keyListener = DigitsKeyListener.getInstance("0123456789")
    }

    /**
     * A retry restarts the whole chain from order creation, because every later step needs the
     * order's deposit address.
     */
    override fun onRetryLoadData() {
        createExchangeOrder()
    }

    override fun registerListener() {
        super.registerListener()
        // The arrow toggles the expanded payment details. textLabel11 (fee summary) and textLabel9
        // (arrival summary) are then set to the opposite visibility, so the summaries appear only
        // while the details are collapsed.
        binding.ivArrow.setOnClickListener {
            binding.layoutPayment.visibility = when (binding.layoutPayment.visibility) {
                View.VISIBLE -> View.GONE
                else -> View.VISIBLE
            }

            binding.textLabel11.visibility = when (binding.layoutPayment.visibility) {
                View.VISIBLE -> View.GONE
                else -> View.VISIBLE
            }

            binding.textLabel9.visibility = when (binding.layoutPayment.visibility) {
                View.VISIBLE -> View.GONE
                else -> View.VISIBLE
            }
            // The arrow animation direction follows the new expanded state.
            AnimUtil.arrowAnim(binding.ivArrow, binding.layoutPayment.visibility == View.VISIBLE)
        }

        // Confirm button. Each guard below returns silently until the asynchronous fee flow has
        // filled the fields needed for the source chain, so early taps are ignored and not queued.
        binding.textLabel1.setOnClickListener {
            if (ClickUtil.isFastClick(it)) return@setOnClickListener

            // Without an order id there is no deposit address to pay and nothing to confirm on the
            // server.
            if (TextUtil.isEmpty(orderId)) {
                return@setOnClickListener
            }

            // fee stays empty until a fee estimate has succeeded, so this also blocks sending
            // after a failed first estimate.
            if (TextUtil.isEmpty(toAddress) || TextUtil.isEmpty(fee)) {
                return@setOnClickListener
            }
            // UTXO chains additionally need the per-byte rate that the signer uses to build
            // inputs.
            if (isUtxo(tokenItemFrom) && TextUtil.isEmpty(feePerByte)) {
                return@setOnClickListener
            }
            // EVM-family coins and tokens need both gas fields, which updateFeeUI fills from the
            // gas info or the user's edits.
            if (isEthFamily(tokenItemFrom)) {
                if (TextUtil.isEmpty(gasPrice) || TextUtil.isEmpty(gasLimit)) {
                    return@setOnClickListener
                }
            }

            // feeExtra carries the fee parameters the user settled on, using the same keys as the
            // estimate requests. Chains outside both families get an empty object.
            val feeExtra = JsonObject()
            if (isUtxo(tokenItemFrom)) {
                feeExtra.addProperty("perByteFee", feePerByte)
            } else if (isEthFamily(tokenItemFrom)) {
                feeExtra.addProperty("gasPrice", gasPrice)
                feeExtra.addProperty("gasLimit", gasLimit)
            }
            // The extras are captured now, while toAddress and fee are read again when the dialog
            // returns.
            showPasswordDialog(feeExtra)
        }

        // Opens the explanation of the source chain's fee.
        binding.textLabel14.setOnClickListener {
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            showFeeExplainDialog()
        }
    }

    override fun requestData() {
        super.requestData()
        // Creating the order is the first network step. Everything else is chained from its
        // success callback.
        createExchangeOrder()
    }

    private fun showFeeExplainDialog() {
        val dialog = FeeExplainDialog.create(tokenItemFrom)
        dialog.show(supportFragmentManager)
    }

    /**
     * Sends only if the password check succeeded and the deposit address and fee are still set
     * when the dialog closes. A failed or cancelled password does nothing.
     */
    private fun showPasswordDialog(feeExtra: JsonObject) {
        PasswordUtil.showDialog(this) { success, pwd ->
            if (success && !TextUtil.isEmpty(toAddress) &&
                !TextUtil.isEmpty(fee)
            ) {
                sendTransaction(pwd, toAddress, fee, feeExtra)
            }
        }
    }

    /**
     * Links the broadcast transaction hash to the order. Success is ignored and errors are only
     * logged, so a failed report does not change what the user sees.
     */
    private fun reportExchangeTx(txId: String) {
        ServiceLocator.createService(WalletApi2::class.java)
            .postExchangeTxHash(ExchangeReportBody(orderId, txId))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onSuccess(result: HttpResult<Any>) {
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.log(this, responseThrowable?.message)
                }
            })
    }

    /**
     * Marks the order confirmed on the server. As with the hash report, the outcome is only logged
     * and never blocks the success flow.
     */
    private fun confirmExchangeOrder() {
        ServiceLocator.createService(WalletApi2::class.java)
            .confirmExchangeOrder(ExchangeOrderConfirmBody(orderId))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onSuccess(result: HttpResult<JsonObject>) {
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.log(this, responseThrowable?.message)
                }
            })
    }

    /**
     * The exchange tab clears its amounts and reloads its balances and record dot; the success
     * dialog's button opens the exchange records in place of this screen.
     */
    private fun onSendFinished() {
        EventBus.getDefault().post(ExchangeConfirmEvent())
        val dialog = ExchangeSuccessDialog.create()
        dialog.setConfirmClickListener {
            ComposeMainActivity.start(this, "swap/record")
            finish()
        }
        dialog.show(supportFragmentManager)
    }

    @SuppressLint("CheckResult")
    private fun sendTransaction(
        password: String,
        toAddress: String,
        fee: String,
        feeExtra: JsonObject
    ) {
        // A modal progress dialog covers the signing and broadcast, separate from the page-level
        // progress used while loading.
        if (!isProgressDialogShowing) {
            showProgressDialog()
        }

        // Signs and submits the transfer of this.amount to the deposit address with the chosen fee
        // and fee extras. The emitted SendTxResponse carries the tx_id reported below.
        iChain.signTransaction(
            isDex = false,
            tokenItem = this.tokenItemFrom,
            pwd = password,
            toAddress = toAddress,
            inputAmount = this.amount,
            fee = fee,
            note = "",
            jsonObject = feeExtra,
            scope = this.lifecycleScope
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<SendTxResponse>(this) {
                // After a successful send: confirm the order, report the hash, then show the
                // success UI. The two server calls run independently of each other and of the
                // dialog.
                override fun onSuccess(txResponse: SendTxResponse) {
                    dismissProgressDialog()
                    confirmExchangeOrder()
                    reportExchangeTx(txResponse.tx_id)
                    onSendFinished()
                }

                // A failure is only logged after the dialog closes. The screen stays as it was, so
                // the user can press confirm again.
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    AppLogger.log(this, responseThrowable?.message)
                }
            })
    }

    /**
     * Creates the order and then dispatches to the fee flow for the source chain. The order's
     * platformAddr is the destination for every later step.
     */
    private fun createExchangeOrder() {
        if (!isProgressShowing) {
            showProgress()
        }
        // The server identifies each side of the pair by the coin identifiers built from the two
        // TokenItems.
        val fromCoinId = CoinUtil.createCoinIdentify(tokenItemFrom)
        val toCoinId = CoinUtil.createCoinIdentify(tokenItemTo)
        ServiceLocator.createService(WalletApi2::class.java)
            .createExchangeOrder(ExchangeOrderBody(fromCoinId, toCoinId, amount))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<ExchangeOrder>>(this) {
                override fun onSuccess(result: HttpResult<ExchangeOrder>) {
                    dismissProgressDialog()
                    // A result code of 0 means success. Any other code shows the server message in
                    // the error view.
                    if (result.code == 0) {
                        toAddress = result.data.platformAddr
                        orderId = result.data.orderId
                        // Shows the deposit address in the details section.
                        binding.textLabel18.text = toAddress
                        val token = tokenItemFrom
                        // Branch order matters: native EVM coins are checked first, then EVM
                        // tokens, then UTXO-style chains, then CKB. Everything else falls through
                        // to a generic estimate.
                        when {
                            // Native EVM coin: fetch the gas price and limits, then estimate the
                            // fee with them.
                            isEthNative(token) -> fetchEthGasInfo(toAddress)
                            CoinUtil.isEthToken(token) ||
                                    CoinUtil.isETCToken(token) ||
                                    CoinUtil.isARBToken(token) ||
                                    CoinUtil.isOPToken(token) ||
                                    CoinUtil.isBASEToken(token) ||
                                    CoinUtil.isBSCToken(token) ||
                                    CoinUtil.isCEToken(token) ||
                                    CoinUtil.isMATICToken(token) ||
                                    CoinUtil.isAVAXToken(token) ||
                                    CoinUtil.isFTMToken(token) ||
                                    CoinUtil.isMERLToken(token) -> {
                                // EVM token: the gas limit comes from estimating an actual
                                // token-transfer call. showTokenInfo shows the balance of the
                                // chain's native coin, which pays the gas.
                                fetchTokenGasInfo(toAddress)
                                showTokenInfo(tokenItemFrom)
                            }
                            CoinUtil.isBlockchainOfBitcoin(token) ||
                                    CoinUtil.isBlockchainOfZEN(token) ||
                                    CoinUtil.isBlockchainOfHNS(token) ||
                                    CoinUtil.isBlockchainOfDCR(token) ||
                                    CoinUtil.isBlockchainOfZEC(token) -> {
                                // Only BTC gets the tiered fee list with slider, congestion state
                                // and wait times. The other UTXO-style chains use a single minimum
                                // fee.
                                if (CoinUtil.isBTC(token)) {
                                    fetchBtcFees(toAddress)
                                } else {
                                    fetchBtcMinFee(toAddress)
                                }
                            }
                            // CKB has no tiered list and uses the same minimum-fee path.
                            CoinUtil.isCKB(token) -> fetchBtcMinFee(toAddress)
                            else -> {
                                // Most chains estimate with empty extras. TRX, TRX tokens and ADA
                                // also receive destination and amount, which their estimate takes
                                // into account.
                                val extra = JsonObject()
                                if (CoinUtil.isTRX(token) || CoinUtil.isTRXToken(token) || CoinUtil.isADA(token)) {
                                    extra.addProperty("toAddress", toAddress)
                                    extra.addProperty("inputAmount", amount)
                                }
                                // TRX tokens show the native coin balance that pays fees. VET
                                // shows its VTHO balance.
                                if (CoinUtil.isTRXToken(token)) {
                                    showTokenInfo(tokenItemFrom)
                                } else if (CoinUtil.isVET(token)) {
                                    showVetBalance(tokenItemFrom)
                                }
                                // With the default arguments, estimateChainFee shows progress and
                                // ends in updateFeeLabel.
                                estimateChainFee(toAddress, extra)
                            }
                        }
                    } else {
                        AppLogger.log(this, result.message)
                        showError(result.message)
                    }
                }

                override fun onError(error: ApiException) {
                    showError(error.message)
                    AppLogger.log(this, error.message)
                }
            })
    }

    /**
     * BTC fee flow. The coin type is lowercased for the request, and the average tier is used as
     * the starting per-byte rate.
     */
    private fun fetchBtcFees(toAddress: String) {
        val coin = tokenItemFrom.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .bitcoinFeesV2(coin)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BitcoinFeesV2>>(this) {
                override fun onSuccess(t: HttpResult<BitcoinFeesV2>) {
                    if (t.code == 0) {
                        val data = t.data
                        val average = data.average
                        val extra = JsonObject()
                        extra.addProperty("toAddress", toAddress)
                        extra.addProperty("inputAmount", amount)
                        extra.addProperty("totalAmount", tokenItemFrom.balance)
                        extra.addProperty("perByteFee", average)
                        // The transfer-all flag here comes from comparing balance with amount,
                        // independent of the transferAll field. For example, balance "1.5" and
                        // amount "1.5" compare as 0, which gives true.
                        extra.addProperty("transferAll",0 == BigDecimalUtil.compare(tokenItemFrom.balance, amount))
                        // Passing the fee list makes estimateChainFee take the setupBtcFeeUI
                        // branch, which builds the slider and custom input.
                        estimateChainFee(toAddress, extra, data)
                    } else {
                        showError(t.message)
                        AppLogger.log(this, t.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    AppLogger.log(this, responseThrowable?.message)
                }
            })
    }

    /**
     * Minimum-fee flow for UTXO-style chains other than BTC, and for CKB.
     */
    private fun fetchBtcMinFee(toAddress: String) {
        val coin = tokenItemFrom.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .getBitcoinFees(coin)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BitcoinFeesData>>(this) {
                override fun onSuccess(t: HttpResult<BitcoinFeesData>) {
                    if (t.code == 0) {
                        val data = t.data
                        // Divides min_fee by 1000 to get the per-byte rate sent as "perByteFee".
                        // For example, a min_fee of 2000 gives a rate of 2.
                        val perByteFee = BigDecimalUtil.div(0, 4, data.min_fee, "1000.0")
                        val extra = JsonObject()
                        extra.addProperty("inputAmount", amount)
                        extra.addProperty("totalAmount", tokenItemFrom.balance)
                        extra.addProperty("perByteFee", perByteFee)
                        extra.addProperty("transferAll",0 == BigDecimalUtil.compare(tokenItemFrom.balance, amount))
                        extra.addProperty("toAddress", toAddress)
                        // With no tier list but feeInfo set, the success path goes to
                        // applyFeeDisplay without wait-time text.
                        estimateChainFee(toAddress, extra, null, true, data)
                    } else {
                        showError(t.message)
                        AppLogger.log(this, t.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    AppLogger.log(this, responseThrowable?.message)
                }
            })
    }

    /**
     * The arguments select the display path. btcFeeInfo means the BTC tiered UI, and feeInfo means
     * the minimum-fee display. showProgress is true for the first load and false for re-estimates
     * from the user's slider or input edits.
     */
    private fun estimateChainFee(
        toAddress: String,
        extra: JsonObject,
        btcFeeInfo: BitcoinFeesV2? = null,
        showProgress: Boolean = true,
        feeInfo: BitcoinFeesData? = null
    ) {
        // Only the initial estimate shows the page loading state, so edits do not flash it.
        if (!isProgressShowing && showProgress) {
            showProgress()
        }
        iChain.estimateFee(this, tokenItemFrom, extra)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<FeeResult>(this) {
                // On the initial load the error replaces the page. During edits it is only logged,
                // so the current fee stays on screen.
                override fun onError(error: ApiException?) {
                    AppLogger.log(this, error?.message)
                    if (showProgress) {
                        showError(error?.message)
                    }
                }

                override fun onSuccess(result: FeeResult) {
                    // On success the estimated fee becomes the fee to send. The display is
                    // refreshed, then estimateFee validates amount plus fee.
                    if (result.success) {
                        fee = result.fee
                        // A manual BTC edit only refreshes the labels. Calling setupBtcFeeUI again
                        // would re-apply the defaults and attach another set of listeners.
                        if (!showProgress && btcFeeInfo != null) {
                            val feePerByte = extra["perByteFee"].asString
                            applyFeeDisplay(result.fee, feePerByte, btcFeeInfo)
                        } else if (btcFeeInfo != null) {
                            // The first BTC estimate builds the slider, the recommend button, the
                            // congestion text and the input listeners.
                            setupBtcFeeUI(btcFeeInfo, result.fee)
                        } else if (feeInfo != null) {
                            val feePerByte = extra["perByteFee"].asString
                            applyFeeDisplay(result.fee, feePerByte)
                        } else {
                            // EVM, token and generic chains show the fee with its fiat value only.
                            updateFeeLabel(result.fee)
                        }
                        // The showProgress flag is passed on, so balance checks after an edit run
                        // without a loading state or error page.
                        estimateFee(result.fee, toAddress, showProgress, transferAll)
                    } else {
                        // On failure the message disables the confirm button and the fee field
                        // keeps its previous value. On the first load it therefore stays empty and
                        // sending remains blocked.
                        setErrorMessage(result.error.errorMessage)
                        // Leaves the loading state here, because estimateFee, which would normally
                        // call showContent, does not run on this path.
                        showContent()
                        // A failed estimate with no fee string is shown as "0" and is not left
                        // blank.
                        val fee = if (TextUtil.isEmpty(result.fee)) "0" else result.fee
                        // showProgress 为 false 表示手动选择了手续费
                        if (!showProgress && btcFeeInfo != null) {
                            val feePerByte = extra["perByteFee"].asString
                            applyFeeDisplay(fee, feePerByte, btcFeeInfo)
                        } else if (btcFeeInfo != null) {
                            setupBtcFeeUI(btcFeeInfo, fee)
                        } else if (feeInfo != null) {
                            val feePerByte = extra["perByteFee"].asString
                            applyFeeDisplay(fee, feePerByte)
                        } else {
                            updateFeeLabel(fee)
                        }
                    }
                }
            })
    }

    /**
     * Native EVM coin flow. The server's average gas price is scaled by 9 decimals for the
     * estimate request, and limit_min is the gas limit for a plain transfer.
     */
    private fun fetchEthGasInfo(toAddress: String) {
        val coin = tokenItemFrom.type.lowercase()
        ServiceLocator.createService(CardanoApi::class.java)
            .getEthGasV2(coin)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EthGasInfoV2>>(this) {
                override fun onSuccess(t: HttpResult<EthGasInfoV2>) {
                    if (t.code == 0) {
                        val gasInfo = t.data
                        val gasPrice = gasInfo.average
                        val gasLimit = gasInfo.limit_min
                        val extra = JsonObject()
                        extra.addProperty(
                            "gasPrice",
                            BigDecimalUtil.parseCoin2Decimal(gasPrice, 9)
                        )
                        extra.addProperty("gasLimit", gasLimit)
                        // The fee UI is set up from the gas info before the estimate. this.fee is
                        // still empty, so updateFeeUI does not start a balance check yet.
                        updateGasRelatedUI(gasInfo)
                        estimateChainFee(toAddress, extra)
                    } else {
                        showError(t.message)
                        AppLogger.log(this, t.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    AppLogger.log(this, responseThrowable?.message)
                }
            })
    }

    /**
     * Token gas flow. The value emitted by iChain.getGasLimit is used as the scale that converts
     * the amount into base units for the transfer call data.
     */
    private fun fetchTokenGasInfo(toAddress: String) {
        val coin = tokenItemFrom.type.lowercase()
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        iChain.getGasLimit(tokenItemFrom).flatMap {
            val sendAmountCoin = BigDecimalUtil.parseDecimal2Coin(amount, it)
            // Builds the token-transfer call data for the deposit address and amount. The
            // transaction object targets the token's contract address with a value of "0".
            val inputData = TxDataBuilder.encodeErc20Transfer(toAddress, sendAmountCoin)
            val txData = TxDataBuilder.buildTransactionObject(tokenItemFrom.address, inputData, "0")
            val gasObserver = chainApi
                .estimateEthereumGas(
                    coin,
                    txData
                )
            // zip waits for both the gas price info and the gas estimate. A non-zero code in
            // either throws, and the throw arrives in onError below.
            Observable.zip(
                chainApi.getEthGasV2(coin),
                gasObserver
            ) { gasInfo: HttpResult<EthGasInfoV2>, estimate: HttpResult<EstimateEthereumGasInfo> ->
                if (gasInfo.code != 0) throw IllegalArgumentException(gasInfo.message)
                if (estimate.code != 0) throw IllegalArgumentException(estimate.message)
                Pair(gasInfo.data, estimate.data)
            }
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<Pair<EthGasInfoV2, EstimateEthereumGasInfo>>(this) {
                override fun onSuccess(pair: Pair<EthGasInfoV2, EstimateEthereumGasInfo>) {
                    val result = pair.first
                    // 估算结果没有 gas limit 时使用 60000
                    val gasLimit = pair.second.gas_limit
                    // Writing the estimate into token_limit matters because updateGasRelatedUI
                    // reads token_limit, not limit_min, when the source is a token.
                    result.token_limit = gasLimit ?: "60000"
                    val gasPrice = result.average
                    val tokenLimit = result.token_limit
                    val extra = JsonObject()
                    extra.addProperty("gasPrice", BigDecimalUtil.parseCoin2Decimal(gasPrice, 9))
                    extra.addProperty("gasLimit", tokenLimit)
                    updateGasRelatedUI(result)
                    estimateChainFee(toAddress, extra)
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    AppLogger.log(this, responseThrowable?.message)
                }
            })
    }

    /**
     * Shows the VTHO balance used to pay VET fees. Failures are only logged because the balance
     * line is informational.
     */
    private fun showVetBalance(tokenItem: TokenItem) {
        ServiceLocator.createService(CardanoApi::class.java)
            .getVetBalance()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<VetBalance>>(this) {
                override fun onSuccess(t: HttpResult<VetBalance>) {
                    if (t.code == 0) {
                        val balance = t.data.vtho_balance
                        binding.textLabel15.text = getString(
                            R.string.current_gas_token_balance,
                            "VTHO",
                            balance
                        )
                    } else {
                        AppLogger.log(this, t.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.log(this, responseThrowable?.message)
                }
            })
    }

    /**
     * Builds a minimal TokenItem from the token's type, symbol and the source token's name. That
     * item picks the native-balance URL and parses the balance out of the returned JSON, and the
     * label shows it with the chain type as unit.
     */
    private fun showTokenInfo(tokenItem: TokenItem) {
        val coinInfo = TokenItem(
            tokenItem.type, tokenItem.symbol, "", tokenItemFrom.name
        )
        ServiceLocator.createService(CardanoApi::class.java)
            .getJsonByUrl(TokenUrlBuilder.getNativeBalanceUrl(coinInfo))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onSuccess(t: HttpResult<JsonObject>) {
                    if (t.code == 0) {
                        val data = t.data
                        val balance = TxDataBuilder.getTokenBalance(coinInfo, data)
                        val type = tokenItem.type
                        binding.textLabel15.text =
                            getString(R.string.current_gas_token_balance, type, balance)
                    } else {
                        AppLogger.log(this, t.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.log(this, responseThrowable?.message)
                }
            })
    }

    /**
     * Current slider value, or "0" when the slider has none.
     */
    private fun getInputValue(): String = binding.sliderFee.value ?: "0"


    // 根据链返回的类型选择手续费区域的展示方式
    private fun updateFeeLayout() {
        // Precision code from the chain service: 1 hides fee and memo, 2 shows the fee without the
        // slider, and 3 shows the full fee section with the arrival summary. Any other code hides
        // the fee views.
        when (iChain.getFeePrecision(tokenItemFrom)) {
            1 -> showPendingLayout()
            2 -> showTokenLayout()
            3 -> showCoinLayout()
            else -> hideAllFeeViews()
        }
    }

    private fun showCoinLayout() {
        binding.textLabel12.visibility = View.VISIBLE
        binding.layoutDetail.visibility = View.GONE

        binding.layoutFee.visibility = View.VISIBLE
        binding.layoutMemo.visibility = View.VISIBLE
        binding.layoutPayment.visibility = View.GONE

        binding.textLabel9.visibility = View.VISIBLE
        binding.ivArrow.visibility = View.VISIBLE

        // BTC relabels two rows to show estimated time and transaction fee.
        if (CoinUtil.isBTC(tokenItemFrom)) {
            binding.textLabel4.text = this.getString(R.string.estimated_time)
            binding.textLabel6.text = this.getString(R.string.transaction_fee)
        }
    }

    private fun showTokenLayout() {
        binding.textLabel12.visibility = View.VISIBLE
        binding.layoutDetail.visibility = View.GONE

        binding.layoutFee.visibility = View.VISIBLE
        // Token fees have no slider, and the arrival summary is hidden.
        binding.sliderFee.visibility = View.GONE
        binding.layoutMemo.visibility = View.VISIBLE
        binding.layoutPayment.visibility = View.GONE

        binding.textLabel9.visibility = View.GONE

        binding.ivArrow.visibility = View.VISIBLE
    }

    private fun showPendingLayout() {
        binding.textLabel12.visibility = View.VISIBLE
        binding.layoutDetail.visibility = View.GONE

        binding.layoutFee.visibility = View.GONE
        binding.layoutMemo.visibility = View.GONE
        binding.layoutPayment.visibility = View.GONE

        binding.textLabel9.visibility = View.GONE

        binding.ivArrow.visibility = View.VISIBLE
    }

    private fun hideAllFeeViews() {
        binding.textLabel12.visibility = View.GONE
        binding.layoutDetail.visibility = View.GONE

        binding.layoutFee.visibility = View.GONE
        binding.layoutMemo.visibility = View.GONE
        binding.layoutPayment.visibility = View.GONE

        binding.textLabel9.visibility = View.GONE

        binding.ivArrow.visibility = View.GONE
    }

    /**
     * UTXO-style chains, CKB included. The confirm click requires feePerByte for these and sends
     * it as "perByteFee".
     */
    private fun isUtxo(tokenItem: TokenItem): Boolean {
        return CoinUtil.isBlockchainOfBitcoin(tokenItem)
                || CoinUtil.isBlockchainOfZEN(tokenItem)
                || CoinUtil.isBlockchainOfHNS(tokenItem)
                || CoinUtil.isBlockchainOfDCR(tokenItem)
                || CoinUtil.isBlockchainOfZEC(tokenItem)
                || CoinUtil.isCKB(tokenItem)
    }

    /**
     * Native coins of the EVM-style chains. createExchangeOrder sends these to fetchEthGasInfo.
     */
    private fun isEthNative(tokenItem: TokenItem): Boolean {
        return CoinUtil.isETHorETC(tokenItem)
                || CoinUtil.isARB(tokenItem)
                || CoinUtil.isOP(tokenItem)
                || CoinUtil.isBASE(tokenItem)
                || CoinUtil.isBSC(tokenItem)
                || CoinUtil.isFTM(tokenItem)
                || CoinUtil.isAVAX(tokenItem)
                || CoinUtil.isCET(tokenItem)
                || CoinUtil.isMATIC(tokenItem)
                || CoinUtil.isMERL(tokenItem)
    }

    /**
     * Tokens on those chains. Together with isEthNative, this decides whether the confirm click
     * requires and sends gasPrice and gasLimit.
     */
    private fun isEthToken(tokenItem: TokenItem): Boolean {
        return CoinUtil.isETHorETCToken(tokenItem)
                || CoinUtil.isARBToken(tokenItem)
                || CoinUtil.isOPToken(tokenItem)
                || CoinUtil.isBASEToken(tokenItem)
                || CoinUtil.isBSCToken(tokenItem)
                || CoinUtil.isFTMToken(tokenItem)
                || CoinUtil.isAVAXToken(tokenItem)
                || CoinUtil.isCEToken(tokenItem)
                || CoinUtil.isMATICToken(tokenItem)
                || CoinUtil.isMERLToken(tokenItem)
    }

    private fun isEthFamily(tokenItem: TokenItem): Boolean {
        return isEthNative(tokenItem) || isEthToken(tokenItem)
    }

    /**
     * An empty message enables the confirm button and a non-empty one disables it.
     */
    private fun setErrorMessage(errorMessage: String?) {
        // 显示错误信息，有错误时禁用确认按钮
        updateErrorState(errorMessage)
    }

    /**
     * Plain fee display for chains without per-byte or gas controls. The fiat value is the fee
     * times the coin's display_close, formatted to 2 decimals, or "0" when no price is known. For
     * example, fee 0.21 at close 2 gives 0.42.
     */
    @SuppressLint("SetTextI18n")
    private fun updateFeeLabel(fee: String?) {
        val unit = FeeUtil.getFeeUnit(tokenItemFrom.type)
        // VET and ONT chains look up the fee's price under a fixed coin identifier in place of the
        // token's own type.
        val coin = if (
            CoinUtil.isBlockchainOfVET(tokenItemFrom)
        ) {
            "VET.0x0000000000000000000000000000456e65726779"
        } else if (
            CoinUtil.isBlockchainOfONT(tokenItemFrom)
        ) {
            "ONT.0200000000000000000000000000000000000000"
        } else {
            tokenItemFrom.type
        }
        val price = AppModule.provideCurrentCurrency(coin)
        val legal = price?.let {
            BigDecimalUtil.formatLegal(
                BigDecimalUtil.mulNoScale(fee, it.display_close),
                2
            )
        } ?: "0"
        // The same text goes to both fee labels: textLabel13 in the expanded details and
        // textLabel11 in the collapsed summary.
        binding.textLabel13.text = "$fee $unit \u2248 $legal ${UnitUtil.legalUnit()}"
        binding.textLabel11.text = "$fee $unit \u2248 $legal ${UnitUtil.legalUnit()}"
    }

    /**
     * Per-byte display. It stores the rate in feePerByte, shows the fee with its fiat value, and
     * derives the transaction size as fee in base units divided by the rate.
     */
    private fun applyFeeDisplay(
        fee: String,
        perByteFee: String,
        btcFeeInfo: BitcoinFeesV2? = null
    ) {
        this.feePerByte = perByteFee
        val price = AppModule.provideCurrentCurrency(tokenItemFrom.type)
        val legal = BigDecimalUtil.formatLegal(
            BigDecimalUtil.mulNoScale(fee, price?.display_close),
            2
        )
        val unit = UnitUtil.legalUnit()
        val feeText = "$fee ${FeeUtil.getFeeUnit(tokenItemFrom.type)} \u2248 $legal $unit"
        binding.textLabel13.text = feeText
        binding.textLabel11.text = feeText
        val total = BigDecimalUtil.parseDecimal2Coin(
            fee,
            iChain.getDecimals(
                tokenItemFrom
            )
        )
        // Size in bytes with no decimals. For example, fee 0.00002 at 8 decimals is 2000 base
        // units, and at 10 per byte that gives 200.
        val estimatSize = BigDecimalUtil.div(total, perByteFee, 0)
        binding.textLabel12.text = getString(R.string.transaction_fee_format, perByteFee, estimatSize)

        if (btcFeeInfo != null) {
            val size = if (CheckDataUtil.hasData(btcFeeInfo.feelist)) {
                var index: BitcoinFeesV2Item? = null
                // Picks the first tier whose feerate is at or below the chosen rate, going from the
                // end of the list. With no match, the first entry's wait time is used.
                btcFeeInfo.feelist.asReversed().any {
                    it as BitcoinFeesV2Item
                    if (perByteFee.toLong() >= it.feerate) {
                        index = it
                        true
                    } else {
                        false
                    }
                }
                index?.let {
                    TimeUtil.formatLong2TimeMaxUnit(this, it.waitsecend)
                } ?: run {
                    TimeUtil.formatLong2TimeMaxUnit(this, btcFeeInfo.feelist[0].waitsecend)
                }
            } else {
                // With no tier list, the wait time is 720 seconds formatted by TimeUtil.
                TimeUtil.formatLong2TimeMaxUnit(this, 720L)
            }
            binding.textLabel10.text = size
            binding.textLabel9.text = "${getString(R.string.estimated_arrival_time)}$size"
        }
    }

    // 比特币手续费：推荐值、拥堵状态、滑杆与自定义输入
    private fun setupBtcFeeUI(btcFeeInfo: BitcoinFeesV2, fee: String) {
        val fast = btcFeeInfo.fast.toString()
        val slow = btcFeeInfo.slow.toString()
        val average = btcFeeInfo.average
        val feePerByte = average.toString()
        // The first display uses the average tier as both the rate and the selected value.
        applyFeeDisplay(fee, feePerByte, btcFeeInfo)
        binding.textSubmit.text = getString(R.string.recommend)
        binding.textConfirm.text = "$average sat/b"
        // The recommend button puts the average rate back into the slider and the input, and moves
        // the cursor to the end.
        binding.textConfirm.setOnClickListener {
            binding.sliderFee.setDefaultValue(feePerByte)
            binding.inputAmount.setText(feePerByte)
            binding.inputAmount.setSelection(binding.inputAmount.length())
        }
        // The congestion flag picks both the text and its colour.
        val congestionText = getString(if (btcFeeInfo.congestion) R.string.congestion else R.string.unblocked)
        val color = getColor(if (btcFeeInfo.congestion) R.color.red else R.color.green)
        binding.textCongestion.text = congestionText
        binding.textCongestion.setTextColor(color)
        // The slider spans the fast and slow tiers, defaults to the average and is labelled sat/b.
        binding.sliderFee.setCustomData(fast, slow, feePerByte, "sat/b", 0)
        binding.inputAmount.inputType = InputType.TYPE_CLASS_NUMBER
        binding.inputAmount.keyListener = DigitsKeyListener.getInstance("0123456789")
        // Filled before the watcher is attached, so it does not start a second estimate.
        binding.inputAmount.setText(feePerByte)
        binding.layoutGasLimit.visibility = View.GONE
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // A positive typed rate re-estimates quietly with showProgress false. Blank or
                // zero input shows a zero fee without a request.
                if (!text.isBlank() && BigDecimalUtil.compareWithZero(text) > 0) {
                    val extra = JsonObject()
                    extra.addProperty("inputAmount", amount)
                    extra.addProperty("totalAmount", tokenItemFrom.balance)
                    extra.addProperty("perByteFee", text)
                    extra.addProperty("transferAll", 0 == BigDecimalUtil.compare(tokenItemFrom.balance, amount))
                    estimateChainFee(toAddress, extra, btcFeeInfo, false)
                    return
                }
                applyFeeDisplay("0", "0", btcFeeInfo)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        binding.inputAmount.addTextChangedListener(watcher)
        // Checked shows the custom-total layout in place of the slider. Unchecked brings the
        // slider back at the typed rate, or "0" when the input is blank.
        binding.switchButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.sliderFee.visibility = View.GONE
                binding.layoutTotal.visibility = View.VISIBLE
            } else {
                binding.sliderFee.visibility = View.VISIBLE
                binding.layoutTotal.visibility = View.GONE
                val customValue = binding.inputAmount.text.toString()
                binding.sliderFee.setDefaultValue(if (customValue.isBlank()) "0" else customValue)
            }
        }
        binding.sliderFee.setOnProgressChangedListener {
            val value = binding.sliderFee.value ?: "0"
            // The watcher is detached while the slider value is mirrored into the input. Otherwise
            // the text change would start a second estimate on top of the one below.
            binding.inputAmount.removeTextChangedListener(watcher)
            binding.inputAmount.setText(value)
            binding.inputAmount.addTextChangedListener(watcher)
            val extra = JsonObject()
            extra.addProperty("toAddress", toAddress)
            extra.addProperty("inputAmount", amount)
            extra.addProperty("totalAmount", tokenItemFrom.balance)
            extra.addProperty("perByteFee", value)
            extra.addProperty("transferAll", 0 == BigDecimalUtil.compare(tokenItemFrom.balance, amount))
            estimateChainFee(toAddress, extra, btcFeeInfo, false)
        }
    }

    /**
     * Checks that the amount plus this fee fits the balance and that the destination address is
     * valid. The result drives the confirm button through setErrorMessage.
     */
    private fun estimateFee(
        fee: String,
        toAddress: String,
        showProgress: Boolean,
        transferAll: Boolean
    ) {
        if (!isProgressShowing && showProgress) {
            showProgress()
        }
        // Transfer-all uses its own check, since the amount itself may be reduced by the fee.
        if (transferAll) {
            iChain.checkTransferAll(
                context = this,
                tokenItem = tokenItemFrom,
                fee = fee,
                inputAmount = amount,
                toAddress = toAddress,
                checkAddress = true
            )
        } else {
            iChain.checkAll(
                context = this,
                tokenItem = tokenItemFrom,
                fee = fee,
                inputAmount = amount,
                toAddress = toAddress,
                checkAddress = true
            )
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<ChainErrorResult>(this) {
                override fun onError(error: ApiException?) {
                    if (showProgress) {
                        showError(error?.message)
                    }
                    AppLogger.log(this, error?.message)
                }

                override fun onSuccess(result: ChainErrorResult) {
                    // Success clears any earlier message and re-enables confirm. Otherwise the
                    // chain's message is shown and confirm stays disabled.
                    if (result.success) {
                        setErrorMessage("")
                    } else {
                        setErrorMessage(result.errorMessage)
                    }
                    // Ends the loading state that the initial flow started.
                    showContent()
                }
            })
    }

    /**
     * Gas controls for EVM coins and tokens. Tokens use token_limit, which is already replaced by
     * the estimate in the token flow, and native coins use limit_min. The price is converted from
     * Wei to Gwei with the chain's precision.
     */
    @SuppressLint("SetTextI18n")
    private fun updateGasRelatedUI(gasInfo: EthGasInfoV2) {
        val gasPrice = gasInfo.average
        var gasLimit = gasInfo.limit_min
        if (CoinUtil.isToken(tokenItemFrom)) {
            gasLimit = gasInfo.token_limit
        }

        val gasPriceGwei = BigDecimalUtil.weiToGwei(
            gasPrice,
            CoinUtil.getGweiPrecision(tokenItemFrom)
        )
        updateFeeUI(gasPrice = gasPriceGwei, gasLimit = gasLimit)
        // Only ETH keeps a recommend action, which resets the slider to the server's average
        // price. Other chains clear the recommend text and its click.
        if ("ETH" == tokenItemFrom.type) {
            binding.layoutDetail.visibility = View.GONE
            binding.textConfirm.setOnClickListener {
                binding.sliderFee.setDefaultValue(gasPrice)
            }
        } else {
            binding.layoutDetail.visibility = View.GONE
            binding.textSubmit.text = ""
            binding.textConfirm.setOnClickListener(null)
        }

        // The slider spans the fast and slow prices with the average as default, labelled Gwei.
        binding.sliderFee.setCustomDataFixedMax(gasInfo.fast, gasInfo.slow, gasPrice, "Gwei")
        // Both inputs are filled before their watchers are attached, so prefilling does not
        // recompute the fee.
        binding.inputAmount.setText(gasPriceGwei)
        binding.inputPrice.setText(gasLimit)

        val maxLimit = gasInfo.limit_max
        val minLimit = gasInfo.limit_min
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Limits the decimals to the chain's Gwei precision. An empty or zero price shows
                // an inline error but still updates the fee.
                TextUtil.formatDecimal(s, CoinUtil.getGweiPrecision(tokenItemFrom))
                updateCustomInput1Error(if (TextUtil.isEmptyOrZero(s.toString()))
                    getString(R.string.input_valid_num)
                else "")
                val price = if (!s.toString().isBlank()) s.toString()
                else "0"
                // The wait-time lookup compares in Wei, while updateFeeUI takes the Gwei value as
                // typed.
                val inputGasPriceWei = BigDecimalUtil.GweiToWei(price)
                updateTimeUI(gasInfo, inputGasPriceWei)
                val gasLimit = if (!binding.inputPrice.text.toString().isBlank())
                    binding.inputPrice.text.toString()
                else "0"
                updateFeeUI(price, gasLimit)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        binding.inputAmount.addTextChangedListener(watcher)
        // A slider move mirrors its value into the price input with the watcher detached, then
        // updates the time and fee directly.
        binding.sliderFee.setOnProgressChangedListener {
            val newGasPrice = getInputValue()
            binding.inputAmount.removeTextChangedListener(watcher)
            binding.inputAmount.setText(newGasPrice)
            binding.inputAmount.addTextChangedListener(watcher)
            updateTimeUI(gasInfo, BigDecimalUtil.GweiToWei(newGasPrice))
            val gasLimit = if (!binding.inputPrice.text.toString().isBlank())
                binding.inputPrice.text.toString()
            else "0"
            updateFeeUI(newGasPrice, gasLimit)
        }
        binding.inputPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, with limits from 21000 to 100000, a typed 500 is ignored and the
                // last fee stays on screen.
                val inputGasLimit = if (!s.toString().isBlank()) s.toString() else "0"
                // 超出 gas limit 范围时不更新手续费
                if (BigDecimalUtil.compare(inputGasLimit, minLimit) < 0 ||
                    BigDecimalUtil.compare(inputGasLimit, maxLimit) > 0
                ) {
                    return
                }
                val inputGasPrice = binding.inputAmount.text.toString()
                updateFeeUI(if (!inputGasPrice.isBlank()) inputGasPrice else "0", inputGasLimit)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Unchecked restores the slider only for ETH, sets it from the typed Gwei value converted
        // to Wei, then reads back the slider's value as the price. Non-positive values become "0".
        binding.switchButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.sliderFee.visibility = View.GONE
                binding.layoutTotal.visibility = View.VISIBLE
            } else {
                binding.sliderFee.visibility =
                    if ("ETH" == tokenItemFrom.type) View.VISIBLE else View.GONE
                binding.layoutTotal.visibility = View.GONE
                val customValue = binding.inputAmount.text.toString()
                binding.sliderFee.setDefaultValue(
                    BigDecimalUtil.GweiToWei(
                        if (customValue.isBlank()) "0" else customValue
                    )
                )
                val gweiValue = getInputValue()
                val newGasPrice = if (BigDecimalUtil.compareWithZero(gweiValue) > 0)
                    gweiValue else "0"
                binding.inputAmount.removeTextChangedListener(watcher)
                binding.inputAmount.setText(newGasPrice)
                binding.inputAmount.addTextChangedListener(watcher)
                updateTimeUI(gasInfo, BigDecimalUtil.GweiToWei(newGasPrice))
                // Uses the limit currently shown in the input.
                val typedLimit = binding.inputPrice.text.toString()
                updateFeeUI(gasPrice = newGasPrice, gasLimit = if (typedLimit.isBlank()) "0" else typedLimit)
            }
        }
    }

    /**
     * Time estimate for ETH only: picks the first tier whose gasprice is at or above the chosen
     * price (both in Wei), otherwise the last tier.
     */
    fun updateTimeUI(gasInfo: EthGasInfoV2, gasPrice: String) {
        // Non-ETH chains and empty tier lists leave the time labels unchanged.
        if ("ETH" != tokenItemFrom.type) {
            return
        }
        val times = gasInfo.feelist
        if (times.isNullOrEmpty()) {
            return
        }
        // For example, with tier prices 10, 20 and 30 Gwei and a chosen 15, the 20 tier is picked.
        // A chosen 40 matches none and falls back to the last tier.
        times.firstOrNull {
            BigDecimal(gasPrice) <= BigDecimal(it.gasprice)
        }?.let {
            val timeText = TimeUtil.formatLong2TimeMaxUnit(this, it.waitsecend)
            binding.textLabel10.text = timeText
            binding.textLabel9.text = "${getString(R.string.estimated_arrival_time)}$timeText"
        } ?: run {
            val time = times.lastOrNull()?.waitsecend?.let {
                TimeUtil.formatLong2TimeMaxUnit(this, it)
            }
            binding.textLabel10.text = time
            binding.textLabel9.text = "${getString(R.string.estimated_arrival_time)}$time"
        }
    }

    /**
     * Stores the price and limit, then computes the fee as limit times price scaled down by 9
     * decimals. For example, 21000 at 20 gives 420000, which becomes 0.00042.
     */
    fun updateFeeUI(gasPrice: String, gasLimit: String) {
        this.gasPrice = gasPrice
        this.gasLimit = gasLimit
        val gasFee = BigDecimalUtil.mulNoScale(gasLimit, gasPrice)
        val fee = BigDecimalUtil.formatCoinAmount(
            BigDecimalUtil.parseCoin2Decimal(
                gasFee,
                9
            )
        )
        // Once the first estimate has set the fee, an edited price or limit replaces it and
        // rechecks the amount plus fee against the balance.
        if (!TextUtil.isEmpty(this.fee)) {
            this.fee = fee
            estimateFee(fee, toAddress, false, transferAll)
        }
        // The fiat value uses the source type's display_close and is formatted to 2 decimals.
        val price = AppModule.provideCurrentCurrency(tokenItemFrom.type)
        val legal = BigDecimalUtil.formatLegal(
            BigDecimalUtil.mulNoScale(fee, price?.display_close),
            2
        )
        val unit = UnitUtil.legalUnit()
        val feeText =
            "$fee ${FeeUtil.getFeeUnit(tokenItemFrom.type)} \u2248 $legal $unit"
        binding.textLabel13.text = feeText
        binding.textLabel11.text = feeText
        // The detail line shows price, limit and the decimal count "9" used in the fee calculation
        // above.
        binding.textLabel12.text = getString(
            R.string.transaction_fee_format_for_eth,
            gasPrice,
            gasLimit,
            "9"
        )
    }

    /**
     * Null or empty leaves the error text blank and enables the confirm button. Any message
     * disables it.
     */
    private fun updateErrorState(errorMessage: String?) {
        binding.textLabel7.text = errorMessage
        binding.textLabel1.isEnabled = TextUtil.isEmpty(errorMessage)
    }

    /**
     * Inline error under the gas price input. Null or empty hides it.
     */
    fun updateCustomInput1Error(error: String?) {
        if (error.isNullOrEmpty()) {
            binding.textLabel2.visibility = View.GONE
        } else {
            binding.textLabel2.visibility = View.VISIBLE
            binding.textLabel2.text = error
        }
    }
}
