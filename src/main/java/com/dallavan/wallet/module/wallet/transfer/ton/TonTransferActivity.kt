/*
 * Builds, signs and submits a TON transfer on top of the shared transfer screen. getNetData loads
 * the account info and gas info together and caches them in two fields, which the fee, max-amount
 * and balance checks read later; until that load succeeds, those checks return early or report
 * false. sendTransaction fetches the account info again to get a fresh nonce and its deadline,
 * signs with SignatureUtil, and hands the encoded result to broadcastTransaction. The body hash
 * made at signing travels in the extra params and is read back in buildTxBody.
 */
package com.dallavan.wallet.module.wallet.transfer.ton

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignatureUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.ObservableSource
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.ServiceLocator
import wallet.core.jni.proto.TheOpenNetwork

class TonTransferActivity : BaseTransferActivity() {

    /**
     * Null until getNetData succeeds; holds the "balance" string used by every balance check.
     */
    private var accountInfo: JsonObject? = null
    /**
     * Null until getNetData succeeds; its "gas_limit" is the only source of the fee.
     */
    private var gasInfo: JsonObject? = null


    // Reads the nonce and its validity deadline from the account info response
    private class NonceExtractor : (HttpResult<JsonObject>) -> ObservableSource<Pair<String, Long?>> {
        /**
         * An empty or missing nonce turns into a stream error, so signing never runs without one;
         * a missing validUntil stays null and is passed on as is.
         */
        override fun invoke(t: HttpResult<JsonObject>): ObservableSource<Pair<String, Long?>> {
            val nonce = t.data?.get("nonce")?.asString
            val validUntil = t.data?.get("validUntil")?.asLong
            return if (nonce.isNullOrEmpty()) {
                Observable.error(Throwable("nonce is empty."))
            } else {
                Observable.just(Pair(nonce, validUntil))
            }
        }

        companion object {
            val instance: NonceExtractor = NonceExtractor()
        }
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)
        // The nonce is fetched fresh here rather than taken from the cached accountInfo, so each
        // send signs with the value the server returns at that moment.
        val nonce = ServiceLocator.createService(CardanoApi::class.java).getJson(TokenUrlBuilder.getAccountInfoUrl(tokenItem))
            .flatMap(NonceExtractor.instance)
        val transaction = nonce
            .flatMap { pair: Pair<String, Long?> ->
                val nonce = binding.editNonce.text.toString()
                SignatureUtil.sign4Ton(
                    isTransferAll,
                    pwd,
                    toAddress,
                    BigDecimalUtil.parseDecimal2Coin(sendAmount, getDecimal()),
                    null,
                    nonce,
                    null,
                    null,
                    pair.first.toInt(),
                    pair.second
                )
            }

        transaction
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<TheOpenNetwork.SigningOutput>(this) {

                override fun onSuccess(data: TheOpenNetwork.SigningOutput) {
                    broadcastTransaction(
                        data.encoded,
                        "",
                        toAddress,
                        sendAmount,
                        fee,
                        JsonObject().apply { addProperty("body_hash", Numeric.toHexString(data.hash.toByteArray(), false)) })
                }
            })
    }

    // Fills the amount input with the balance minus the fee
    override fun calculateMaxAmount() {
        if (accountInfo == null) {
            return
        }
        val decimals = coinConfigInfo?.decimals ?: return
        val fee = getFeeAmount()
        updateFeeView(fee)
        val balance = accountInfo?.get("balance")?.asString ?: "0"
        // If the fee is larger than the balance, this goes negative (for example -0.04), and the
        // check below then puts "0" in the input instead.
        val remaining = BigDecimalUtil.sub(balance, fee, decimals)
        val inputAmount = BigDecimalUtil.formatCoinAmount(
            if (BigDecimalUtil.compareWithZero(remaining) >= 0) remaining else "0",
            decimals
        )
        setInputAmount(inputAmount)
        updateTotalView(getTotalWithFee(fee))
        // The button needs both a balance that covers amount plus fee and a valid address.
        getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid()
    }

    override fun getNetData(callback: () -> Unit) {
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        val accountInfo = walletApi.getJson(TokenUrlBuilder.getAccountInfoUrl(tokenItem))
        val gasInfo = walletApi.balance(TokenUrlBuilder.getGasIconUrl(tokenItem))

        // Both requests must succeed: a non-zero code from either throws, so the observer's
        // onError shows both messages and neither field is set.
        Observable.zip(accountInfo, gasInfo) { t1: HttpResult<JsonObject>, t2: HttpResult<JsonObject> ->
            if (t1.code != 0 || t2.code != 0) {
                throw IllegalArgumentException("${t1.message} & ${t2.message}")
            } else {
                Pair(t1.data, t2.data)
            }
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Pair<JsonObject?, JsonObject?>>(this) {

                override fun onSuccess(data: Pair<JsonObject?, JsonObject?>) {
                    this@TonTransferActivity.accountInfo = data.first
                    this@TonTransferActivity.gasInfo = data.second
                    setTransferBalance(this@TonTransferActivity.accountInfo?.get("balance")?.asString ?: "0")
                    updateFeeView(getFeeAmount())
                    // callback runs only after both fields are stored, so it can rely on the fee
                    // and balance being available.
                    callback()
                    showContent()
                }

                override fun onError(responseThrowable: ApiException) {
                    showError(responseThrowable.message)
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    private fun getDecimal(): Int {
        return AppModule.provideCoinConfigInfo(tokenItem?.type).decimals
    }

    override fun getFeeAmount(): String {
        val gasLimit = gasInfo?.get("gas_limit")?.asString ?: "0"
        // With no gas info yet, the fee falls back to "0" and is then formatted the same way as a
        // real value.
        return BigDecimalUtil.subZeroAndDot(BigDecimalUtil.parseCoin2DecimalCanShowZero(gasLimit, getDecimal()))
    }

    override fun hasSufficientBalance(): Boolean {
        val accountInfo = accountInfo ?: return false
        val decimals = coinConfigInfo?.decimals ?: return false
        val fee = getFeeAmount()
        val amount = getAmountInput()?.text.toString()
        val balance = accountInfo.get("balance")?.asString ?: "0"

        // A zero, negative or empty-looking amount fails before the balance is compared.
        if (BigDecimalUtil.compareWithZero(amount) <= 0) {
            return false
        }

        val totalAmount = BigDecimalUtil.add(amount, fee, decimals)
        return BigDecimalUtil.compare(balance, totalAmount) >= 0
    }

    /**
     * Same test as hasSufficientBalance, except that the fee is taken from the caller and not from
     * getFeeAmount.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val accountInfo = accountInfo ?: return false
        val decimals = coinConfigInfo?.decimals ?: return false
        val amount = getAmountInput()?.text.toString()
        val balance = accountInfo.get("balance")?.asString ?: "0"

        if (BigDecimalUtil.compareWithZero(amount) <= 0) {
            return false
        }

        val totalAmount = BigDecimalUtil.add(amount, fee, decimals)
        return BigDecimalUtil.compare(balance, totalAmount) >= 0
    }

    override fun buildTxBody(txId: String, encodedHex: String, toAddress: String, sendAmount: String, fee: String, otherParams: JsonObject): JsonObject {
        val txBody = super.buildTxBody(txId, encodedHex, toAddress, sendAmount, fee, otherParams)
        // This is the hex hash that sendTransaction's success handler puts into the extra params.
        val bodyHash = otherParams["body_hash"].asString ?: ""

        txBody.addProperty("body_hash", bodyHash)
        txBody.addProperty("from", StoredKeyUtil.getReceiptAddressByCoin("TON"))
        txBody.addProperty("to", toAddress)
        txBody.addProperty("value", BigDecimalUtil.parseDecimal2Coin(sendAmount, getDecimal()))
        // The note is read from the same editNonce field that was signed, so the request matches
        // the signed data.
        txBody.addProperty("note", binding.editNonce.text.toString())
        return txBody
    }

    /**
     * The fee here comes only from gas_limit and does not depend on the amount, so there is
     * nothing to recalculate.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
    }

    override fun calculateAmountForFee(inputAmount: String) {
        // Skips this before the network data arrives, since hasSufficientBalance would return
        // false anyway.
        if (accountInfo == null) {
            return
        }
        updateTotalView(getTotal())
        getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid()
    }

}
