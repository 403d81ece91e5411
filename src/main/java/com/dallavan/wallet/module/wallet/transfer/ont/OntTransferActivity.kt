/*
 * Runs the transfer screen for ONT and for tokens handled by the same API, using the base class's
 * fee, amount and broadcast flow. getNetData loads a balance and gas info in parallel and stores
 * them in ontBalance, tokenBalanceJson and gasInfo. The fee, limits and error checks are all
 * derived from those fields. For ONT the amount is checked against the ONT balance, while the fee
 * is checked separately against the ONG balance. For other tokens the fee is added to the amount
 * and checked against the token balance. sendTransaction signs with a freshly fetched nonce and
 * hands the hex result to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.ont

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ont.GasInfo
import com.dallavan.wallet.model.response.ont.OntBalance
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.CardanoApi
import wallet.core.jni.proto.Ontology
import java.util.Locale

class OntTransferActivity : BaseTransferActivity() {
    private var errorView2: TextView? = null
    private var ongBalanceView: TextView? = null

    /**
     * These three fields are cleared at the start of every getNetData and refilled as each
     * response arrives, in either order; until then the getters fall back to "0" or 0.
     */
    private var ontBalance: OntBalance? = null
    private var tokenBalanceJson: JsonObject? = null
    private var gasInfo: GasInfo? = null

    override fun getFeeMode(): Int {
        return 0
    }

    /**
     * Token decimals follow gas info, so they stay 0 until the gas response has arrived.
     */
    override fun getTokenDecimals(): Int {
        return gasDecimalsValue
    }

    override fun initializeView() {
        super.initializeView()
        // The second error line and the ONG balance line are bound only for ONT, so on other
        // tokens both stay null and their updates do nothing.
        if (CoinUtil.isONT(tokenItem)) {
            errorView2 = findViewById(R.id.error_view2)
            ongBalanceView = findViewById(R.id.ong_balance_view)
            ongBalanceView?.visibility = View.VISIBLE
        }
    }

    override fun updateFeeView(fee: String) {
        feeView?.text = "$fee  ${"ONG"}"
        updateFeeLegal(fee)
    }

    override fun updateFeeLegal(fee: String) {
        // The price lookup key is "type.contract": ONT uses the ONG contract from the balance
        // response, while other tokens use their own address.
        val flag = if (CoinUtil.isONT(tokenItem)) {
            ontBalance?.ong_contract ?: ""
        } else {
            tokenItem?.address ?: ""
        }
        val contract = "${tokenItem?.type ?: ""}.$flag"
        val currency = AppModule.provideCurrentCurrency(contract)
        val price = currency?.display_close
        val feeLegal = BigDecimalUtil.formatLegal(BigDecimalUtil.mulNoScale(fee, price), 2)
        LogUtil.d("BaseTransferActivity", "feeLegal = $feeLegal")
        feeLegalView?.text = "≈$feeLegal"
    }

    override fun hasSufficientBalance(): Boolean {
        val amount = amountInput?.text?.toString() ?: "0"
        // A zero, negative or blank amount is never sufficient. For a token with balance 10,
        // amount 9.99 and fee 0.05, the required total of 10.04 exceeds 10, so this returns false.
        if (BigDecimalUtil.compareWithZero(amount) > 0) {
            if (CoinUtil.isONT(tokenItem)) {
                val ontBalance = this.ontBalance?.balance ?: "0"
                if (BigDecimalUtil.compare(ontBalance, amount) >= 0) {
                    return true
                }
            } else {
                val tokenBalance = tokenBalanceJson?.get("balance")?.asString ?: "0"
                val balance = BigDecimalUtil.add(amount, feeAmount, gasDecimalsValue)
                if (BigDecimalUtil.compare(tokenBalance, balance) >= 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * inputAmount is not read; the method only re-runs the balance, ONG and address checks and
     * gates the next button on all of them.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        updateAmountError(insufficientBalanceError)
        if (CoinUtil.isONT(tokenItem)) {
            updateErrorView(getInsufficientOngError(feeAmount))
        }
        nextButton?.isEnabled = hasSufficientBalance() && isAddressValid() &&
                (!CoinUtil.isONT(tokenItem) || hasEnoughOng())
    }

    override fun calculateMaxAmount() {
        val fee = feeAmount
        // ONT amounts use the coin's configured decimals, while token amounts use the gas
        // decimals, matching how sendTransaction scales the amount.
        val decimals = if (CoinUtil.isONT(tokenItem)) coinConfigInfo?.decimals ?: 0 else gasDecimalsValue
        // ONT can be sent in full because its fee is checked against ONG. For tokens the fee is
        // subtracted: a balance of 1.00 with a fee of 0.05 gives 0.95, and a balance of 0.02 gives
        // -0.03, which is clamped to 0 below.
        var balance = if (CoinUtil.isONT(tokenItem)) {
            ontBalance?.balance ?: "0"
        } else {
            BigDecimalUtil.sub(tokenBalanceJson?.get("balance")?.asString ?: "0", fee, decimals)
        }

        if (BigDecimalUtil.compareWithZero(balance) < 0) {
            balance = "0"
        }
        balance = BigDecimalUtil.setScale(balance, decimals)
        val amount = BigDecimalUtil.formatCoinAmount(balance, decimals)
        setInputAmount(amount)

        updateAmountError(insufficientBalanceError)
        if (CoinUtil.isONT(tokenItem)) {
            updateErrorView(getInsufficientOngError(fee))
        }
        nextButton?.isEnabled = hasSufficientBalance() && isAddressValid()
                && (!CoinUtil.isONT(tokenItem) || hasEnoughOng())
    }

    override fun getNetData(callback: () -> Unit) {
        ontBalance = null
        gasInfo = null
        tokenBalanceJson = null

        val type = tokenItem?.type?.lowercase(Locale.ROOT) ?: ""
        val api = ServiceLocator.createService(CardanoApi::class.java)
        val gasPrice = api.getOntGasPrice(type)

        val balance = if (CoinUtil.isONT(tokenItem)) {
            api.getOntBalance(type)
        } else {
            val address = tokenItem?.address ?: ""
            api.getTokenBalanceJson(type, address)
        }

        // merge delivers each response to onSuccess separately, so each call identifies its
        // payload by type and only fills the field that matches.
        Observable.merge(balance, gasPrice)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                    override fun onError(error: ApiException?) {
                        showError(error?.message)
                        ToastUtil.show(error?.message)
                    }

                    override fun onSuccess(result: HttpResult<*>) {
                        if (result.code == 0) {
                            (result.data as? OntBalance)?.let {
                                ontBalance = it
                                setTransferBalance(it.balance ?: "0")
                                updateOngBalanceText(it.ong_balance ?: "0")
                            }
                            (result.data as? GasInfo)?.let {
                                gasInfo = it
                                updateFeeView(feeAmount)
                            }
                            (result.data as? JsonObject)?.let {
                                tokenBalanceJson = it
                                setTransferBalance(it.get("balance")?.asString ?: "0")
                            }
                            // The ONG check needs gasInfo because the fee comes from gas price and
                            // limit and is 0 before that.
                            if (CoinUtil.isONT(tokenItem) && gasInfo != null) {
                                updateErrorView(getInsufficientOngError(feeAmount))
                            }
                            // Content is shown only once gas info and the matching balance have both arrived
                            if (gasInfo != null) {
                                if (CoinUtil.isONT(tokenItem)) {
                                    // Returning here waits for the other response; the later call
                                    // of onSuccess reaches callback and showContent once both
                                    // fields are set.
                                    if (ontBalance == null) {
                                        return
                                    }
                                } else {
                                    if (tokenBalanceJson == null) {
                                        return
                                    }
                                    updateAmountError(insufficientBalanceError)
                                }
                                callback.invoke()
                                showContent()
                            }
                        } else {
                            showError(result.message)
                            ToastUtil.show(result.message)
                        }
                    }
                })
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)
        val type = tokenItem?.type?.lowercase(Locale.ROOT) ?: ""
        // A second gas price request is made to obtain the current nonce, while the gas price and
        // limit are taken from the gasInfo loaded by getNetData.
        ServiceLocator.createService(CardanoApi::class.java).getOntGasPrice(type)
                .flatMap { result ->
                    if (result.code == 0) {
                        val gasPrice = (gasInfo?.gas_price ?: "0").toLong()
                        val gasLimit = (gasInfo?.gas_limit ?: "0").toLong()
                        val nonce = result.data.nonce.toInt()
                        val decimals = if (CoinUtil.isONT(tokenItem)) coinConfigInfo?.decimals ?: 0 else gasDecimalsValue
                        // The decimal amount is converted to integer coin units with the same
                        // decimals used for the max amount, then narrowed to a Long for signing.
                        val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals).toLong()
                        // The final flag tells the signer whether this is an ONT token transfer
                        // rather than a plain ONT transfer.
                        SignUtil.sign4ONT(tokenItem?.type ?: "", pwd, toAddress, amount, gasPrice, gasLimit, nonce, CoinUtil.isONTToken(tokenItem))
                    } else {
                        Observable.error(Throwable(result.message))
                    }
                }
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<Ontology.SigningOutput>(this) {
                    override fun onError(error: ApiException?) {
                        dismissProgressDialog()
                        ToastUtil.show(error?.message)
                    }

                    override fun onSuccess(data: Ontology.SigningOutput) {
                        // The signed bytes are hex-encoded and broadcast with an empty second
                        // argument; the progress dialog is dismissed here only on error.
                        val encoded = Numeric.toHexString(data.encoded.toByteArray(), false)
                        LogUtil.d("BaseTransferActivity", "encoded = $encoded")
                        broadcastTransaction(encoded, "", toAddress, sendAmount, fee)
                    }
                })
    }

    private fun updateErrorView(errorMessage: String) {
        // Only visibility changes here; the shown text is whatever the layout holds.
        errorView2?.visibility = if (TextUtils.isEmpty(errorMessage)) View.GONE else View.VISIBLE
    }

    /**
     * Returns an empty string when the amount is blank, not positive, or the ONG balance covers
     * the fee. Otherwise it returns the insufficient-ONG message, for example with ONG 0.01
     * against a fee of 0.05.
     */
    fun getInsufficientOngError(fee: String): String {
        val amount = amountInput?.text?.toString()
        if (amount.isNullOrEmpty()) {
            return ""
        }

        var insufficientOngError = ""
        if (BigDecimalUtil.compareWithZero(amount) > 0) {
            val ongBalance = ontBalance?.ong_balance ?: "0"
            if (BigDecimalUtil.compare(ongBalance, fee) < 0) {
                insufficientOngError = getString(R.string.insufficient_ong_error)
            }
        }
        return insufficientOngError
    }

    private fun updateOngBalanceText(ongBalance: String) {
        ongBalanceView?.text = getString(R.string.ong_balance, "ONG", ongBalance)
    }

    val gasDecimalsValue: Int
        get() = gasInfo?.decimal ?: 0

    override fun getFeeAmount(): String {
        val gasPrice = gasInfo?.gas_price ?: "0"
        val gasLimit = gasInfo?.gas_limit ?: "0"
        val decimals = gasDecimalsValue
        // The fee is gas price times gas limit in integer units, converted back to a decimal
        // string with the gas decimals; without gasInfo both factors are "0", so the fee is 0.
        val fee = BigDecimalUtil.mul(gasPrice, gasLimit, decimals)
        return BigDecimalUtil.parseCoin2Decimal(fee, decimals)
    }

    /**
     * Unlike getInsufficientOngError, this ignores the amount and compares only the ONG balance
     * with the current fee.
     */
    fun hasEnoughOng(): Boolean {
        val ongBalance = ontBalance?.ong_balance ?: "0"
        return BigDecimalUtil.compare(ongBalance, feeAmount) >= 0
    }
}
