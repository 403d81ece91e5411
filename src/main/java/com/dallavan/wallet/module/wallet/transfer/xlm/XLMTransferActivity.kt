/*
 * Runs the XLM send screen on top of BaseTransferActivity. getNetData loads balance and block data
 * together. The block's base fee becomes a flat fee used for the fee display, the max amount and
 * the balance check. A valid receiver address triggers a lookup of whether that address exists,
 * and confirmTransfer gates the base-class flow on that lookup, a minimum amount for non-existent
 * receivers and the memo size. sendTransaction then fetches the balance again, signs with
 * SignUtil.sign4XLM and passes the signature to broadcastTransaction. The three nullable fields
 * are the shared state, and each is cleared when a reload starts or the address changes.
 */
package com.dallavan.wallet.module.wallet.transfer.xlm

import android.text.TextUtils

import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.xlm.XLMAddressExist
import com.dallavan.wallet.model.response.xlm.XLMBalance
import com.dallavan.wallet.model.response.xlm.XLMBlock
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator

import java.nio.charset.Charset

import wallet.core.jni.proto.Stellar

class XLMTransferActivity : BaseTransferActivity() {

    /**
     * Latest balance response. Its available_balance feeds the shown balance, the max amount and
     * the fee check. It is null until the first load finishes and again once a reload starts.
     */
    private var xlmBalance: XLMBalance? = null
    /**
     * Latest block response. It supplies base_fee for the fee and base_reserve for the minimum
     * amount sent to a non-existent address.
     */
    private var xlmBlock: XLMBlock? = null
    /**
     * Existence result for the current receiverAddress. Null means no answer yet, which keeps
     * isInputValid false and makes confirmTransfer return.
     */
    private var xlmAddressExist: XLMAddressExist? = null

    companion object {
        private const val TAG = "XLMTransferActivity"
    }

    /**
     * Both fields are cleared first, so the callback fires only after both responses of this load
     * have arrived.
     */
    override fun getNetData(callback: () -> Unit) {
        xlmBalance = null
        xlmBlock = null
        // Without a token type nothing is requested and the callback is never invoked.
        val coinType = tokenItem?.type?.lowercase() ?: return
        // merge sends both responses to one observer in arrival order, so onSuccess tells them
        // apart by the type of data, not by order.
        ServiceLocator.createService(CardanoApi::class.java)
            .let { api ->
                Observable.merge(api.getXlmBalance(coinType), api.getXlmBlock(coinType))
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(t: HttpResult<*>?) {
                    t ?: return
                    if (t.code == 0) {
                        val data = t.data
                        if (data is XLMBalance) {
                            xlmBalance = data
                            setTransferBalance(xlmBalance?.available_balance ?: "0")
                        }
                        if (data is XLMBlock) {
                            xlmBlock = data
                            updateFeeView(getFeeAmount())
                        }
                        // This is reached on the second of the two successful responses, so
                        // callback and showContent run once per load.
                        if (xlmBalance != null && xlmBlock != null) {
                            callback.invoke()
                            showContent()
                        }
                    } else {
                        // A nonzero code on either response shows an error, and the callback is
                        // not called for this load.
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

    override fun hasSufficientBalance(): Boolean = false

    /**
     * Max amount is available balance minus the flat fee at the coin's decimals, trimmed and
     * clamped at zero. For example, a balance of 10.5 with fee 0.00001 gives 10.49999, and any
     * negative result becomes "0".
     */
    override fun calculateMaxAmount() {
        val decimals = coinConfigInfo?.decimals ?: return
        val fee = getFeeAmount()
        LogUtil.d(TAG, "transferAll  fee = $fee")
        var maxAmount = BigDecimalUtil.sub(
            decimals,
            xlmBalance?.available_balance ?: "0",
            fee
        )
        maxAmount = BigDecimalUtil.subZeroAndDot(maxAmount)

        if (BigDecimalUtil.compareWithZero(maxAmount) < 0) {
            maxAmount = "0"
        }
        setInputAmount(maxAmount)
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        nextButton?.isEnabled = isFeeSufficient(fee) && isInputValid()
    }

    /**
     * A missing block or config returns "0", so checks made before the data loads use a zero fee.
     * Otherwise base_fee is converted with parseCoin2Decimal and trailing zeros are trimmed.
     */
    override fun getFeeAmount(): String {
        val block = xlmBlock ?: return "0"
        val baseFee = block.base_fee ?: "0"
        val decimals = coinConfigInfo?.decimals ?: return "0"
        return baseFee
            .let { BigDecimalUtil.parseCoin2Decimal(it, decimals) }
            .let { BigDecimalUtil.subZeroAndDot(it) }
    }

    override fun calculateFeeForAmount(inputAmount: String) {
        // 不需要实时计算的手续费
    }

    /**
     * The inputAmount argument is not read here; isFeeSufficient reads the amount from
     * amountInput. This refreshes the fee display, the error text and the next button.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        val fee = getFeeAmount()
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        nextButton?.isEnabled = isFeeSufficient(fee) && isInputValid()
    }

    override fun onRequestDataReady() {
        setEnableAutoRefresh(false)
        binding.textLabel25.text = getString(R.string.transfer_fee_hint, getString(R.string.binance_chain))
        binding.editNonce.hint = getString(R.string.memo_null_hint)
    }

    /**
     * True only when the typed amount is above zero and amount plus fee is at most the available
     * balance. For example, balance 5, amount 4.99999 and fee 0.00001 give 5 >= 5, so true; a zero
     * amount gives false.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val balance = xlmBalance ?: return false
        val availableBalance = balance.available_balance
        val amount = amountInput?.text.toString()
        var canConsider = false
        coinConfigInfo?.let { config ->
            if (BigDecimalUtil.compareWithZero(amount) > 0) {
                val tempAmount = BigDecimalUtil.add(config.decimals, amount, fee)
                canConsider = BigDecimalUtil.compare(availableBalance, tempAmount) >= 0
            }
        }
        return canConsider
    }

    override fun checkAddress(address: String) {
        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null)
            nextButton?.isEnabled = false
        } else if (AddressUtil.checkAddress(tokenItem?.type, address)) {
            setErrorMessage(null)
            fetchAddressInfo(address)
            checkAddressExist(address)
        } else {
            nextButton?.isEnabled = false
            setErrorMessage(getString(R.string.invalid_address))
        }
    }

    private fun checkAddressExist(address: String) {
        showProgressDialog(false)
        ServiceLocator.createService(CardanoApi::class.java)
            .checkAddressExist(tokenItem?.type?.lowercase() ?: "", address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<XLMAddressExist>>(this) {
                override fun onSuccess(httpResult: HttpResult<XLMAddressExist>) {
                    dismissProgressDialog()
                    // A reply for an address the user has since changed is dropped, so it cannot
                    // overwrite the state of the newer address.
                    if (address != receiverAddress) {
                        return
                    }

                    if (httpResult.code == 0) {
                        xlmAddressExist = httpResult.data
                        // On this path the button depends only on the fee check; isInputValid is
                        // not consulted.
                        nextButton?.isEnabled = isFeeSufficient(getFeeAmount())
                    } else {
                        ToastUtil.show(httpResult.message)
                        xlmAddressExist = null
                        nextButton?.isEnabled = false
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    xlmAddressExist = null
                    nextButton?.isEnabled = false
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    override fun onAddressChangedReset(address: String?) {
        super.onAddressChangedReset(address)
        // Clearing the result on every address change forces a new existence check before
        // confirmTransfer can go ahead.
        xlmAddressExist = null
        nextButton?.isEnabled = false
    }

    override fun getFeeMode(): Int = 0

    /**
     * Requires a non-empty address that passes AddressUtil and a finished lookup; the lookup's
     * exist value itself is not checked here.
     */
    private fun isInputValid(): Boolean {
        val address = receiverAddress
        return (!TextUtils.isEmpty(address)
                && AddressUtil.checkAddress(tokenItem?.type, address)
                && xlmAddressExist != null)
    }

    override fun confirmTransfer(
        destinationAddress: String,
        amount: String,
        memo: String
    ) {
        // Before both loads and the lookup finish, the confirm action returns without any message.
        if (xlmBalance == null || xlmBlock == null) return
        xlmAddressExist ?: return
        // Only an explicit exist == false applies the minimum: twice base_reserve, converted at
        // the coin's decimals. For example, a base_reserve of 5 becomes 10 before conversion, and
        // smaller amounts are refused with a toast.
        if (xlmAddressExist?.exist == false) {
            val baseReserve = xlmBlock?.base_reserve ?: "0"
            val decimals = coinConfigInfo?.decimals ?: return
            val baseReserveString = baseReserve
                .let { BigDecimalUtil.mulNoScale(it, "2") }
                .let { BigDecimalUtil.parseCoin2Decimal(it, decimals) }

            // 目标地址没激活
            if (BigDecimalUtil.compare(amount, baseReserveString) < 0) {
                val msg = getString(
                    R.string.ada_transfer_amount_error,
                    baseReserveString,
                    tokenItem?.type
                )
                ToastUtil.show(msg)
                return
            }
        }
        if (!TextUtils.isEmpty(memo)) {
            // The limit counts UTF-8 bytes, not characters. Ten 3-byte characters make 30 bytes,
            // so that memo is refused even though it is ten characters long.
            val length = memo.toByteArray(Charset.forName("UTF-8")).size
            if (length > 28) {
                val msg = getString(R.string.exceed_memo_limit)
                ToastUtil.show(msg)
                return
            }
        }
        super.confirmTransfer(destinationAddress, amount, memo)
    }

    override fun sendTransaction(
        walletPwd: String,
        destinationAddress: String,
        amount: String,
        fee: String
    ) {
        // The balance is fetched again right before signing, so sign4XLM gets the current sequence
        // rather than the one loaded with the screen.
        val coinType = tokenItem?.type?.lowercase() ?: return
        showProgressDialog(false)
        ServiceLocator.createService(CardanoApi::class.java)
            .getXlmBalance(coinType)
            .flatMap { result ->
                val xlmBalance: XLMBalance? = if (result.code == 0) {
                    result.data
                } else {
                    // A nonzero code becomes an error that reaches onError, which dismisses the
                    // progress dialog.
                    return@flatMap Observable.error<Stellar.SigningOutput>(Throwable(result.message))
                }
                if (xlmBalance != null) {
                    val decimals = coinConfigInfo!!.decimals
                    // Amount and fee are converted from decimal form to base units: the amount is
                    // narrowed to Long and the fee to Int for the signer.
                    val sendAmount = BigDecimalUtil.parseDecimal2Coin(amount, decimals).toLong()
                    // The sender address comes from the stored wallet for this coin type, not from
                    // anything on the screen.
                    val receiver = StoredKeyUtil.getReceiptAddressByCoin(tokenItem?.type)
                    // The memo is read from editNonce, the field that onRequestDataReady gives the
                    // memo hint.
                    val memo = binding.editNonce.text.toString()
                    val gasPriceAmount = BigDecimalUtil.parseDecimal2Coin(fee, decimals).toInt()
                    val sequence = xlmBalance.sequence
                    // A missing lookup result is passed to the signer as false.
                    val exist = xlmAddressExist?.exist ?: false
                    SignUtil.sign4XLM(
                        tokenItem?.type, walletPwd, receiver, destinationAddress, sendAmount,
                        gasPriceAmount, memo, sequence, exist
                    )
                } else {
                    return@flatMap Observable.error<Stellar.SigningOutput>(Throwable("xlmBalance is null"))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(
                object :
                    ServiceLocator.HttpObserver<Stellar.SigningOutput>(this) {
                    override fun onSuccess(t: Stellar.SigningOutput) {
                        // The signature is forwarded as the payload to broadcastTransaction. The
                        // progress dialog is not dismissed here; only onError dismisses it.
                        val hexValue = t.signature
                        broadcastTransaction(
                            hexValue,
                            "",
                            destinationAddress,
                            amount,
                            fee
                        )
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        dismissProgressDialog()
                        ToastUtil.show(responseThrowable?.message)
                    }
                })
    }

}
