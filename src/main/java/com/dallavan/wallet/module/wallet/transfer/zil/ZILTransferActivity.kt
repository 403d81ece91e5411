/*
 * Runs a ZIL transfer screen on top of BaseTransferActivity. It loads the sender's balance and gas
 * settings, works out the fee, enables the Next button only when the send is valid, and signs the
 * transaction. getNetData merges a balance request and a gas request through FeeInfoZipper into
 * one JsonObject. It then stores balance, gasPrice and gasLimit in fields that the fee, max-amount
 * and sufficiency checks all read, so those checks use the field defaults until getNetData
 * succeeds. sendTransaction fetches a nonce, signs through buildSignedTransaction and passes the
 * hex of the signed JSON bytes to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.zil

import android.text.TextUtils

import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.functions.BiFunction
import io.reactivex.Observable
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.CardanoApi

import wallet.core.jni.proto.Zilliqa

@Suppress("DEPRECATION")
class ZILTransferActivity : BaseTransferActivity() {
    private var balance = "0"                 // 付款账号余额

    private var gasPrice = "0"                 // gas价格
    private var gasLimit = "50"                // 最大限额

    override fun getCoinDecimals(): Int = 8

    override fun getFeeMode(): Int = 0

    /**
     * Multiplies gasPrice by gasLimit without scaling, then converts the product with the coin's
     * configured decimals and trims trailing zeros. For example, 2000000000 × 50 = 100000000000
     * before conversion. It returns "0" when there is no coin config.
     */
    override fun getFeeAmount(): String {
        val decimals = getCoinConfigInfo()?.decimals ?: return "0"
        return BigDecimalUtil.subZeroAndDot(
            BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(gasPrice, gasLimit), decimals)
        )
    }

    override fun hasSufficientBalance(): Boolean = false

    /**
     * Passes only when the typed amount is above zero and balance ≥ amount + fee. For example,
     * with balance 10 and fee 0.1, an amount of 9.5 passes, but 9.95 fails because 10.05 > 10. It
     * returns false when there is no coin config.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val balanceStr = balance
        val amountStr = getAmountInput()?.text.toString()
        val decimals = getCoinConfigInfo()?.decimals ?: return false
        if (BigDecimalUtil.compareWithZero(amountStr) <= 0) {
            return false
        }
        if (BigDecimalUtil.compare(balanceStr, BigDecimalUtil.add(decimals, amountStr, fee)) < 0) {
            return false
        }
        return true
    }

    /**
     * zip emits only after both requests have answered, so the fields are always updated together.
     * On failure nothing is stored, and only the error state is shown.
     */
    override fun getNetData(callback: () -> Unit) {
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        Observable.zip(
            chainApi.getJsonByUrl(TokenUrlBuilder.getBalanceUrl(getTokenItem())),
            chainApi.getZilGasPrice(),
            FeeInfoZipper())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<JsonObject>(this) {
                override fun onSuccess(json: JsonObject) {
                    // These keys are always present, because FeeInfoZipper fills in defaults for
                    // any missing field.
                    balance = json["balance"].asString
                    gasPrice = json["gas_price"].asString
                    gasLimit = json["gas_limit"].asString
                    // The fee view is refreshed here because the gas values have just changed. The
                    // callback and showContent run only on success.
                    setTransferBalance(balance)

                    updateFeeView(getFeeAmount())

                    callback()
                    showContent()
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    AppLogger.error(this, responseThrowable?.message)
                }
            })
    }

    /**
     * A well-formed address does not enable Next here; it is handed to fetchAddressInfo. An empty
     * or malformed address disables Next.
     */
    override fun checkAddress(address: String) {
        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null)
            getNextButton()?.isEnabled = false
            return
        }
        if (AddressUtil.checkAddress(getTokenItem()?.type, address)) {
            setErrorMessage(null)
            fetchAddressInfo(address)
        } else {
            getNextButton()?.isEnabled = false
            setErrorMessage(getString(R.string.address_format_incorrect))
        }
    }

    override fun calculateFeeForAmount(inputAmount: String) {
    }

    /**
     * After the base reset, this re-validates the new address and recomputes the fee, error text
     * and Next state from the amount already typed.
     */
    override fun onAddressChangedReset(address: String?) {
        super.onAddressChangedReset(address)
        checkAddress(address ?: "")
        calculateAmountForFee(getAmountInput()?.text.toString())
    }

    /**
     * Next is enabled only when balance covers amount plus fee and the receiver address has a
     * valid format.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        val fee = getFeeAmount()
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid2()
    }

    /**
     * Checks only the address format, with no network lookup. An empty receiver address counts as
     * invalid.
     */
    private fun isAddressValid2(): Boolean {
        val receiverAddress = getReceiverAddress()
        if (!TextUtils.isEmpty(receiverAddress)) {
            return AddressUtil.checkAddress(getTokenItem()?.type, receiverAddress)
        }
        return false
    }

    /**
     * Fills in balance minus fee, clamped at zero. For example, balance 1 and fee 0.1 give "0.9",
     * while balance 0.05 and fee 0.1 give a negative value, so "0" is entered.
     */
    override fun calculateMaxAmount() {
        val decimals = getCoinConfigInfo()?.decimals ?: return
        val feeAmount = getFeeAmount()
        LogUtil.d("ZILTransferActivity", "transferAll  fee = $feeAmount")
        val availableAmount = BigDecimalUtil.subZeroAndDot(
            BigDecimalUtil.sub(decimals, balance, feeAmount)
        )
        val inputAmount = if (BigDecimalUtil.compareWithZero(availableAmount) < 0) {
            "0"
        } else {
            availableAmount
        }
        setInputAmount(inputAmount)
        updateFeeView(feeAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))
        getNextButton()?.isEnabled = isFeeSufficient(feeAmount) && isAddressValid2()
    }

    /**
     * t1 is the balance response and t2 is the gas response. A non-zero code in either throws, and
     * the combined messages reach the observer's onError. Missing fields fall back to balance "0",
     * gas_price "0" and gas_limit "50".
     */
    class FeeInfoZipper : BiFunction<HttpResult<JsonObject>, HttpResult<JsonObject>, JsonObject> {
        override fun apply(t1: HttpResult<JsonObject>, t2: HttpResult<JsonObject>): JsonObject {
            if (t1.code != 0 || t2.code != 0) {
                throw IllegalArgumentException(t1.message + " & " + t2.message)
            }
            val balance = t1.data["balance"]?.asString ?: "0"
            val gasPrice = t2.data["gas_price"]?.asString ?: "0"
            val gasLimit = t2.data["gas_limit"]?.asString ?: "50"

            return JsonObject().apply {
                addProperty("balance", balance)
                addProperty("gas_price", gasPrice)
                addProperty("gas_limit", gasLimit)
            }
        }
    }

    /**
     * With an empty or zero balance the confirm step silently does nothing.
     */
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        if (TextUtils.isEmpty(balance) || BigDecimalUtil.compareWithZero(balance) == 0) {
            return
        }
        super.confirmTransfer(toAddress, sendAmount, remark)
    }

    /**
     * The progress dialog is closed here only on error. On success, control passes to
     * broadcastTransaction.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)
        ServiceLocator.createService(CardanoApi::class.java).getZilNonce()
            .flatMap { result ->
                buildSignedTransaction(sendAmount, pwd, toAddress, result)
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Zilliqa.SigningOutput>(this) {
                override fun onSuccess(t: Zilliqa.SigningOutput) {
                    val encodedHex = Numeric.toHexString(t.jsonBytes.toByteArray())
                    AppLogger.debug(this, "ZILTransferActivity", "onSuccess, encodedHex: $encodedHex ")
                    AppLogger.debug(this, "ZILTransferActivity", "onSuccess, json: ${t.json} ")
                    broadcastTransaction(encodedHex, "", toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Fails when the response code is non-zero, carrying the server message, or when the nonce is
     * missing or zero. Otherwise it converts sendAmount to smallest units and then to hex,
     * defaults version to 65537, and signs.
     */
    private fun buildSignedTransaction(
        sendAmount: String,
        pwd: String,
        toAddress: String,
        t: HttpResult<JsonObject>
    ): Observable<Zilliqa.SigningOutput> {
        val throwable: Throwable
        if (t.code == 0) {
            val nonce = t.data["nonce"]?.asLong ?: 0L
            if (nonce == 0L) {
                throwable = Throwable("nonce error: $nonce")
            } else {
                val version = t.data["version"]?.asInt ?: 65537
                val decimals = getCoinConfigInfo()!!.decimals
                val amount = Numeric.decimalToHex(
                    BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals)
                )
                val gasLimit = Numeric.decimalToHex(this.gasPrice)
                // Passes the hex amount, the hex form of the stored gasPrice, and the stored
                // gasLimit parsed as a Long.
                return SignUtil.sign4ZIL(
                    getTokenItem()?.type,
                    pwd,
                    version,
                    nonce,
                    toAddress,
                    amount,
                    gasLimit,
                    this.gasLimit.toLong()
                )
            }
        } else {
            throwable = Throwable(t.message)
        }
        // This error flows through flatMap to onError, which closes the dialog and shows a toast.
        return Observable.error(throwable)
    }

    companion object
}
