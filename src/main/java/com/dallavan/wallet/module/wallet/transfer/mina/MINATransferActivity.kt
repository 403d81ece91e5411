/*
 * Runs the MINA transfer screen on top of BaseTransferActivity, filling in the balance, fee,
 * validation and signing steps that the base class calls. getNetData loads the balance and the
 * minimum fee in parallel and caches them in coinBalance and minaFee. The fee, max-amount and
 * sufficiency checks all read those two fields. On confirm, amounts below 1 first check that the
 * recipient account is active. sendTransaction fetches the sender's nonce and validUntil, signs,
 * Base64-encodes the signed JSON and passes it to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.mina

import android.text.Editable
import android.util.Base64
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityTransferBaseBinding
import com.dallavan.wallet.model.response.mina.MinaAccount
import com.dallavan.wallet.model.response.mina.MinaFee
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import wallet.core.jni.proto.Mina
import java.util.Locale

class MINATransferActivity : BaseTransferActivity() {

    private val TAG = "MINATransferActivity"
    /**
     * Holds the latest fee response. It is null until getNetData receives it, and while null the
     * fee reads as "0" and sendTransaction stops early.
     */
    private var minaFee: MinaFee? = null
    /**
     * Holds the latest balance response. While null, balance checks treat the balance as "0".
     */
    private var coinBalance: CoinBalance? = null

    override fun getCoinDecimals(): Int = 8

    override fun getFeeMode(): Int = 0

    /**
     * Passes minFee as a string to parseCoin2Decimal, using the configured decimals or 9 when
     * there is no config. With no fee loaded it returns "0".
     */
    override fun getFeeAmount(): String {
        val fee = minaFee?.minFee
        if (fee != null) {
            val decimals = getCoinConfigInfo()?.decimals ?: 9
            return BigDecimalUtil.parseCoin2Decimal(fee.toString(), decimals)
        }
        return "0"
    }

    /**
     * For amounts of 1 or more, this delegates straight to the base class. Smaller amounts go to
     * the base class only once the recipient's account reports active.
     */
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        if (BigDecimalUtil.compare(sendAmount, "1") < 0) {
            if (!isProgressDialogShowing()) {
                showProgressDialog(false)
            }
            // Amounts below 1 require the receiving account to be active already
            ServiceLocator.createService(CardanoApi::class.java).minaAccount(toAddress)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<MinaAccount>>(this) {
                    override fun onError(responseThrowable: ApiException?) {
                        ToastUtil.show(responseThrowable?.message)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(t: HttpResult<MinaAccount>) {
                        // A code of 0 with an inactive account, or a non-zero code, both end in a
                        // toast and a dismissed progress dialog. An active account returns early
                        // instead, so neither of those runs.
                        val error = if (t.code == 0) {
                            val account = t.data
                            if (account.active) {
                                super@MINATransferActivity.confirmTransfer(toAddress, sendAmount, remark)
                                return
                            }
                            // The activation amount and the token type fill the two placeholders
                            // of account_has_not_activated.
                            val activationAmount = "1"
                            val tokenName = getTokenItem()?.type
                            getString(R.string.account_has_not_activated, activationAmount, tokenName)
                        } else {
                            t.message
                        }

                        ToastUtil.show(error)
                        dismissProgressDialog()
                    }
                })
        } else {
            super.confirmTransfer(toAddress, sendAmount, remark)
        }
    }

    /**
     * Both fields are cleared first, so a reload waits for fresh results from both requests before
     * calling callback and showContent. With no token type, it returns without sending any
     * request.
     */
    override fun getNetData(callback: () -> Unit) {
        minaFee = null
        coinBalance = null
        val type = getTokenItem()?.type?.lowercase(Locale.ROOT) ?: return
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val balanceSource = chainApi.getBalance(type)
        val feeSource = chainApi.getMinaFee()
        // The merged stream emits each response on its own. The `is` checks decide which field a
        // response fills, in whatever order the responses arrive.
        Observable.merge(balanceSource, feeSource)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<*>) {
                    if (t.code == 0) {
                        val data = t.data

                        if (data is CoinBalance) {
                            coinBalance = data
                            setTransferBalance(coinBalance?.balance)
                        }

                        if (data is MinaFee) {
                            minaFee = data
                            val amount = getFeeAmount()
                            updateFeeView(amount)
                        }

                        // This runs only after both results are cached, which is on the second
                        // successful response.
                        if (coinBalance != null && minaFee != null) {
                            callback.invoke()
                            showContent()
                        }
                    } else {
                        showError(t.message)
                        ToastUtil.show(t.message)
                    }
                }
            })
    }

    /**
     * Sets the input to the balance minus the fee, and re-evaluates the error text and the Next
     * button for that fee.
     */
    override fun calculateMaxAmount() {
        val coinDecimals = getCoinConfigInfo()?.decimals ?: return
        val fee = getFeeAmount()
        updateFeeView(fee)
        val maxAmount = BigDecimalUtil.sub(coinDecimals, coinBalance?.balance ?: "0", fee)
        // Negative results are clamped. With a balance of 0.005 and a fee of 0.01 the difference
        // is below zero, so the input becomes "0".
        val validAmount = if (BigDecimalUtil.compareWithZero(maxAmount) >= 0) maxAmount else "0"
        val inputAmount = BigDecimalUtil.formatCoinAmount(validAmount, coinDecimals)
        setInputAmount(inputAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        val nextButton = getNextButton()
        nextButton?.setEnabled(isFeeSufficient(fee) && isAddressValid())
    }

    /**
     * The editNonce field is reused here as the memo input, which sendTransaction later reads as
     * the memo.
     */
    override fun onRequestDataReady() {
        val binding = getBinding() as ActivityTransferBaseBinding
        val chainType = getString(R.string.mina)
        binding.textLabel25.text = getString(R.string.network_mismatch, chainType)
        binding.editNonce.hint = getString(R.string.optional)
    }

    /**
     * The MINA fee does not depend on the amount, so every input change just reapplies the cached
     * minimum fee.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        val amount = getFeeAmount()
        updateFeeView(amount)
        updateAmountError(getInsufficientBalanceErrorWithFee(amount))

        val nextButton = getNextButton()
        nextButton?.setEnabled(isFeeSufficient(amount) && isAddressValid())
    }

    override fun calculateFeeForAmount(inputAmount: String) {
    }

    /**
     * This is true only when the amount is positive and the balance covers the amount plus the
     * fee. For example, a balance of 2 with an amount of 1.5 and a fee of 0.5 gives 2 ≥ 2, which
     * passes.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val coinDecimals = getCoinConfigInfo()?.decimals ?: return false
        val amount = getAmountInput()?.text.toString()
        val balance = coinBalance?.balance ?: "0"
        return BigDecimalUtil.compareWithZero(amount) > 0 &&
            BigDecimalUtil.compare(balance, BigDecimalUtil.add(coinDecimals, amount, fee)) >= 0
    }

    /**
     * Cuts the memo back to its first 32 chars (UTF-16 units). The delete fires another change,
     * but by then the length is within the limit, so it stops.
     */
    override fun onMemoChanged(editable: Editable) {
        val maxLen = 32
        if (editable.length > maxLen) {
            editable.delete(maxLen, editable.length)
        }
    }

    /**
     * Uses the same rule as isFeeSufficient, but with the cached fee from getFeeAmount instead of
     * a fee passed in.
     */
    override fun hasSufficientBalance(): Boolean {
        val coinDecimals = getCoinConfigInfo()?.decimals ?: return false
        val fee = getFeeAmount()
        val amount = getAmountInput()?.text.toString()
        val balance = coinBalance?.balance ?: "0"
        return BigDecimalUtil.compareWithZero(amount) > 0 &&
            BigDecimalUtil.compare(balance, BigDecimalUtil.add(coinDecimals, amount, fee)) >= 0
    }

    /**
     * Sending needs both the token type and the raw minFee. If either is missing, it closes the
     * progress dialog and does nothing else.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        val type = getTokenItem()?.type
        val originFee = minaFee?.minFee
        if (type == null || originFee == null) {
            dismissProgressDialog()
            return
        }

        if (!isProgressDialogShowing()) {
            showProgressDialog(false)
        }

        val decimal = getCoinConfigInfo()?.decimals ?: 9
        val memo = (binding as ActivityTransferBaseBinding).editNonce.text?.toString() ?: ""

        // The amount is converted to the coin's base units and truncated to a Long for the signer.
        // The fee goes to the signer as the raw minFee, not the display value.
        val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimal).toLong()
        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin("MINA")

        val api = ServiceLocator.createService(CardanoApi::class.java)

        // Fetch the account nonce and validity before signing
        api.minaAccount(fromAddress).flatMap {
            // The nonce and validUntil come from the sender's current account state, so each send
            // reads them fresh. A non-zero code becomes an error, which skips signing.
            if (it.code == 0) {
                val nonce = it.data.nonce
                val validUntil = it.data.validUntil
                SignUtil.sign4Mina(type, pwd,
                    amount, originFee, fromAddress,
                    toAddress, memo, nonce, validUntil)
            } else {
                Observable.error(Throwable(it.message))
            }
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Mina.SigningOutput>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: Mina.SigningOutput) {
                    AppLogger.debug(this, TAG, t.json)

                    // The signed JSON is UTF-8 encoded into single-line Base64 (NO_WRAP), and that
                    // string is both checked and broadcast.
                    val jsonBase64 = Base64.encodeToString(t.json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    AppLogger.debug(this, TAG, "jsonBase64: $jsonBase64")

                    // If checkSignResult rejects the payload, this stops with a logged error and
                    // never calls broadcastTransaction.
                    if (!SignUtil.checkSignResult(jsonBase64)) {
                        dismissProgressDialog()
                        AppLogger.error(this, "mina sign failed.")
                        return
                    }

                    broadcastTransaction(
                        jsonBase64, "",
                        toAddress, sendAmount, fee
                    )
                }
            })
    }
}
