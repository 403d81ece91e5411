/*
 * Runs a NEAR transfer screen on top of BaseTransferActivity. getNetData loads the sender account
 * first, then requests balance and gas together, and shows content only once all three are held in
 * the nearAccount, nearBalance and nearGas fields. Those fields feed the fee, maximum-amount and
 * balance checks that enable the Next button. On send it fetches a nonce and block hash, signs
 * through SignUtil, Base64-encodes the signed transaction and hands it to the base class's
 * broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.near

import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.near.NearAccount
import com.dallavan.wallet.model.response.near.NearBalance
import com.dallavan.wallet.model.response.near.NearGas
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.CardanoApi
import wallet.core.jni.Base64
import wallet.core.jni.proto.NEAR

class NEARTransferActivity : BaseTransferActivity() {
    /**
     * Gas fee as returned by the server, in the coin's smallest unit; getFeeAmount converts it to
     * whole coins.
     */
    private var nearGas: NearGas? = null
    private var nearAccount: NearAccount? = null
    private var nearBalance: NearBalance? = null

    override fun getNetData(callback: () -> Unit) {
        loadAccount {
            loadBalanceAndGas(callback)
        }
    }

    override fun getCoinDecimals(): Int = 8

    /**
     * Divides the raw fee by 10^decimals at scale 8 and strips trailing zeros. For example, fee
     * 450000000000000000000 with 24 decimals gives 0.00045. With no gas loaded yet the fee is "0".
     */
    override fun getFeeAmount(): String {
        val feeCoin = nearGas?.fee ?: "0"
        val baseCoinDecimals = coinConfigInfo?.decimals ?: 24
        return BigDecimalUtil.subZeroAndDot(
                BigDecimalUtil.div(feeCoin, BigDecimalUtil.pow("10", baseCoinDecimals).toPlainString(), 8, 0))
    }

    override fun getFeeMode(): Int = 0

    /**
     * Uses the current fee with the amount typed so far, so it is false until the balance has
     * loaded.
     */
    override fun hasSufficientBalance(): Boolean = isFeeSufficient(feeAmount)

    /**
     * The fee does not depend on the amount, so each change only refreshes the fee view, the error
     * text and the Next button.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d("NEARTransferActivity", "onInputAmountChanged")
        val fee = feeAmount
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        mNextButton?.isEnabled = isFeeSufficient(fee) && isAddressValid
    }

    fun loadAccount(callback: () -> Unit) {
        // Cleared first so a failed reload leaves no stale account; a null account stops
        // loadBalanceAndGas from finishing and makes confirmTransfer return early.
        nearAccount = null
        ServiceLocator.createService(CardanoApi::class.java).getNearAccount()
            .compose(ServiceLocator.forProvider<HttpResult<NearAccount>>(this))
            .subscribe(object : HttpObserver<HttpResult<NearAccount>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    showError(responseThrowable?.message)
                }

                override fun onSuccess(httpResult: HttpResult<NearAccount>) {
                    // A non-zero result code counts as an error, and the callback is skipped.
                    if (httpResult.code == 0) {
                        nearAccount = httpResult.data
                        callback()
                    } else {
                        ToastUtil.show(httpResult.message)
                        showError(httpResult.message)
                    }
                }
            })
    }

    // Balance and gas arrive as separate results; content is shown once account, balance and gas are all loaded
    fun loadBalanceAndGas(callback: () -> Unit) {
        nearBalance = null
        nearGas = null

        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val balance = chainApi.getNearBalance()
        val gas = chainApi.nearGas()
        // The merged stream delivers each response to onSuccess separately, in arrival order, and
        // the type checks below tell the two apart.
        Observable.merge(balance, gas)
            .compose(ServiceLocator.forProvider<HttpResult<*>>(this))
            .subscribe(object : HttpObserver<HttpResult<*>>(this) {

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    showError(responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        showError()
                        return
                    }
                    if (result.code == 0) {
                        try {
                            // A response with no data shows the error state and ignores that
                            // emission.
                            val data = result.data ?: run { showError(); return }
                            if (data is NearBalance) {
                                nearBalance = data
                                // Also handed to the base class as the balance the transfer screen
                                // shows and checks against.
                                transferBalance = data.balance
                            }
                            if (data is NearGas) {
                                nearGas = data
                                updateFeeView(feeAmount)
                            }
                            // The first response to arrive returns here; only when account,
                            // balance and gas are all set does the callback run and content
                            // appear.
                            if (nearBalance == null || nearAccount == null || nearGas == null)
                                return
                            else {
                                callback()
                                showContent()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showError(e.message)
                            ToastUtil.show(e.message)
                        }

                    } else {
                        showError(result.message)
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    override fun isFeeSufficient(fee: String): Boolean {
        // Without a loaded balance nothing is sufficient.
        nearBalance ?: return false
        val amount = mAmountInput?.text?.toString() ?: "0"
        val balance = nearBalance?.balance ?: "0"
        // Requires a positive amount, a positive balance, and balance >= amount + fee. For
        // example, balance 1 with amount 0.9 and fee 0.00045 passes, while amount 1 fails.
        return BigDecimalUtil.compareWithZero(amount) > 0 && BigDecimalUtil.compareWithZero(balance) > 0
                && BigDecimalUtil.compare(balance, BigDecimalUtil.add(amount, fee)) >= 0
    }

    override fun calculateMaxAmount() {
        LogUtil.d("NEARTransferActivity", "transferAll")
        nearBalance ?: return
        val baseCoinDecimals = coinConfigInfo?.decimals ?: 24
        val feeCoin = feeAmount
        val balanceCoin = nearBalance?.balance ?: "0"
        // Maximum is balance minus fee at the coin's decimals (default 24). It is clamped to 0, so
        // a balance of 0.0003 against a 0.00045 fee fills in "0".
        var inputAmount = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.sub(balanceCoin, feeCoin, baseCoinDecimals), baseCoinDecimals)
        inputAmount = if (BigDecimalUtil.compareWithZero(inputAmount) >= 0) inputAmount else "0"
        setInputAmount(inputAmount)
        updateFeeView(feeCoin)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeCoin))
        mNextButton?.isEnabled = isFeeSufficient(feeCoin) && isAddressValid
    }

    /**
     * Left empty because the fee here comes only from the loaded gas value.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
    }

    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        nearAccount ?: return
        // Accounts whose permission is "FunctionCall" are refused before any dialog or signing.
        if (nearAccount?.permission == "FunctionCall") {
            AppLogger.showToast(this, getString(R.string.unsupported_account_type))
            return
        }

        val minBalance = nearBalance?.min_balance ?: "0"
        // An amount below the balance's min_balance needs the user to confirm in a dialog. Only
        // its click listener continues to the base confirmation; otherwise the transfer stops
        // here.
        if (BigDecimalUtil.compare(sendAmount, minBalance) < 0) {
            MessageDialog(getString(R.string.notice), getString(R.string.less_one_near), getString(R.string.continue_string))
                .setClickListener { super.confirmTransfer(toAddress, sendAmount, remark) }
                .show(supportFragmentManager)
            return
        }
        super.confirmTransfer(toAddress, sendAmount, remark)
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        // The progress dialog is dismissed in onError but stays up on success while
        // broadcastTransaction runs.
        showProgressDialog(false)
        ServiceLocator.createService(CardanoApi::class.java)
            .getNearNonce()
            .flatMap { result ->
                if (result.code == 0) {
                    val data = result.data
                    val nonce = data.nonce
                    val blockHash = data.block_hash
                    val baseCoinDecimals = coinConfigInfo?.decimals ?: 24
                    // Converts the decimal amount into smallest units with the same decimals
                    // (default 24) used for the fee.
                    val send = BigDecimalUtil.parseDecimal2Coin(sendAmount, baseCoinDecimals)
                    SignUtil.sign4NEAR("NEAR", pwd, send, nearAccount?.account, toAddress, nonce, blockHash)
                } else {
                    Observable.error(Throwable(result.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<NEAR.SigningOutput>(this) {
                override fun onSuccess(signingOutput: NEAR.SigningOutput) {
                    val send = signingOutput.signedTransaction
                    // The signed transaction bytes go out Base64-encoded as the raw transaction,
                    // with an empty second argument.
                    val encoded = Base64.encode(send.toByteArray())
                    AppLogger.log(this, "NEARTransferActivity", "encoded= $encoded")
                    broadcastTransaction(encoded, "", toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    override fun buildTxBody(txId: String, encodedHex: String, toAddress: String, sendAmount: String, fee: String, otherParams: JsonObject): JsonObject {
        val baseCoinDecimals = coinConfigInfo?.decimals ?: 24
        val coin = BigDecimalUtil.parseDecimal2Coin(sendAmount, baseCoinDecimals)
        // tx_info is the Base64 of "sender,receiver,amount", with the amount in smallest units,
        // built the same way as in sendTransaction.
        val rawBytes = "${nearAccount?.account},$toAddress,$coin".toByteArray()
        val encoded = Base64.encode(rawBytes)
        val memo = mMemoInput?.text.toString()

        return JsonObject().apply {
            // encodedHex here is the Base64 string produced in sendTransaction's onSuccess, passed
            // on through broadcastTransaction.
            addProperty("tx_raw", encodedHex)
            addProperty("note", memo)
            addProperty("tx_info", encoded)
        }
    }

    companion object
}
