/*
 * Runs a transfer screen for tokens on TRX, where the token balance funds the amount and the TRX
 * balance pays the fee. getNetData loads the TRX balance, the token balance and a block in
 * parallel into trxTransferData. Each input change (address, amount, max) clears the cached chain
 * args, disables Next and calls updateFee. updateFee plans the transaction size, asks the server
 * for chain args and re-enables Next from their fee. For TRC10 tokens, checkAddress also asks
 * whether the receiver exists. sendTransaction fetches a fresh block, chain args and server time,
 * signs the transaction and passes its hex raw bytes and id to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.trx

import android.text.TextUtils
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.trx.TrxAddressExist
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.model.response.trx.TrxTransferData
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.functions.BiFunction
import com.walletconnect.CardanoApi
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import wallet.core.jni.proto.Tron
import java.util.Locale
import com.walletconnect.AppLogger

/**
 * Supplies the TRX-specific hooks that BaseTokenTransferActivity calls. The Next button is turned
 * off by every input handler and turned back on only inside a network callback.
 */
class TrxTokenTransferActivity: BaseTokenTransferActivity() {

    companion object {
        /**
         * Used only by getTokenDecimals. For example, a token with decimal 18 allows 8 decimals in
         * input, while a token with decimal 6 keeps 6.
         */
        private const val MAX_DECIMALS = 8
    }

    /**
     * Stays null until getNetData succeeds, and is set back to null at the start of each reload.
     * Its trxChainArgs is cleared on each input change, so getFeeAmount reads "0" until
     * updateFee's answer arrives.
     */
    private var trxTransferData: TrxTransferData? = null

    override fun getFeeMode(): Int {
        return 0
    }

    /**
     * Every early return below happens before the progress dialog is shown, so nothing needs
     * dismissing on those paths.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        val tokenScale2 = getTokenScale()
        // -1 comes from getTokenScale when the token balance has not been loaded.
        if (tokenScale2 == -1) {
            return
        }
        val tokenAddress = getTokenItem()?.address ?: ""
        if (TextUtils.isEmpty(tokenAddress)) {
            return
        }
        // Converts the typed amount to integer base units at the token's full decimal. For
        // example, "1.5" with decimal 6 becomes 1.5 × 1000000 = 1500000.
        val sendAmount2 =
            BigDecimalUtil.mul(sendAmount, BigDecimalUtil.pow("10", tokenScale2).toPlainString(), 0)
        // Only a negative result is rejected here; a zero amount still goes on to signing.
        if (BigDecimalUtil.compareWithZero(sendAmount2) < 0) {
            return
        }
        // The stored TRX address from StoredKeyUtil, sent to the chain-args request next to
        // toAddress. Without it the send is dropped.
        val receiverAddress = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        if (TextUtils.isEmpty(receiverAddress)) {
            return
        }

        // The onError branch below dismisses this dialog; onSuccess leaves it to
        // broadcastTransaction.
        showProgressDialog(false)
        val walletApi = ServiceLocator.createService(WalletApi2::class.java)
        val cardanoApi = ServiceLocator.createService(CardanoApi::class.java)
        // Signing uses a newly fetched block, not the trxBlock cached by getNetData.
        cardanoApi.getTrxBlock()
            .flatMap { trxBlockHttpResult ->
                if (trxBlockHttpResult.code == 0) {
                    Observable.just(trxBlockHttpResult.data)
                } else {
                    Observable.error(IllegalArgumentException(trxBlockHttpResult.message))
                }
            }
            .flatMap { trxBlock ->
                //sign plan
                val maxTxAmount = SignUtil.sign4TRXPlan4TxSize(trxBlock, sendAmount2, toAddress, tokenAddress)
                // The planned size is padded by 126 + 5 before it is sent as the size argument.
                // For example, a plan of 270 gives 401. With signTimes fixed at 1, the request
                // gets 401.
                val signSize = maxTxAmount + 126 + 5
                val signTimes = 1

                // The chain-args request is sent the decimal sendAmount as typed, not the scaled
                // sendAmount2. This matches what updateFee sends.
                Observable.zip(
                    cardanoApi.getTrxChainArgsByTx(tokenAddress, receiverAddress, toAddress, sendAmount, signSize * signTimes),
                    walletApi.getServerTime(),
                    BiFunction { trxChainArgsHttpResult, serverTimeHttpResult ->
                        if (trxChainArgsHttpResult.code == 0 && serverTimeHttpResult.code == 0) {
                            Triple(trxChainArgsHttpResult.data, trxBlock, serverTimeHttpResult.data)
                        } else if (trxChainArgsHttpResult.code != 0) {
                            throw IllegalArgumentException(trxChainArgsHttpResult.message)
                        } else {
                            throw IllegalArgumentException(serverTimeHttpResult.message)
                        }
                    }
                )
            }
            .flatMap { (trxChainArgs, trxBlock, serverTime) ->
                SignUtil.sign4TRX(pwd, trxBlock, sendAmount2, toAddress, tokenAddress, trxChainArgs.fee_limit, serverTime.now_time)
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Tron.SigningOutput>(this) {
                override fun onSuccess(signingOutput: Tron.SigningOutput) {
                    // Both the encoded transaction and its id are hex-encoded before broadcasting.
                    val txRaw =
                        Numeric.toHexString(signingOutput.encoded.toByteArray(), false)
                    val txId = Numeric.toHexString(signingOutput.id.toByteArray(), false)
                    LogUtil.d("TrxTokenTransferActivity", "txRaw = $txRaw")
                    LogUtil.d("TrxTokenTransferActivity", "txId = $txId")
                    broadcastTransaction(txRaw, txId, toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException) {
                    LogUtil.e("TrxTokenTransferActivity", responseThrowable.message)
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    override fun calculateMaxAmount() {
        // The cached fee is dropped before super runs, so getFeeAmount reads "0" instead of a fee
        // for the old amount. Next then stays off until updateFee's callback decides.
        trxTransferData?.trxChainArgs = null
        super.calculateMaxAmount()
        getNextButton()?.isEnabled = false
        updateFee()
    }

    /**
     * Clearing the data first makes getTokenScale return -1 and isFeeEnough return false while
     * the reload runs. The callback runs only when all three parts are present.
     */
    override fun getNetData(callback: () -> Unit) {
        trxTransferData = null
        // Lowercased before it is sent to the balance requests; a missing token item gives an
        // empty string.
        val tokenType = getTokenItem()?.type?.lowercase(Locale.ROOT) ?: ""
        val tokenAddress = getTokenItem()?.address ?: ""
        val cardanoApi = ServiceLocator.createService(CardanoApi::class.java)
        // All three requests must return code 0. Otherwise the three server messages are joined
        // with " & " into a single error.
        Observable.zip(
            //TRX balance
            cardanoApi.getTrxBalance(tokenType),
            //Token balance
            cardanoApi.getTrxTokenBalance(tokenType, tokenAddress),
            //block
            cardanoApi.getTrxBlock(),
            { trxBalanceHttpResult, trxTokenBalanceHttpResult, trxBlockHttpResult ->
                if (trxBalanceHttpResult.code == 0 && trxTokenBalanceHttpResult.code == 0 && trxBlockHttpResult.code == 0) {
                    TrxTransferData().also {
                        it.trxBalance = trxBalanceHttpResult.data
                        it.trxTokenBalance = trxTokenBalanceHttpResult.data
                        it.trxBlock = trxBlockHttpResult.data
                    }
                } else {
                    throw IllegalArgumentException("${trxBalanceHttpResult.message} & ${trxTokenBalanceHttpResult.message} & ${trxBlockHttpResult.message}")
                }
            }
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<TrxTransferData>(this) {
                override fun onSuccess(trxTransferData: TrxTransferData?) {
                    // Missing parts leave trxTransferData null and show the error state without
                    // running the callback.
                    if (trxTransferData != null
                        && trxTransferData.trxBalance != null
                        && trxTransferData.trxTokenBalance != null
                        && trxTransferData.trxBlock != null
                    ) {
                        this@TrxTokenTransferActivity.trxTransferData = trxTransferData
                        // Balances are pushed to the views before the callback runs, and the
                        // content is revealed last.
                        updateBalances(trxTransferData)
                        callback()
                        showContent()
                        return
                    }
                    showError()
                }

                // trxTransferData stays null here, so getTokenScale keeps returning -1 and
                // sendTransaction does nothing until a reload succeeds.
                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Only the decimals shown for input are capped at 8; signing still scales by the full decimal
     * from getTokenScale.
     */
    override fun getTokenDecimals(): Int {
        // Returns 0 while the token balance is not loaded.
        val decimals = trxTransferData?.trxTokenBalance?.decimal ?: 0
        return if (decimals > MAX_DECIMALS) MAX_DECIMALS else decimals
    }

    /**
     * For TRC10, only the presence of an existence answer is required, not its value. A
     * TrxAddressExist is stored for any code-0 reply. Token types other than TRC10 and TRC20 are
     * never valid.
     */
    override fun isAddressValid(): Boolean {
        val tokenType = CoinUtil.getTRXTokenType(getTokenItem()?.address)
        val toAddress = getReceiverAddress()
        if (tokenType == "TRC10") {
            if (TextUtils.isEmpty(toAddress) || !AddressUtil.checkAddress("TRX", toAddress)) {
                return false
            }
            if (trxTransferData?.trxAddressExist == null) {
                return false
            }
        } else if (tokenType == "TRC20") {
            if (TextUtils.isEmpty(toAddress) || !AddressUtil.checkAddress("TRX", toAddress)) {
                return false
            }
        } else {
            return false
        }
        return true
    }

    override fun hasSufficientBalance(): Boolean {
        // Reads the raw input text. An empty or zero amount fails the first check.
        val amount = getAmountInput()?.text?.toString() ?: "0"
        if (BigDecimalUtil.compareWithZero(amount) <= 0) {
            return false
        }
        // Compares against the token's balance_show, not the TRX balance. For example, balance
        // "10" with input "10" gives 0 >= 0, so the balance is sufficient.
        return BigDecimalUtil.compare(trxTransferData?.trxTokenBalance?.balance_show, amount) >= 0
    }

    override fun getTokenScale(): Int {
        return trxTransferData?.trxTokenBalance?.decimal ?: -1
    }

    /**
     * The whole displayed token balance, or "0" before loading.
     */
    override fun getInputAmount(): String {
        return trxTransferData?.trxTokenBalance?.balance_show ?: "0"
    }

    /**
     * For TRC10 the Next button is decided after the existence request returns; for TRC20 when the
     * fee that onAddressChangedReset asked for (updateFee) comes back.
     */
    override fun checkAddress(address: String) {
        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null)
            getNextButton()?.isEnabled = false
            return
        }
        if (AddressUtil.checkAddress("TRX", address)) {
            setErrorMessage(null)
            // An existence check is made only for TRC10 tokens. For TRC20 tokens, the address is
            // judged by format alone.
            fetchAddressInfo(address)
            val tokenType = CoinUtil.getTRXTokenType(getTokenItem()?.address)
            if (tokenType == "TRC10") {
                checkAddressExist(address)
            }
        } else {
            getNextButton()?.isEnabled = false
            setErrorMessage(getString(R.string.invalid_address))
        }
    }

    override fun isFeeEnough(fee: String): Boolean {
        // The fee is paid from the TRX balance. For example, a TRX balance of "5" with a fee of
        // "5.2" fails, and it also fails while data is not loaded.
        val balance = trxTransferData?.trxBalance ?: return false
        return BigDecimalUtil.compare(balance.balance_show, fee) >= 0
    }

    override fun onAddressChangedReset(address: String?) {
        // Follows the same order as calculateMaxAmount: drop the cached fee, run the base reset,
        // disable Next, then request a new fee.
        trxTransferData?.trxChainArgs = null
        super.onAddressChangedReset(address)
        getNextButton()?.isEnabled = false
        updateFee()
    }

    override fun calculateAmountForFee(inputAmount: String) {
        // Follows the same clear, disable and request order, so Next cannot stay enabled with a
        // fee for the previous amount.
        trxTransferData?.trxChainArgs = null
        super.calculateAmountForFee(inputAmount)
        getNextButton()?.isEnabled = false
        updateFee()
    }

    /** The fee bar moved: Next stays off until the fee's answer, which getFeeAmount reads as "0" meanwhile. */
    override fun calculateFeeForAmount(inputAmount: String) {
        super.calculateFeeForAmount(inputAmount)
        // Unlike the other handlers, this one neither clears chain args nor calls updateFee.
        if (trxTransferData?.trxChainArgs == null) getNextButton()?.isEnabled = false
    }

    private fun updateBalances(trxTransferData: TrxTransferData) {
        // getNetData never sets trxChainArgs on the object it builds. So the fee shown here comes
        // from whatever getFeeAmount finds on that object.
        val tokenBalance = trxTransferData.trxTokenBalance.balance_show ?: "0"
        setTransferBalance(tokenBalance)

        val trxBalance = trxTransferData.trxBalance.balance_show ?: "0"
        showBalance(trxBalance)

        val fee = getFeeAmount()
        LogUtil.e("TrxTokenTransferActivity", "fee = $fee")
        updateFeeView(fee)
    }

    private fun updateFee() {
        // Captured once, so the callback can compare it with the input at reply time.
        val amountInput = getAmountInput()?.text?.toString() ?: "0"
        // Each guard below shows a "0" fee and returns without touching Next. The callers have
        // already disabled Next, so it stays off.
        if (!hasSufficientBalance()) {
            updateFeeView("0")
            return
        }

        val tokenAddress = getTokenItem()?.address ?: ""
        if (TextUtils.isEmpty(tokenAddress)) {
            updateFeeView("0")
            return
        }
        val tokenScale2 = getTokenScale()
        if (tokenScale2 == -1) {
            updateFeeView("0")
            return
        }
        val trxBlock = trxTransferData?.trxBlock
        if (trxBlock == null) {
            updateFeeView("0")
            return
        }
        val receiverAddress = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        if (TextUtils.isEmpty(receiverAddress)) {
            updateFeeView("0")
            return
        }
        val toAddress = getReceiverAddress()
        if (TextUtils.isEmpty(toAddress) || !AddressUtil.checkAddress("TRX", toAddress)) {
            updateFeeView("0")
            return
        }

        //sign plan
        val maxTxAmount = SignUtil.sign4TRXPlan4TxSize(trxBlock, BigDecimalUtil.mul(
            amountInput,
            BigDecimalUtil.pow("10", tokenScale2).toPlainString(),
            0
        ), toAddress, tokenAddress)
        val signSize = maxTxAmount + 126 + 5
        val signTimes = 1

        val cardanoApi = ServiceLocator.createService(CardanoApi::class.java)
        cardanoApi.getTrxChainArgsByTx(
            getTokenItem()!!.address,
            receiverAddress,
            toAddress,
            amountInput,
            signSize * signTimes
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TrxChainArgs>>(this) {
                override fun onSuccess(httpResult: HttpResult<TrxChainArgs>) {
                    // Replies for an amount or receiver that has since changed are dropped. For
                    // example, typing "2" and then "25" quickly keeps the older "2" fee from
                    // overwriting the newer one.
                    if (amountInput != (getAmountInput()?.text?.toString() ?: "0") || toAddress != getReceiverAddress()) return
                    if (httpResult.code == 0) {
                        val data = httpResult.data
                        trxTransferData?.trxChainArgs = data
                        val fee = data.trx_fee
                        updateFeeView(fee)
                        showFeeError(getFeeError(fee))
                        // Next is enabled only when both the token balance and the TRX balance
                        // cover their parts.
                        getNextButton()?.isEnabled =
                            hasSufficientBalance() && isFeeEnough(getFeeAmount())
                    } else {
                        AppLogger.showToast(this, httpResult.message)
                        getNextButton()?.isEnabled = false
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                    getNextButton()?.isEnabled = false
                }

            })
    }

    override fun getFeeAmount(): String {
        // A null or empty trx_fee reads as "0".
        return trxTransferData?.trxChainArgs?.trx_fee?.takeIf { !TextUtils.isEmpty(it) } ?: "0"
    }

    /**
     * Called only for TRC10 addresses that pass the format check. Unlike updateFee, this callback
     * does not check whether the address has changed.
     */
    private fun checkAddressExist(address: String) {
        showProgressDialog(false)
        val cardanoApi = ServiceLocator.createService(CardanoApi::class.java)
        cardanoApi.checkTrxAddressExist(address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Boolean>>(this) {
                override fun onSuccess(result: HttpResult<Boolean>) {
                    dismissProgressDialog()
                    if (result.code == 0) {
                        // Stores the server's boolean whatever its value. isAddressValid only
                        // tests that this object exists.
                        trxTransferData?.trxAddressExist = TrxAddressExist(result.data)
                    } else {
                        ToastUtil.show(result.message)
                        trxTransferData?.trxAddressExist = null
                        getNextButton()?.isEnabled = false
                        return
                    }
                    // Next is enabled only when the fee reply has already arrived. Otherwise
                    // updateFee's callback makes the decision once its fee comes back.
                    getNextButton()?.isEnabled = trxTransferData?.trxChainArgs != null &&
                        hasSufficientBalance() && isFeeEnough(getFeeAmount())
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    // Clearing the result makes isAddressValid false for TRC10 until the address
                    // is checked again.
                    trxTransferData?.trxAddressExist = null
                    getNextButton()?.isEnabled = false
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

}
