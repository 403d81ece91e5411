/*
 * Drives an APT transfer screen. getNetData loads balance, chain arguments and nonce, and the
 * screen opens once all three are held. As the amount or address changes, the code checks that the
 * balance covers amount plus fee. When it does, estimateGas posts an unsigned transaction for
 * simulation, and the returned gas estimate replaces the maximum gas limit in the fee. Sending
 * signs the transfer in a coroutine and broadcasts the Base64 of the signed JSON. Every step reads
 * the nullable fields below, so nothing works until getNetData has filled them.
 */
package com.dallavan.wallet.module.wallet.transfer.apt

import android.util.Base64
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityTransferBaseBinding
import com.dallavan.wallet.model.response.transfer.ChainArgs
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.NonceBean
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.SignatureUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import kotlinx.coroutines.launch
import java.util.Locale

open class AptTransferActivity : BaseTransferActivity() {
    /**
     * Set by getNetData responses, which can arrive in any order; gasInfo is set only by
     * estimateGas.
     */
    private var nonceBean: NonceBean? = null
    private var chainArgs: ChainArgs? = null
    private var gasInfo: EstimateEthereumGasInfo? = null
    private var balance: CoinBalance? = null

    companion object {
        /**
         * Scale between display amounts and on-chain integers; used both for the fee and for the
         * amounts put into transactions.
         */
        private const val DECIMALS = 8
    }

    override fun getCoinDecimals(): Int = DECIMALS

    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d("AptTransferActivity", "onInputAmountChanged")
        // Quietly ignores input until the balance has loaded.
        if (balance == null) return

        updateAmountError(getInsufficientBalanceError())
        // The Next button and the simulation share one condition, so gas is only simulated for an
        // amount the balance can cover with the fee shown now.
        getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid()
        if (hasSufficientBalance() && isAddressValid()) {
            estimateGas(inputAmount)
        }
    }

    override fun getNetData(callback: () -> Unit) {
        // Clearing only the balance means the check below waits for a fresh balance, while the
        // chain arguments and nonce from an earlier load still count.
        balance = null
        val chain = tokenItem?.type?.lowercase(Locale.ROOT) ?: ""

        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        // Merge delivers each of the three responses separately, so onSuccess sorts them by the
        // runtime type of data.
        Observable.merge(
            chainApi.getBalance(chain),
            chainApi.getUtxos(chain),
            chainApi.getNonce(chain)
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) return
                    if (t.code == 0) {
                        val any = t.data ?: return
                        if (any is CoinBalance) {
                            this@AptTransferActivity.balance = any
                            setTransferBalance(any.balance)
                        }
                        if (any is ChainArgs) {
                            chainArgs = any
                            updateFeeView(feeAmount)
                        }
                        if (any is NonceBean) {
                            nonceBean = any
                        }
                        // Runs on every response that arrives once all three fields are set, so on
                        // a reload the callback can run more than once.
                        if (balance != null && chainArgs != null && nonceBean != null) {
                            callback.invoke()
                            showContent()
                        }
                    } else {
                        // A non-zero code shows both a toast and the error view, and stops the
                        // screen from opening.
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

    override fun onAddressChangedReset(address: String?) {
        super.onAddressChangedReset(address)
        // A new address can make the transfer valid, so the fee is simulated again with the amount
        // already typed.
        if (hasSufficientBalance() && isAddressValid()) {
            estimateGas(amountInput?.text.toString())
        }
    }

    /**
     * Example: a balance of 1, an amount of 0.9 and a fee of 0.1 gives 1 ≥ 1.0, which is true; a
     * fee of 0.2 gives false. The result is false if the balance or coin decimals are missing or
     * the amount is not above zero.
     */
    override fun hasSufficientBalance(): Boolean {
        val currentBalance = balance ?: return false
        val decimals = coinConfigInfo?.decimals ?: return false
        val feeAmountString = feeAmount
        val sendAmount = amountInput?.text.toString()
        val balanceAmount = currentBalance.balance

        return BigDecimalUtil.compareWithZero(sendAmount) > 0
                && BigDecimalUtil.compare(
            balanceAmount,
            BigDecimalUtil.add(sendAmount, feeAmountString, decimals)
        ) >= 0
    }

    /**
     * Same test as hasSufficientBalance, but with the fee passed in rather than the current
     * feeAmount.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val currentBalance = balance ?: return false
        val decimals = coinConfigInfo?.decimals ?: return false
        val sendAmount = amountInput?.text.toString()
        val balanceAmount = currentBalance.balance

        return BigDecimalUtil.compareWithZero(sendAmount) > 0
                && BigDecimalUtil.compare(
            balanceAmount,
            BigDecimalUtil.add(sendAmount, fee, decimals)
        ) >= 0
    }

    /**
     * The fee uses the last simulated gas limit, even if the amount has changed since then.
     * Without a simulation it falls back to gas_price × gas_limit_max, the largest possible
     * charge. Example: a gas price of 100 and a limit of 10 give 1000 units, which is 0.00001 at 8
     * decimals.
     */
    override fun getFeeAmount(): String {
        val feeDecimalString = if (gasInfo != null && amountInput?.text.toString().isNotEmpty()) {
            // The gas_limit field of the estimate is multiplied by the gas price and scaled by 8
            // decimals to give the fee amount.
            val simulatedFee = BigDecimalUtil.mul(
                gasInfo?.gas_limit.toString(),
                chainArgs?.gas_price.toString()
            )
            BigDecimalUtil.parseCoin2DecimalCanShowZero(simulatedFee, DECIMALS)
        } else {
            val feePrice = BigDecimalUtil.mul(
                chainArgs?.gas_price.toString(),
                chainArgs?.gas_limit_max.toString()
            )
            BigDecimalUtil.parseCoin2DecimalCanShowZero(feePrice, DECIMALS)
        }
        return BigDecimalUtil.subZeroAndDot(feeDecimalString)
    }

    /**
     * Asynchronous; the fee view refreshes only when the simulation result returns.
     */
    fun estimateGas(sendAmount: String) {
        LogUtil.d(
            "AptTransferActivity",
            "estimateFee: sendAmount = $sendAmount"
        )

        val toAddress = receiverAddress

        // The sender comes from the stored APT address, not from tokenItem, while the public key
        // below is looked up by the token type.
        val sender =
            StoredKeyUtil.getReceiptAddressByCoin("APT")
        val nonceNb = nonceBean?.nonce
        val gas = chainArgs?.gas_price
        val gasLimitMax = chainArgs?.gas_limit_max
        val expirationTime = chainArgs?.expiration_time
        val type = tokenItem?.type?.lowercase()
        // Turns the amount into whole on-chain units; any fraction left after scaling by DECIMALS
        // is dropped.
        val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, DECIMALS).toLong()
        val publicKey =
            StoredKeyUtil.getAccountByCoin(tokenItem?.type).publicKey()

        // Unsigned transaction with an all-zero signature, used only for fee simulation
        val rawTxJson = """
            {
                "expiration_timestamp_secs": "$expirationTime",
                "gas_unit_price": "$gas",
                "max_gas_amount": "$gasLimitMax",
                "payload": {
                    "arguments": ["$toAddress", "$amount"],
                    "function": "0x1::aptos_account::transfer_coins",
                    "type": "entry_function_payload",
                    "type_arguments": ["0x1::aptos_coin::AptosCoin"]
                },
                "sender": "$sender",
                "sequence_number": "$nonceNb",
                "signature": {
                    "public_key": "0x$publicKey",
                    "signature": "0x00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
                    "type": "ed25519_signature"
                }
            }
        """

        // Only the newlines are removed, so the indentation spaces stay inside the encoded JSON.
        // NO_WRAP keeps the Base64 on a single line.
        val rawTx = rawTxJson.replace("\n", "").toByteArray()
        val tx = Base64.encodeToString(rawTx, Base64.NO_WRAP)

        val params = JsonObject()
        params.addProperty("tx_raw", tx)

        // type!! throws if tokenItem or its type is null.
        ServiceLocator.createService(CardanoApi::class.java)
            .estimateEthereumGas(type!!, params)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EstimateEthereumGasInfo>>(this) {
                override fun onSuccess(httpResult: HttpResult<EstimateEthereumGasInfo>) {
                    if (httpResult.code == 0) {
                        // After this, feeAmount uses the simulated gas limit instead of the
                        // maximum.
                        gasInfo = httpResult.data
                        updateFeeView(feeAmount)
                    } else {
                        // On failure gasInfo keeps its earlier value, so the fee stays as it was.
                        AppLogger.showToast(this, httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                }
            })
    }

    /**
     * Empty, so fee-driven amount updates have no effect here.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
    }

    /**
     * Max amount = balance − fee, floored at zero. Example: a balance of 1.0 and a fee of 0.002
     * give 0.998.
     */
    override fun calculateMaxAmount() {
        LogUtil.d("AptTransferActivity", "transferAll")
        val currentBalance = balance ?: return
        val decimals = coinConfigInfo?.decimals ?: return
        val feeAmountString = feeAmount

        // 刷新交易费估算
        updateFeeView(feeAmountString)

        val balanceString = currentBalance.balance
        var sendAmountDecimalString = BigDecimalUtil.sub(balanceString, feeAmountString, decimals)
        if (BigDecimalUtil.compareWithZero(sendAmountDecimalString) < 0) {
            sendAmountDecimalString = "0"
        }
        val sendAmountString =
            BigDecimalUtil.formatCoinAmount(sendAmountDecimalString, decimals)

        setInputAmount(sendAmountString)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmountString))
        getNextButton()?.isEnabled = isFeeSufficient(feeAmountString) && isAddressValid()
        // The simulation that follows can change the fee after the fee was already subtracted.
        if (hasSufficientBalance() && isAddressValid()) {
            estimateGas(sendAmountString)
        }
    }

    /**
     * The third argument is the text of the nonce field, or an empty string when it has none.
     */
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        submitTransfer(
            sendAmount,
            toAddress,
            (binding as ActivityTransferBaseBinding).editNonce.text?.toString() ?: ""
        )
    }

    /**
     * Reads the network fields outside the coroutine. Each one is force-unwrapped in the signing
     * call, so a transfer started before getNetData finished throws inside the coroutine.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)

        val sender =
            StoredKeyUtil.getReceiptAddressByCoin("APT")
        val chainId = chainArgs?.chain_id
        val nonceNb = nonceBean?.nonce
        val gas = chainArgs?.gas_price
        val gasLimitMax = chainArgs?.gas_limit_max
        val expirationTime = chainArgs?.expiration_time
        val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, DECIMALS).toLong()

        lifecycleScope.launch {
            val signDataJson =
                SignatureUtil.signApt(
                    pwd,
                    null,
                    amount,
                    toAddress,
                    chainId!!,
                    sender,
                    nonceNb!!,
                    gas!!,
                    gasLimitMax!!,
                    expirationTime!!
                )
            LogUtil.d("AptTransferActivity", "signedData = $signDataJson")

            // The signed result is a JSON string, and its bytes are Base64-encoded with NO_WRAP
            // just as in the simulation request.
            val aptRawTxByteArray = signDataJson.toByteArray()

            val aptRawData = Base64.encodeToString(aptRawTxByteArray, Base64.NO_WRAP)
            LogUtil.d("AptTransferActivity", "base64TxRaw = $aptRawData")

            // The fee passed in is only forwarded here; the gas values used for signing come from
            // chainArgs.
            broadcastTransaction(
                aptRawData,
                "",
                toAddress,
                sendAmount,
                fee
            )
        }
    }

    /**
     * Re-checks the fee against the current feeAmount before the confirmation dialog opens;
     * confirming leads on to sendTransaction.
     */
    private fun submitTransfer(sendAmount: String, toAddress: String, s: String) {
        showProgressDialog(false)
        getNextButton()?.isEnabled = isFeeSufficient(feeAmount)
        showTransferConfirm(toAddress, sendAmount, s)
    }
}
