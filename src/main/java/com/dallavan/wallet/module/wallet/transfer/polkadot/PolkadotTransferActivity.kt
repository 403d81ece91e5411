/*
 * Runs a Polkadot transfer screen on top of BaseTransferActivity. getNetData clears the cached
 * balance and chain args, requests both at once and reveals the content only after both have
 * arrived. The fee is the chain args' fee_estimate and does not depend on the amount, so the
 * max-amount and sufficiency checks compare free_show against amount plus that fee.
 * confirmTransfer looks up the recipient's balance to apply the existential_eposit minimum before
 * showTransferConfirm. sendTransaction fetches fresh chain args, signs through
 * SignUtil.sign4Polkadot and broadcasts the hex-encoded result.
 */
package com.dallavan.wallet.module.wallet.transfer.polkadot

import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.polkadot.PolkadotBalance
import com.dallavan.wallet.model.response.transfer.polkadot.PolkadotChainArgs
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import wallet.core.jni.proto.Polkadot

class PolkadotTransferActivity : BaseTransferActivity() {
    companion object {
        private const val TAG = "PolkadotTransferActivity"
    }

    /**
     * Filled by getNetData and supplies fee_estimate and existential_eposit; while it is null,
     * getFeeAmount yields "0" and confirmTransfer uses a minimum of "0".
     */
    private var chainArgs: PolkadotChainArgs? = null
    /**
     * Filled by getNetData; every amount and fee check below returns early or false while this is
     * null.
     */
    private var balance: PolkadotBalance? = null

    override fun getCoinDecimals(): Int {
        // Falls back to 10 when no coin config exists, whereas the other methods here return early
        // in that case.
        return getCoinConfigInfo()?.decimals ?: 10
    }

    override fun getFeeAmount(): String {
        return chainArgs?.fee_estimate ?: "0"
    }

    override fun getFeeMode(): Int {
        return 0
    }


    /**
     * The max is free_show minus the fee, floored at zero; for example, a free_show of 1.5 with a
     * fee of 0.0156 fills the input with 1.4844.
     */
    override fun calculateMaxAmount() {
        if (balance == null) {
            return
        }
        val coinDecimal = getCoinConfigInfo()?.decimals ?: return
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        val maxAmount = BigDecimalUtil.sub(coinDecimal, balance?.free_show, feeAmount)
        val maxAmountFormatted =
            BigDecimalUtil.formatCoinAmount(
                if (BigDecimalUtil.compareWithZero(maxAmount) < 0) "0" else maxAmount,
                coinDecimal
            )
        setInputAmount(maxAmountFormatted)
        // The input was just set programmatically, so the error text and the next button are
        // refreshed here to match the new amount.
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))
        nextButton?.isEnabled = isFeeSufficient(feeAmount) && isAddressValid()
    }

    /**
     * inputAmount is ignored because the fee does not depend on the amount; only the fee view, the
     * error and the button state are refreshed.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        if (balance == null) {
            return
        }
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))
        nextButton?.isEnabled = isFeeSufficient(feeAmount) && isAddressValid()
    }

    /**
     * True only when the typed amount is positive and free_show covers amount plus fee; for
     * example, free 1.0, amount 0.9 and fee 0.1 gives exactly 1.0, so the result is true.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        if (balance == null) {
            return false
        }
        val decimals = getCoinConfigInfo()?.decimals ?: return false
        val amount = amountInput?.text.toString()
        val balanceValue = balance?.free_show ?: "0"
        val feeSufficient =
            BigDecimalUtil.compareWithZero(amount) > 0 && BigDecimalUtil.compare(
                balanceValue,
                BigDecimalUtil.add(decimals, amount, fee)
            ) >= 0
        return feeSufficient
    }

    override fun calculateFeeForAmount(inputAmount: String) {
        // no operation here
        // in polkadot there is no need to calculate the fee based on the amount
    }

    /**
     * Same test as isFeeSufficient, but the fee always comes from getFeeAmount instead of from a
     * parameter.
     */
    override fun hasSufficientBalance(): Boolean {
        if (balance == null) {
            return false
        }
        val decimals = getCoinConfigInfo()?.decimals ?: return false
        val feeAmount = getFeeAmount()
        val inputAmount = amountInput?.text.toString()
        val balanceValue = balance?.free_show ?: "0"
        val balanceSufficient =
            BigDecimalUtil.compareWithZero(inputAmount) > 0 && BigDecimalUtil.compare(
                balanceValue,
                BigDecimalUtil.add(decimals, inputAmount, feeAmount)
            ) >= 0
        return balanceSufficient
    }

    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        val coinDecimal = getCoinConfigInfo()?.decimals ?: return
        val tokenType = getTokenItem()?.type?.lowercase() ?: return
        if (balance == null) {
            return
        }
        showProgressDialog(false)
        // Requests the balance of toAddress, not of the sender, to learn whether the recipient
        // account is active.
        ServiceLocator.createService(CardanoApi::class.java).getPolkadotBalance(tokenType, toAddress)
            .compose(ServiceLocator.forProvider(this)).subscribe(
                object : ServiceLocator.HttpObserver<HttpResult<PolkadotBalance>>(this) {

                    override fun onSuccess(t: HttpResult<PolkadotBalance>?) {
                        dismissProgressDialog()
                        t ?: return
                        if (t.code != 0) {
                            ToastUtil.show(t.message)
                            return
                        }

                        // 到账需求, 如果对方转账的active: true，代表有余额，可以直接转账
                        val active = t.data.active
                        // existential_eposit is converted with parseCoin2Decimal using the coin
                        // decimals, so that it can be compared with sendAmount in the same units.
                        val minAmount = chainArgs?.existential_eposit ?: "0"
                        val coinMinAmount = BigDecimalUtil.parseCoin2Decimal(minAmount, coinDecimal)
                        // An inactive recipient must receive at least that minimum, otherwise the
                        // transfer stops here with a toast.
                        if (!active && BigDecimalUtil.compare(sendAmount, coinMinAmount) < 0) {
                            ToastUtil.show(
                                getString(
                                    R.string.transfer_recipient_transfer_amount_tips,
                                    coinMinAmount, getTokenItem()?.type
                                )
                            )
                            return
                        }
                        // 2. 余额是否不足二次提醒
                        val feeAmount = getFeeAmount()
                        // The remainder is balance_show minus fee minus sendAmount (note
                        // balance_show here, not free_show); for example, 2 − 0.1 − 1.5 = 0.4.
                        val amount = BigDecimalUtil.subNoScale(
                            BigDecimalUtil.subNoScale(balance?.balance_show ?: "0", feeAmount),
                            sendAmount
                        )
                        // The warning appears only when something would remain but less than the
                        // minimum; with a minimum of 1, a remainder of 0.4 warns, while 0 or a
                        // negative value goes straight on.
                        if (BigDecimalUtil.compareWithZero(amount) > 0 && BigDecimalUtil.compare(
                                amount, coinMinAmount
                            ) < 0
                        ) {
                            val messageDialog = MessageDialog(
                                getString(R.string.transfer_confirm_title),
                                getString(
                                    R.string.transfer_remain_amount_tips,
                                    getTokenItem()?.type,
                                    coinMinAmount
                                ),
                                getString(R.string.cancel),
                                getString(R.string.balance_zero_tips_confirm)
                            )
                            // The click listener only dismisses the dialog, so that button ends
                            // the flow without a transfer.
                            messageDialog.setClickListener { messageDialog.dismiss() }
                                .setCancelListener(object : OnDialogCancelListener {
                                    // the cancel callback goes on with the transfer
                                    override fun onCancel() {
                                        showTransferConfirm(toAddress, sendAmount, remark)
                                    }
                                })
                                .show(supportFragmentManager)
                        } else {
                            showTransferConfirm(toAddress, sendAmount, remark)
                        }
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        dismissProgressDialog()
                        ToastUtil.show(responseThrowable?.message)
                    }

                }
            )
    }

    /**
     * Fetches chain args again instead of using the cached chainArgs, so signing uses the nonce
     * and block data current at send time, not those loaded when the screen opened.
     */
    override fun sendTransaction(
        pwd: String,
        toAddress: String,
        sendAmount: String,
        fee: String
    ) {
        val type = getTokenItem()?.type ?: ""
        val tokenType = type.lowercase()
        val decimal = getCoinConfigInfo()?.decimals ?: return
        showProgressDialog(false)
        ServiceLocator.createService(CardanoApi::class.java).getPolkadotChainArgs(tokenType)
            .flatMap {
                // A non-zero code becomes an Observable error, so signing is skipped and onError
                // shows the message.
                if (it.code == 0) {
                    val genesisHash = it.data.genesis_hash
                    val blockHash = it.data.block_hash
                    val nonce = it.data.nonce
                    val specVersion = it.data.spec_version
                    val transactionVersion = it.data.transaction_version
                    val blockNumber = it.data.block_number
                    val eraPeriod = it.data.era_period
                    // sendAmount is converted with parseDecimal2Coin using the coin decimals
                    // before being handed to the signer.
                    val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimal)
                    SignUtil.sign4Polkadot(
                        type,
                        pwd,
                        amount,
                        toAddress,
                        genesisHash,
                        blockHash,
                        nonce,
                        specVersion,
                        transactionVersion,
                        blockNumber,
                        eraPeriod
                    )
                } else {
                    Observable.error(Throwable(it.message))
                }
            }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Polkadot.SigningOutput>(this) {
                override fun onSuccess(t: Polkadot.SigningOutput?) {
                    // A null output only dismisses the progress dialog; on the success path this
                    // method leaves the dialog as it is.
                    t ?: run {
                        dismissProgressDialog();return
                    }
                    LogUtil.d(TAG, "size = " + t.encoded.size())
                    // The signed extrinsic bytes are hex-encoded with Numeric and passed to
                    // broadcastTransaction with an empty second argument.
                    val encodedHex = Numeric.toHexString(t.encoded.toByteArray())
                    LogUtil.d(TAG, "encodedHex= $encodedHex")
                    broadcastTransaction(encodedHex, "", toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }

            })
    }

    override fun getNetData(callback: () -> Unit) {
        // Clearing both caches makes the readiness check further down wait for the responses of
        // this call rather than reusing older data.
        balance = null
        chainArgs = null
        val tokenType = getTokenItem()?.type?.lowercase() ?: return
        val api = ServiceLocator.createService(CardanoApi::class.java)
        val balanceObservable = api.getPolkadotBalance(tokenType, null)
        val chainArgsObservable = api.getPolkadotChainArgs(tokenType)

        // merge emits each response as soon as it arrives, in either order, so onSuccess tells
        // them apart by the runtime type of data.
        Observable.merge(balanceObservable, chainArgsObservable)
            .compose(ServiceLocator.forProvider(this)).subscribe(
                object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                    override fun onSuccess(t: HttpResult<*>?) {
                        t ?: return
                        if (t.code == 0) {
                            val data = t.data
                            if (data is PolkadotBalance) {
                                balance = data
                                setTransferBalance(data.free_show)
                            }

                            if (data is PolkadotChainArgs) {
                                chainArgs = data
                                updateFeeView(getFeeAmount())
                            }

                            // Runs only once both caches are set, that is, when the later of the
                            // two responses arrives.
                            if (balance != null && chainArgs != null) {
                                callback()
                                showContent()
                            }
                        } else {
                            // A non-zero code shows the error state, but the other merged response
                            // may still arrive and be processed afterwards.
                            showError(t.message)
                            ToastUtil.show(t.message)
                        }
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        // A failure in either request puts the screen into the error state.
                        showError(responseThrowable?.message)
                        ToastUtil.show(responseThrowable?.message)
                    }

                }
            )
    }


}
