/*
 * Drives a TRX transfer screen: it loads the wallet balance and the latest block, checks the
 * receiver address against the server, estimates fees, computes a maximum sendable amount, and
 * signs a transfer for broadcast. The shared state is transferData. getNetData replaces it, and
 * later callbacks add chain arguments and the address-exists result to it. Fee estimation and
 * canSubmit read it, so nothing can be submitted until the initial load and an address check have
 * both succeeded. Each fee request first signs a transaction plan locally to get its size, then
 * asks the server for chain arguments for that size. Sending fetches a fresh block and server
 * time, then signs and broadcasts the result.
 */
package com.dallavan.wallet.module.wallet.transfer.trx

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.trx.TrxAddressExist
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.model.response.trx.TrxTransferData
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import io.reactivex.functions.BiFunction
import io.reactivex.ObservableSource
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.CardanoApi
import com.walletconnect.WalletApi2
import wallet.core.jni.proto.Tron

@StabilityInferred(parameters = 0)
class TrxTransferActivity : BaseTransferActivity() {
    /**
     * Null until getNetData succeeds. Holds the balance and block from the initial load, then the
     * latest chain arguments and the address-exists result as later requests fill them in.
     */
    private var transferData: TrxTransferData? = null

    /**
     * Clears cached data first, so fee and submit checks fail while loading. If tokenItem or its
     * type is missing, it returns with no request and the callback never runs.
     */
    override fun getNetData(callback: () -> Unit) {
        transferData = null
        val coinType = tokenItem?.type?.lowercase() ?: return

        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // Emits only after both responses arrive. combineResults throws when either response code
        // is non-zero, and that exception reaches onError below instead of onSuccess.
        Observable.zip(
            walletApi.getTrxBalance(coinType),
            walletApi.getTrxBlock(),
        ) { httpResult1, httpResult2 ->
            combineResults(httpResult1, httpResult2)
        }
            .compose(ServiceLocator.forProvider(this@TrxTransferActivity))
            .subscribe(object : ServiceLocator.HttpObserver<TrxTransferData>(this@TrxTransferActivity) {
                override fun onSuccess(data: TrxTransferData) {
                    // A zero response code can still carry null data. This leaves transferData
                    // null and skips the callback, so the screen stays in its error state.
                    if (data.trxBalance == null || data.trxBlock == null) {
                        showError()
                        return
                    }
                    transferData = data

                    applyBalance(data)

                    // The callback runs before showContent, so caller setup happens with
                    // transferData already set.
                    callback.invoke()
                    showContent()
                }

                override fun onError(responseThrowable: ApiException) {
                    showError(responseThrowable.message)
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    override fun hasSufficientBalance(): Boolean {
        return true
    }

    /**
     * Falls back to "0" when the balance object or its display value is missing.
     */
    private fun applyBalance(trxTransferData: TrxTransferData) {
        val balance = trxTransferData.trxBalance?.balance_show ?: "0"
        setTransferBalance(balance)
    }

    /**
     * True only when the typed amount is positive and balance_show covers amount plus fee.
     * Example: balance_show "10", amount "9.5", fee "0.6" gives 10.1 against 10, so it returns
     * false. Before data has loaded it always returns false.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val data = transferData ?: return false
        val trxBalanceShow = data.trxBalance?.balance_show
        val amount = getAmountInput()?.text.toString()
        return BigDecimalUtil.compareWithZero(amount) > 0 &&
            BigDecimalUtil.compare(trxBalanceShow, BigDecimalUtil.add(amount, fee)) >= 0
    }

    /**
     * An empty address clears the error and disables Next. A valid one hands off to
     * fetchAddressInfo. An invalid one disables Next and shows the invalid-address message.
     * Validation uses the token's type here, while the fee paths check against "TRX".
     */
    override fun checkAddress(address: String) {
        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null)
            nextButton?.isEnabled = false
            return
        }
        if (AddressUtil.checkAddress(tokenItem?.type, address)) {
            setErrorMessage(null)
            fetchAddressInfo(address)
        } else {
            nextButton?.isEnabled = false
            setErrorMessage(getString(R.string.address_invalid))
        }
    }

    override fun calculateFeeForAmount(inputAmount: String) {
    }

    /**
     * Returns the fee from the most recently cached chain arguments, falling back to "0" when no
     * estimate has succeeded yet or the fee is empty.
     */
    override fun getFeeAmount(): String {
        val trxChainArgs = transferData?.trxChainArgs
        val fee = trxChainArgs?.trx_fee ?: "0"
        if (TextUtils.isEmpty(fee)) {
            return "0"
        }
        return fee
    }

    override fun getFeeMode(): Int {
        return 0
    }

    /**
     * Dropping the old existence result makes canSubmit false until checkAddressExist succeeds for
     * the new address. Only after that does it recompute, either the maximum amount when sending
     * everything or the fee for the typed amount.
     */
    override fun onAddressChangedReset(address: String) {
        super.onAddressChangedReset(address)
        // Clear stale results and disallow submitting until the new address has been checked.
        transferData?.trxAddressExist = null
        nextButton?.isEnabled = false
        checkAddressExist(address) {
            if (isTransferAll()) {
                refreshSendStateWithFee()
            } else {
                estimateFee()
            }
        }
    }

    /**
     * The button state here uses the cached fee from the previous estimate. estimateFee then runs
     * asynchronously and only refreshes the fee view, so the new fee affects the button on the
     * next recalculation.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        val fee = getFeeAmount()
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        nextButton?.isEnabled = isFeeSufficient(fee) && canSubmit()

        estimateFee()
    }

    /**
     * Computes the maximum only once the address is valid and checked. Otherwise it prompts for an
     * address if none was entered and keeps Next disabled.
     */
    override fun calculateMaxAmount() {
        if (canSubmit()) {
            refreshSendStateWithFee()
        } else {
            if (TextUtils.isEmpty(getReceiverAddress())) {
                ToastUtil.show(getString(R.string.please_enter_address))
            }
            nextButton?.isEnabled = false
        }
    }

    /**
     * Fills the amount field with the largest sendable amount. It uses the raw balance to size the
     * transaction and request the fee, and uses balance_show for what is shown and compared.
     */
    fun refreshSendStateWithFee() {
        val balance = transferData?.trxBalance?.balance ?: "0"
        val usableBalance = transferData?.trxBalance?.balance_show ?: "0"
        // Decimals default to 6 when no coin config is loaded.
        val coinDecimals = coinConfigInfo?.decimals ?: 6
        val trxBlock = transferData?.trxBlock
        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        val receiverAddress = getReceiverAddress()
        val isAddressValid = !TextUtils.isEmpty(receiverAddress) &&
            AddressUtil.checkAddress("TRX", receiverAddress)
        val isAmountValid = BigDecimalUtil.compareWithZero(balance) > 0

        // When any input for a fee request is missing, it shows a zero fee and the whole usable
        // balance, and skips the network request.
        if (trxBlock == null || !isAmountValid || TextUtils.isEmpty(fromAddress) || !isAddressValid) {
            updateFeeView("0")
            setInputAmount(usableBalance)
            updateAmountError(getInsufficientBalanceErrorWithFee("0"))
            nextButton?.isEnabled = isFeeSufficient("0") && canSubmit()
            return
        }

        // The raw balance is scaled by 10^decimals to an integer string. For example, "12.5" with
        // 6 decimals becomes "12500000". The plan is signed with no memo to measure its size.
        val trxInputLen = SignUtil.sign4TRXPlan4TxSize(
            trxBlock,
            BigDecimalUtil.mul(
                balance,
                BigDecimalUtil.pow("10", coinDecimals).toPlainString(),
                0
            ),
            receiverAddress,
            null
        )
        val sendAmount = balance

        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // The amount is sent in unscaled units, with the estimated size plus 131. tokenItem must
        // be non-null here or the !! throws.
        walletApi.getTrxChainArgsByTx(
            tokenItem!!.address,
            fromAddress,
            receiverAddress,
            sendAmount,
            trxInputLen + 131
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TrxChainArgs>>(this) {

                override fun onSuccess(httpResult: HttpResult<TrxChainArgs>) {
                    if (httpResult.code == 0) {
                        val trxChainArgs = httpResult.data
                        transferData?.trxChainArgs = trxChainArgs
                        val fee = trxChainArgs.trx_fee
                        updateFeeView(fee)
                        // Subtracts the fee from the usable balance at coin precision, and
                        // negative results are clamped to "0". For example, usable "5" with fee
                        // "1.1" gives "3.9", while usable "0.5" with fee "1.1" gives "-0.6", which
                        // becomes "0".
                        var maxAmount = BigDecimalUtil.formatCoinAmount(
                            BigDecimalUtil.sub(usableBalance, fee, coinDecimals),
                            coinDecimals,
                        )
                        if (BigDecimalUtil.compareWithZero(maxAmount) < 0) {
                            maxAmount = "0"
                        }
                        setInputAmount(maxAmount)
                        val error = getInsufficientBalanceErrorWithFee(fee)
                        updateAmountError(error)
                        nextButton?.isEnabled = isFeeSufficient(fee)
                    } else {
                        // On a non-zero code, the fee view, amount and button keep their previous
                        // values.
                        AppLogger.showErrorMessage(this, httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showErrorMessage(this, responseThrowable.message)
                }
            })
    }

    /**
     * A negative scaled amount or a missing sender address dismisses the progress dialog and
     * returns with no message.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        if (!isProgressDialogShowing()) {
            showProgressDialog(false)
        }
        val decimals = coinConfigInfo?.decimals ?: 6
        // Converts to integer base units. For example, "1.25" with 6 decimals becomes "1250000".
        val scaledAmount = BigDecimalUtil.mul(
            sendAmount,
            BigDecimalUtil.pow("10", decimals).toPlainString(),
            0
        )
        if (BigDecimalUtil.compareWithZero(scaledAmount) < 0) {
            dismissProgressDialog()
            return
        }
        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        if (TextUtils.isEmpty(fromAddress)) {
            dismissProgressDialog()
            return
        }

        val walletApi2 = ServiceLocator.createService(WalletApi2::class.java)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)

        // Fetches a new block instead of reusing the cached one, so the signature refers to the
        // current chain head. BlockErrorMapper stops the chain on a non-zero block response, and
        // ChainArgsFetcher then adds chain arguments and server time.
        val chainArgsObservable = walletApi.getTrxBlock()
            .flatMap(BlockErrorMapper)
            .flatMap(ChainArgsFetcher(scaledAmount, toAddress, "", walletApi, fromAddress, sendAmount, walletApi2))

        chainArgsObservable
            .flatMap(SignTransferMapper(pwd, scaledAmount, toAddress, ""))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Tron.SigningOutput>(this) {
                override fun onSuccess(signingOutput: Tron.SigningOutput) {
                    // Both the encoded transaction and its id are hex-encoded before being passed
                    // to broadcastTransaction along with the original amount and fee.
                    val txRaw = Numeric.toHexString(signingOutput.encoded.toByteArray(), false)
                    val txId = Numeric.toHexString(signingOutput.id.toByteArray(), false)
                    LogUtil.d("TrxTokenTransferActivity", "txRaw = $txRaw")
                    LogUtil.d("TrxTokenTransferActivity", "txId = $txId")
                    broadcastTransaction(txRaw, txId, toAddress, sendAmount, fee)
                }

                // Any failure in the block, chain-argument, server-time or signing steps arrives
                // here, dismisses the progress dialog and shows the message.
                override fun onError(responseThrowable: ApiException) {
                    LogUtil.e("TrxTokenTransferActivity", responseThrowable.message)
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * A null address does nothing and never runs the callback. The progress dialog is dismissed in
     * both outcomes.
     */
    fun checkAddressExist(address: String?, callback: () -> Unit) {
        if (null == address) {
            return
        }
        showProgressDialog(false)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        walletApi.checkTrxAddressExist(address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Boolean>>(this) {

                override fun onSuccess(httpResult: HttpResult<Boolean>) {
                    dismissProgressDialog()

                    if (httpResult.code == 0) {
                        // Any successful response sets a non-null result, whatever its boolean
                        // value, and that is what canSubmit checks. If transferData is null this
                        // assignment does nothing, so canSubmit stays false.
                        transferData?.trxAddressExist = TrxAddressExist(httpResult.data)
                        nextButton?.isEnabled = isFeeSufficient(getFeeAmount()) && canSubmit()
                        callback.invoke()
                    } else {
                        ToastUtil.show(httpResult.message)
                        transferData?.trxAddressExist = null
                        nextButton?.isEnabled = false
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()

                    transferData?.trxAddressExist = null
                    nextButton?.isEnabled = false

                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * Each missing precondition (block, positive amount, sender, valid receiver) shows a zero fee
     * and sends no request.
     */
    private fun estimateFee() {
        val decimals = coinConfigInfo?.decimals ?: 6
        val trxBlock = transferData?.trxBlock ?: run {
            updateFeeView("0")
            return
        }

        val sourceAmount = getAmountInput()?.text?.toString() ?: "0"
        if (BigDecimalUtil.compareWithZero(sourceAmount) <= 0) {
            updateFeeView("0")
            return
        }

        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        if (TextUtils.isEmpty(fromAddress)) {
            updateFeeView("0")
            return
        }

        val receiverAddress = getReceiverAddress()
        if (TextUtils.isEmpty(receiverAddress) ||
            !AddressUtil.checkAddress("TRX", receiverAddress)
        ) {
            updateFeeView("0")
            return
        }

        // Sizes the transaction with the typed amount scaled to base units and no memo.
        val trxInputLen = SignUtil.sign4TRXPlan4TxSize(
            trxBlock,
            BigDecimalUtil.mul(sourceAmount, BigDecimalUtil.pow("10", decimals).toPlainString(), 0),
            receiverAddress,
            null
        )

        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        walletApi.getTrxChainArgsByTx(
            tokenItem!!.address,
            fromAddress,
            receiverAddress,
            sourceAmount,
            trxInputLen + 131
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TrxChainArgs>>(this) {

                override fun onSuccess(httpResult: HttpResult<TrxChainArgs>) {
                    if (httpResult.code == 0) {
                        val trxChainArgs = httpResult.data
                        // Caching the chain arguments is what lets getFeeAmount return this fee to
                        // later checks.
                        transferData?.trxChainArgs = trxChainArgs
                        val fee = trxChainArgs.trx_fee
                        updateFeeView(fee)
                    } else {
                        AppLogger.showErrorMessage(this, httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showErrorMessage(this, responseThrowable.message)
                }
            })
    }

    /**
     * All three conditions must hold. A non-null existence result means the check succeeded for
     * the current address, because onAddressChangedReset clears it on every change.
     */
    fun canSubmit(): Boolean {
        val receiverAddress = getReceiverAddress()
        return !TextUtils.isEmpty(receiverAddress)
                && AddressUtil.checkAddress(tokenItem?.type, receiverAddress)
                && transferData?.trxAddressExist != null
    }

    companion object {
        /**
         * Called inside the zip in getNetData. When both codes are zero it casts each payload to
         * its type, which may be null, and onSuccess checks for that. Otherwise it throws with
         * both messages joined, for example "a & b", and the subscriber receives the error in
         * onError.
         */
        fun combineResults(
            httpResult1: HttpResult<*>,
            httpResult2: HttpResult<*>,
        ): TrxTransferData {
            if (httpResult1.code == 0 && httpResult2.code == 0) {
                val transferData = TrxTransferData()
                transferData.trxBalance = httpResult1.data as TrxBalance?
                transferData.trxBlock = httpResult2.data as TrxBlock?
                return transferData
            } else {
                throw IllegalArgumentException(httpResult1.message + " & " + httpResult2.message)
            }
        }

    }

    /**
     * Converts a block response into either the block or an error, so a failed block fetch ends
     * the send chain before any chain arguments are requested.
     */
    private object BlockErrorMapper : (HttpResult<TrxBlock>) -> ObservableSource<out TrxBlock> {
        override fun invoke(result: HttpResult<TrxBlock>): ObservableSource<out TrxBlock> {
            return if (result.code == 0) Observable.just(result.data)
            else Observable.error(IllegalArgumentException(result.message))
        }
    }

    /**
     * Re-measures the transaction size against the freshly fetched block using the scaled amount
     * and memo. It then requests chain arguments and server time in parallel, and ResultZipper
     * passes the block along with them.
     */
    private class ChainArgsFetcher(
        private val scaledAmount: String,
        private val toAddress: String,
        private val memo: String,
        private val api: CardanoApi,
        private val fromAddress: String,
        private val sendAmount: String,
        private val walletApi2: WalletApi2
    ) : (TrxBlock) -> ObservableSource<out Triple<TrxChainArgs, TrxBlock, ServerTime>> {
        override fun invoke(trxBlock: TrxBlock): ObservableSource<Triple<TrxChainArgs, TrxBlock, ServerTime>> {
            val trxInputLen = SignUtil.sign4TRXPlan4TxSize(
                trxBlock,
                scaledAmount,
                toAddress,
                memo
            )
            return Observable.zip(
                api.getTrxChainArgsByTx(
                    memo,
                    fromAddress,
                    toAddress,
                    sendAmount,
                    trxInputLen + 131
                ),
                walletApi2.getServerTime(),
                ResultZipper(trxBlock)
            )
        }
    }

    /**
     * When both codes are zero it builds the triple. Otherwise it throws with the chain-argument
     * message if that call failed, and only otherwise with the server-time message.
     */
    private class ResultZipper(
        private val trxBlock: TrxBlock
    ) : BiFunction<HttpResult<TrxChainArgs>, HttpResult<ServerTime>, Triple<TrxChainArgs, TrxBlock, ServerTime>> {
        override fun apply(t1: HttpResult<TrxChainArgs>, t2: HttpResult<ServerTime>): Triple<TrxChainArgs, TrxBlock, ServerTime> {
            return if (t1.code == 0 && t2.code == 0) Triple(
                t1.data,
                trxBlock,
                t2.data
            )
            else if (t1.code != 0) {
                throw IllegalArgumentException(t1.message)
            } else {
                throw IllegalArgumentException(t2.message)
            }
        }
    }

    /**
     * Signs using the fee limit from the chain arguments and the server's current time as the
     * timestamp, not the device clock. It returns SignUtil's observable, so signing errors flow to
     * the subscriber in sendTransaction.
     */
    private class SignTransferMapper(
        private val password: String,
        private val scaledAmount: String,
        private val toAddress: String,
        private val memo: String
    ) : (Triple<TrxChainArgs, TrxBlock, ServerTime>) -> ObservableSource<out Tron.SigningOutput> {
        override fun invoke(inputs: Triple<TrxChainArgs, TrxBlock, ServerTime>): ObservableSource<out Tron.SigningOutput> {
            val chainArgs = inputs.first
            val block = inputs.second
            val timestamp = inputs.third.now_time
            return SignUtil.sign4TRX(
                password,
                block,
                scaledAmount,
                toAddress,
                memo,
                chainArgs.fee_limit,
                timestamp
            )
        }
    }
}
