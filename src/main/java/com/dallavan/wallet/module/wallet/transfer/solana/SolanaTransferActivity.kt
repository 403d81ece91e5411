/*
 * Drives a Solana transfer screen on top of the shared transfer base. It loads the account balance
 * and the chain fee parameters together, derives the fee from them, and checks the typed amount
 * plus fee against the balance to enable the next button. Balance checks, the max amount and the
 * fee display all read the two cached fields, so they do little until getNetData has stored both.
 * Sending goes from confirmTransfer to the base confirmation flow and then to sendTransaction,
 * which fetches a fresh block hash, signs with the stored priority fee settings and broadcasts the
 * result.
 */
package com.dallavan.wallet.module.wallet.transfer.solana

import androidx.lifecycle.lifecycleScope
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.solana.SolanaChainArgs
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.SignatureUtil
import io.reactivex.Observable
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.walletconnect.CardanoApi
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.pow
import wallet.core.jni.proto.Solana

class SolanaTransferActivity : BaseTransferActivity() {

    companion object {
        private const val TAG = "SolanaTransferActivity"
    }

    /**
     * Fee parameters from the chain endpoint. getFeeAmount and the priority-fee builders in
     * sendTransaction read this field, and it keeps its last value across reloads.
     */
    private var chainArgs: SolanaChainArgs? = null
    /**
     * Latest balance. getNetData clears it before each load, and the balance checks below return
     * false or do nothing while it is null.
     */
    private var coinBalance: CoinBalance? = null

    override fun getCoinDecimals(): Int {
        return 9
    }

    override fun hasSufficientBalance(): Boolean {
        coinBalance ?: return false
        val decimals = getCoinConfigInfo()?.decimals ?: return false
        val fee = getFeeAmount()
        val inputAmount = getAmountInput()?.text.toString()
        val balance = coinBalance?.balance
        // Requires a positive amount and a balance of at least amount plus fee at the coin's
        // decimals. For example, balance 1, amount 0.9 and fee 0.000005 give 0.900005, so the
        // check passes, while an amount of 0 always fails.
        return BigDecimalUtil.compareWithZero(inputAmount) > 0
                && BigDecimalUtil.compare(balance, BigDecimalUtil.add(inputAmount, fee, decimals)) >= 0
    }

    /**
     * Same check as hasSufficientBalance, but with a fee supplied by the caller, so the max-amount
     * path can test the exact fee it used to fill the input.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        coinBalance ?: return false
        val decimals = getCoinConfigInfo()?.decimals ?: return false
        val inputAmount = getAmountInput()?.text.toString()
        val balance = coinBalance?.balance
        return BigDecimalUtil.compareWithZero(inputAmount) > 0
                && BigDecimalUtil.compare(balance, BigDecimalUtil.add(inputAmount, fee, decimals)) >= 0
    }

    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d(TAG, "onInputAmountChanged")
        coinBalance ?: return
        // Runs on each amount change. It refreshes the error text and enables next only when both
        // the amount and the address pass.
        updateAmountError(getInsufficientBalanceError())
        getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid()
    }

    override fun calculateMaxAmount() {
        LogUtil.d(TAG, "transferAll")
        coinBalance ?: return
        val decimals = getCoinConfigInfo()?.decimals ?: return
        val fee = getFeeAmount()
        updateFeeView(fee)
        // Max is balance minus fee. For example, balance 1.5 and fee 0.000005 give 1.499995, while
        // a balance smaller than the fee goes negative and is clamped to 0 below, which then fails
        // the positive-amount check.
        var max = BigDecimalUtil.sub(coinBalance?.balance, fee, decimals)
        if (BigDecimalUtil.compareWithZero(max) < 0) {
            max = "0"
        }
        val inputAmount = BigDecimalUtil.formatCoinAmount(max, decimals)
        setInputAmount(inputAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid()
    }

    override fun calculateFeeForAmount(inputAmount: String) {
    }

    override fun getFeeAmount(): String {
        val feeStr: String
        if (chainArgs?.transfer_priority == true) {
            // priority fee = compute unit limit * compute unit price / 10^6, added to the base fee
            val gasLimit = chainArgs?.compute_unit_limit.toString()
            val gasPrice = chainArgs?.compute_unit_price
            var feeAmount = BigDecimalUtil.mul(gasLimit, gasPrice.toString())
            feeAmount = BigDecimalUtil.div(feeAmount, 10.0.pow(6).toString())
            // Example: a limit of 200000 and a price of 1000 give 200000 * 1000 / 10^6 = 200,
            // which is added to a gas_limit of 5000 for 5200.
            feeStr = BigDecimalUtil.add(chainArgs?.gas_limit, feeAmount)
        } else {
            feeStr = chainArgs?.gas_limit.toString()
        }
        // The sum is passed to parseCoin2DecimalCanShowZero with 9 decimals, the same count
        // getCoinDecimals returns, and subZeroAndDot then trims the result before it is shown and
        // used in the balance arithmetic.
        val feeAmount = BigDecimalUtil.parseCoin2DecimalCanShowZero(feeStr, 9)
        return BigDecimalUtil.subZeroAndDot(feeAmount)
    }

    override fun getNetData(callback: () -> Unit) {
        // Cleared first so that a reload only completes after a new balance arrives.
        coinBalance = null
        val tokenType = getTokenItem()?.type?.lowercase(Locale.ROOT) ?: ""
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        // The two requests are merged, so onSuccess runs once per response, in whichever order
        // they arrive.
        Observable.merge(chainApi.getBalance(tokenType), chainApi.getSolanaChainArgs())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                    // Per-load flag. Because chainArgs keeps its previous value between loads,
                    // this flag is what makes the wait also cover a new chain args response.
                    private var chainArgsReceived = false

                    override fun onSuccess(t: HttpResult<*>?) {
                        t ?: return
                        if (t.code == 0) {
                            val data = t.data ?: return
                            if (data is CoinBalance) {
                                coinBalance = data
                                setTransferBalance(coinBalance?.balance)
                            }
                            if (data is SolanaChainArgs) {
                                chainArgs = data
                                chainArgsReceived = true
                                updateFeeView(getFeeAmount())
                            }
                            // Returns until both responses of this load are in, so only the second
                            // arrival calls callback and showContent.
                            if (coinBalance == null || chainArgs == null || !chainArgsReceived) {
                                return
                            }
                            callback()
                            showContent()
                        } else {
                            // A nonzero code from either response shows its message as a toast and
                            // as the error view, and the load does not complete.
                            ToastUtil.show(t.message)
                            showError(t.message)
                        }
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        showError(responseThrowable?.message)
                        ToastUtil.show(responseThrowable?.message)
                    }
                })
    }

    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        // The memo is read from the editNonce field, defaulting to empty, and is shown in the
        // confirmation along with the address and amount.
        val memo = binding.editNonce.text?.toString() ?: ""
        submitTransfer(sendAmount, toAddress, memo)
    }

    private fun submitTransfer(sendAmount: String, toAddress: String, memo: String) {
        showProgressDialog(false)
        // Re-checks the button against the current fee before the confirmation is shown.
        getNextButton()?.isEnabled = isFeeSufficient(getFeeAmount())
        showTransferConfirm(toAddress, sendAmount, memo)
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        val decimals = getCoinConfigInfo()?.decimals ?: return
        showProgressDialog(false)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // Chain args are fetched again so that the transaction is signed with a current block
        // hash. A nonzero code becomes an error that reaches onError.
        walletApi.getSolanaChainArgs()
            .flatMap { result: HttpResult<SolanaChainArgs> ->
                if (result.code == 0) {
                    Observable.just(result.data.block_hash)
                } else {
                    Observable.error<String>(IllegalArgumentException(result.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<String>(this) {
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtil.show(e.message)
                }

                override fun onSuccess(t: String?) {
                    // The decimal amount is converted to integer units with the configured
                    // decimals and turned into a Long.
                    val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals).toLong()
                    // The priority limit and price come from the chainArgs stored at load time,
                    // not from this fresh response. They are null when priority is off, and a
                    // missing value becomes 0.
                    val limit = if (chainArgs?.transfer_priority == true) {
                        Solana.PriorityFeeLimit.newBuilder().setLimit(chainArgs?.compute_unit_limit ?: 0).build()
                    } else {
                        null
                    }
                    val price = if (chainArgs?.transfer_priority == true) {
                        Solana.PriorityFeePrice.newBuilder().setPrice(chainArgs?.compute_unit_price ?: 0).build()
                    } else {
                        null
                    }
                    // The try runs inside the coroutine, so errors thrown inside signAndSend
                    // reach this catch.
                    lifecycleScope.launch {
                        try {
                            signAndSend(pwd, amount, toAddress, t, "", limit, price, fee, sendAmount)
                        } catch (e: Exception) {
                            dismissProgressDialog()
                            ToastUtil.show(e.message)
                        }
                    }
                }
            })
    }

    /**
     * Signs with the password, amount, recipient and block hash, then hands the signed data,
     * recipient, amount and fee to the base broadcastTransaction. A null block hash is passed as
     * an empty string.
     */
    private suspend fun signAndSend(
            pwd: String,
            amount: Long,
            toAddress: String,
            blockHash: String?,
            nonce: String,
            limit: Solana.PriorityFeeLimit?,
            price: Solana.PriorityFeePrice?,
            fee:String,
            sendAmount:String
    ) {
        val signature =
                SignatureUtil.signSolana(pwd, amount, toAddress, blockHash ?: "", nonce, limit, price)
        LogUtil.d(TAG, "fee = $fee ｜ signedData = $signature | toAddress = $toAddress | sendAmount = $sendAmount")
        broadcastTransaction(signature, "", toAddress,sendAmount,fee)
    }
}
