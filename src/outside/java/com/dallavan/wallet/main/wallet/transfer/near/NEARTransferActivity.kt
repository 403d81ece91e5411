/*
 * A NEAR transfer screen that supplies account, balance, fee and signing data to the shared
 * transfer base class. Loading runs in order: the account is fetched first, then balance and gas
 * are requested together, and the content appears only once all three are cached. Fee,
 * transfer-all and balance checks all read the same three nullable fields, which are cleared at
 * the start of each reload. Sending fetches a nonce and block hash, signs through
 * TrxTransactionBuilder, Base64-encodes the signed bytes and passes them to broadcastSignedTx.
 */
package com.dallavan.wallet.main.wallet.transfer.near

import android.util.Base64
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.mode.response.near.NearAccount
import com.dallavan.wallet.mode.response.near.NearArgs
import com.dallavan.wallet.mode.response.near.NearBalance
import com.dallavan.wallet.mode.response.near.NearGas
import com.dallavan.wallet.widget.MessageDialog
import io.reactivex.Observable
import util.AmountUtils
import util.ToastUtils
import api.ApiService
import ext.CommonExt
import wallet.core.jni.proto.NEAR
import log.Logger
import sign.TrxTransactionBuilder

class NEARTransferActivity : BaseTransferActivity() {
    /**
     * Cached server results; null means not yet loaded or a reload is in progress, and the checks
     * below treat null as "not ready".
     */
    private var nearAccount: NearAccount? = null
    private var nearBalance: NearBalance? = null
    private var nearGas: NearGas? = null

    /**
     * Matches the 8 places that getFeeValue keeps for the fee.
     */
    override fun getAmountDecimals(): Int {
        return 8
    }

    override fun getNetData(callback: () -> Unit) {
        // The account must be cached before balance and gas are requested, because
        // fetchBalanceAndGas only finishes once nearAccount is non-null.
        fetchAccount { fetchBalanceAndGas(callback) }
    }

    override fun getFeeValue(): String {
        // With no gas data yet the fee counts as zero.
        val fee = nearGas?.fee ?: "0"
        val chainDecimals = coinConfig?.decimals ?: 24
        // the raw fee is divided by 10^decimals and kept to 8 places
        val factor = AmountUtils.pow("10", chainDecimals).toPlainString()
        // For example, a raw fee of 4500000000000000000000 with 24 decimals gives 0.0045.
        return AmountUtils.subZeroAndDot(AmountUtils.divide(fee, factor, 8, 0))
    }

    override fun onAmountTextChanged(inputAmount: String) {
        Logger.d("NEARTransferActivity", "onInputAmountChanged")
        // The fee is recomputed on every edit. The confirm button is enabled only when the balance
        // covers amount plus fee and the address is valid.
        val fee = getFeeValue()
        setFeeAndSymbol(fee)
        setBalanceError(getFeeError(fee))
        confirmButton?.isEnabled = hasSufficientBalanceForFee(fee) && isAddressValid()
    }

    override fun getTransferMode(): Int {
        return 0
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)
        ServiceLocator.createService(ApiService::class.java).getNearArgs()
            .flatMap { result: HttpResult<*> ->
                val source: Observable<NEAR.SigningOutput>
                // A non-zero code is turned into an error stream, so it reaches onError below
                // instead of onSuccess.
                if (result.code == 0) {
                    val nearArgs = result.data as NearArgs
                    val nonce = nearArgs.nonce
                    val blockHash = nearArgs.block_hash
                    // Converts the decimal amount with the same decimals (24 if coinConfig is
                    // null) that getFeeValue divides by.
                    val value = AmountUtils.toBaseUnit(sendAmount, coinConfig?.decimals
                        ?: 24)
                    source = TrxTransactionBuilder.signTransaction("NEAR",
                        pwd,
                        value,
                        nearAccount?.account,
                        toAddress,
                        nonce,
                        blockHash)
                } else {
                    source = Observable.error(Throwable(result.message))
                }
                source
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<NEAR.SigningOutput>(this) {
                override fun onSuccess(signingOutput: NEAR.SigningOutput) {
                    // Base64.DEFAULT wraps its output with newlines, so the string passed on can
                    // contain line breaks.
                    val transaction = Base64.encodeToString(signingOutput.signedTransaction.toByteArray(), Base64.DEFAULT)
                    CommonExt.logD(this, "NEARTransferActivity", "encoded= $transaction")
                    // No transaction id is known at this point, so an empty one is passed.
                    broadcastSignedTx(transaction, "", toAddress, sendAmount, fee)
                }

                override fun onError(error: ApiException?) {
                    // The progress dialog opened at the start is closed here on any signing or
                    // nonce failure.
                    dismissProgressDialog()
                    ToastUtils.show(error?.message)
                }
            })
    }

    override fun refreshTransferAll() {
        Logger.d("NEARTransferActivity", "transferAll")
        // Transfer-all does nothing until a balance has been loaded.
        if (nearBalance == null) {
            return
        }
        val decimals = coinConfig?.decimals ?: 24
        val fee = getFeeValue()
        val balance = nearBalance?.balance ?: "0"
        // The amount is balance minus fee. For example, 1.2 - 0.0045 = 1.1955.
        val sub = AmountUtils.subtract(balance, fee, decimals)
        val amount = AmountUtils.setScale(sub, decimals)
        // If the fee exceeds the balance, the negative result is clamped to 0.
        val newAmount = if (AmountUtils.signum(amount) < 0) "0" else amount
        setInputAmount(newAmount)
        setFeeAndSymbol(fee)
        setBalanceError(getFeeError(fee))
        confirmButton?.isEnabled = hasSufficientBalanceForFee(fee) && isAddressValid()
    }

    override fun buildSendTxBody(txId: String, encodedHex: String, toAddress: String, sendAmount: String, fee: String): JsonObject {
        val nearValue = AmountUtils.toBaseUnit(sendAmount, coinConfig?.decimals ?: 24)
        // tx_info is Base64 of "sender,receiver,baseUnitValue". Kotlin renders a null sender as
        // the text null.
        val txInfo = Base64.encodeToString(("${nearAccount?.account},$toAddress,$nearValue").toByteArray(), Base64.DEFAULT)
        val note = memoInput?.text.toString()
        val json = JsonObject()
        json.addProperty("tx_raw", encodedHex)
        json.addProperty("note", note)
        json.addProperty("tx_info", txInfo)
        return json
    }

    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        // Confirming does nothing while the account is still unloaded.
        if (nearAccount == null) {
            return
        }
        // Accounts whose permission is FunctionCall are refused with a toast and never reach the
        // base confirm flow.
        if (nearAccount?.permission == "FunctionCall") {
            CommonExt.showToast(this@NEARTransferActivity,
                getString(R.string.trx_transfer_error_function_call))
            return
        }
        val minBalance = nearBalance?.min_balance ?: "0"
        // If the amount is below min_balance (for example, 0.05 against 0.1), the user must accept
        // a warning dialog, whose confirm resumes the normal flow.
        if (AmountUtils.compare(sendAmount, minBalance) < 0) {
            MessageDialog(getString(R.string.transfer_confirm_title),
                getString(R.string.transfer_near_minbalance_diff_tips),
                getString(R.string.cancel)).setOnConfirmClickListener { super.confirmTransfer(toAddress, sendAmount, remark) }.show(supportFragmentManager)
            return
        }
        super.confirmTransfer(toAddress, sendAmount, remark)
    }

    override fun hasSufficientBalance(): Boolean {
        val fee = getFeeValue()
        return hasSufficientBalanceForFee(fee)
    }

    override fun hasSufficientBalanceForFee(fee: String): Boolean {
        // An unloaded balance always counts as insufficient.
        val nearBalance = nearBalance ?: return false
        val amount = amountInput?.text?.toString() ?: "0"
        val balance = nearBalance.balance ?: "0"
        // Both amount and balance must be positive, so an empty or zero amount yields false. For
        // example, balance 1 with amount 0.9 and fee 0.0045 passes, since 1 >= 0.9045.
        if (AmountUtils.signum(amount) > 0 && AmountUtils.signum(balance) > 0) {
            val sub = AmountUtils.add(amount, fee)
            if (AmountUtils.compare(balance, sub) >= 0) {
                return true
            }
        }
        return false
    }

    override fun updateAmount(inputAmount: String) {
    }

    private fun fetchAccount(callback: () -> Unit) {
        // Clearing first keeps the readiness checks false until the new account arrives.
        nearAccount = null
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getNearAccount()
            .compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<NearAccount>>(this) {
                override fun onSuccess(result: HttpResult<NearAccount>) {
                    if (result.code == 0) {
                        nearAccount = result.data
                        // The next loading step runs only on a zero result code; any other code
                        // shows the network error view.
                        callback.invoke()
                    } else {
                        ToastUtils.show(result.message)
                        showNetError()
                    }
                }

                override fun onError(error: ApiException?) {
                    ToastUtils.show(error?.message)
                    showNetError()
                }
            })
    }

    private fun fetchBalanceAndGas(callback: () -> Unit) {
        // Both are reset so the completion check below waits for fresh values from this request.
        nearBalance = null
        nearGas = null
        val service = ServiceLocator.createService(ApiService::class.java)
        val tokenBalanceSource = service.getNearBalance()
        val feeSource = service.getFee()
        // The balance and fee requests run in parallel and each result reaches this observer
        // separately. They are told apart by the runtime type of data.
        Observable.merge(tokenBalanceSource, feeSource).compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>?>(this) {
            override fun onSuccess(result: HttpResult<*>?) {
                if (result == null) {
                    showNetError()
                } else {
                    if (result.code == 0) {
                        try {
                            val data = result.data
                            // A success code with no data is treated as a network failure.
                            if (data == null) {
                                showNetError()
                                return
                            }
                            if (data is NearBalance) {
                                nearBalance = data
                                setBalanceText(data.balance)
                            }
                            if (data is NearGas) {
                                nearGas = data
                                setFeeAndSymbol(getFeeValue())
                            }
                            // continue only once account, balance and gas have all arrived
                            if (nearBalance == null || nearAccount == null || nearGas == null) return
                            // Whichever response arrives last runs the callback from getNetData
                            // and then reveals the content.
                            callback.invoke()
                            showContent()
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showNetError()
                            ToastUtils.show(e.message)
                            return
                        }
                    }
                    // Reached only for a non-zero result code.
                    showNetError()
                    ToastUtils.show(result.message)
                }
            }

            override fun onError(error: ApiException?) {
                ToastUtils.show(error?.message)
                showNetError()
            }
        })
    }
}
