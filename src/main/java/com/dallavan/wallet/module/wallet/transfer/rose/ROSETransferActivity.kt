/*
 * Loads the ROSE balance and minimum fee, then checks amounts and sends ROSE transfers for the
 * shared transfer screen. getNetData fires both requests at once and stores each result in its own
 * field. Content appears only after both fields are filled. The amount, max and fee hooks read
 * those two fields and treat a missing balance or fee as "0". sendTransaction chains three calls:
 * it fetches an unsigned transaction, signs it with the password, then attaches the memo and
 * broadcasts it, posting a balance update event on success.
 */
package com.dallavan.wallet.module.wallet.transfer.rose

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.rose.RoseFee
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.BalanceUpdateEvent
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import java.util.Locale

class ROSETransferActivity : BaseTransferActivity() {
    /**
     * Filled by getNetData. It is null until the balance response arrives and is reset to null at
     * the start of each reload.
     */
    private var coinBalance: CoinBalance? = null
    /**
     * Source of getFeeAmount. It is null until the fee response arrives.
     */
    private var roseFee: RoseFee? = null

    override fun getNetData(callback: () -> Unit) {
        // Clearing both fields first makes a reload wait for fresh values of both before callback
        // runs again.
        coinBalance = null
        roseFee = null
        // With no token type the coin falls back to an empty string, which is still passed to
        // getBalance.
        val coin = tokenItem?.type?.lowercase(Locale.ROOT) ?: ""
        val service = ServiceLocator.createService(CardanoApi::class.java)

        // Balance and fee are requested together; content is shown once both have arrived
        Observable.merge(service.getBalance(coin), service.getRoseFee())
            .compose(ServiceLocator.forProvider(this@ROSETransferActivity))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this@ROSETransferActivity) {
                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }

                // The merged stream delivers each response separately, so the payload type decides
                // which field it fills.
                override fun onSuccess(t: HttpResult<*>) {
                    if (t.code == 0) {
                        val data = t.data
                        if (data is CoinBalance) {
                            coinBalance = data
                            setTransferBalance(data.balance)
                        }
                        if (data is RoseFee) {
                            roseFee = data
                            updateFeeView(getFeeAmount())
                        }
                        // Runs on every successful response. The first arrival only updates its
                        // own view; the second finds both fields set and finishes loading.
                        if (coinBalance != null && roseFee != null) {
                            callback()
                            showContent()
                        }
                    } else {
                        showError(t.message)
                        ToastUtil.show(t.message)
                    }
                }
            })
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        // A missing token, type or coin config ends the send silently, before any progress dialog
        // appears.
        val info = tokenItem ?: return
        val coin = info.type ?: return
        val configCoinInfo = coinConfigInfo ?: return
        val decimals = configCoinInfo.decimals
        showProgressDialog(false)
        val lowerCoin = coin.lowercase(Locale.ROOT)
        val memo = mMemoInput?.text?.toString() ?: ""
        // Converts the typed amount with the configured decimals before it is passed to
        // getRoseUnsignedTx.
        val coinAmount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals)
        // The sending address is looked up by the fixed key "ROSE", not by the token's type.
        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin("ROSE")
        val service = ServiceLocator.createService(CardanoApi::class.java)
        // A nonzero code from the unsigned-transaction step becomes an error. Signing and
        // broadcast are then skipped, and onError shows the message.
        service.getRoseUnsignedTx(fromAddress, toAddress, coinAmount)
            .flatMap { t ->
                if (t.code == 0) {
                    // 调用签名
                    SignUtil.sign4ROSE(coin, pwd, t.data)
                } else Observable.error(Throwable(t.message))
            }
            .flatMap {
                // The memo is added after signing, as a "note" property on the signed payload. An
                // empty input sends an empty string.
                it.addProperty("note", memo)
                service.sendTransaction(lowerCoin, it)
            }
            .compose(ServiceLocator.forProvider(this@ROSETransferActivity))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this@ROSETransferActivity) {
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    if (t.code == 0) {
                        // Tells other listeners to refresh balances before the sent-transaction
                        // handling runs.
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        val explorerUrl = t.data.explorer_url
                        val txId = t.data.tx_id
                        onTransactionSent(txId, toAddress, sendAmount, fee, explorerUrl)
                    } else {
                        ToastUtil.show(t.message)
                    }
                }
            })

    }

    override fun getCoinDecimals(): Int {
        return 8
    }

    override fun getFeeMode(): Int {
        return 0
    }

    override fun getFeeAmount(): String {
        // Falls back to "0" before the fee has loaded.
        return roseFee?.minFee ?: "0"
    }

    /**
     * True only when the amount is positive and the balance covers amount plus fee. For example,
     * balance 10, amount 9.5 and fee 0.5 give 10 >= 10, so true; amount 9.6 fails.
     */
    override fun hasSufficientBalance(): Boolean {
        val configCoinInfo = coinConfigInfo ?: return false
        val decimals = configCoinInfo.decimals
        val fee = getFeeAmount()
        val inputAmount = amountInput?.text.toString()
        val balance = coinBalance?.balance ?: "0"
        return BigDecimalUtil.compareWithZero(inputAmount) > 0
                && BigDecimalUtil.compare(
            balance,
            BigDecimalUtil.add(decimals, inputAmount, fee)
        ) >= 0
    }

    /**
     * Same check as hasSufficientBalance, but it uses the fee passed in instead of the loaded one.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val configCoinInfo = coinConfigInfo ?: return false
        val decimals = configCoinInfo.decimals
        val inputAmount = amountInput?.text.toString()
        val balance = coinBalance?.balance ?: "0"
        return BigDecimalUtil.compareWithZero(inputAmount) > 0
                && BigDecimalUtil.compare(
            balance,
            BigDecimalUtil.add(decimals, inputAmount, fee)
        ) >= 0
    }

    override fun calculateMaxAmount() {
        val configCoinInfo = coinConfigInfo ?: return
        val decimals = configCoinInfo.decimals
        val fee = getFeeAmount()
        updateFeeView(fee)
        val balance = coinBalance?.balance ?: "0"
        // The max is balance minus fee, clamped at zero. For example, balance 0.3 with fee 0.5
        // gives -0.2, so "0" is filled in.
        val maxAmount = BigDecimalUtil.sub(decimals, balance, fee)
        val maxAmountStr = BigDecimalUtil.formatCoinAmount(
            if (BigDecimalUtil.compareWithZero(maxAmount) >= 0) maxAmount else "0",
            decimals
        )
        setInputAmount(maxAmountStr)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        // Re-checks after filling the input so the button reflects the new amount and the address.
        nextButton?.isEnabled = isFeeSufficient(fee) && isAddressValid()
    }


    override fun calculateFeeForAmount(inputAmount: String) {
    }

    /**
     * The fee stays at the loaded minimum, so an amount change only re-runs the balance check and
     * button state.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        val fee = getFeeAmount()
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        nextButton?.isEnabled = isFeeSufficient(fee) && isAddressValid()
    }
}
