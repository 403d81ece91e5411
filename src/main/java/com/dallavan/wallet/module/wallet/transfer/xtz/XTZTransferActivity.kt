/*
 * Builds, signs and broadcasts Tezos transfers on top of BaseTransferActivity, and keeps the fee,
 * the maximum amount and the Next button in step with user input. getNetData loads the balance,
 * the gas parameters and the account fetched with a null address in parallel. Only once all three
 * have arrived does it reduce the balance by the gas minimum balance and show the content. Fees
 * are summed in coin units from a slider-driven base fee, a reveal fee while the cached account is
 * unrevealed and an activation fee while the receiver account loaded by loadAccount is inactive;
 * getFeeAmount then converts the sum to decimal form. sendTransaction reads the account again
 * before signing, so branch, counter and reveal status are current.
 */
package com.dallavan.wallet.module.wallet.transfer.xtz

import android.text.TextUtils
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.xtz.XTZAccount
import com.dallavan.wallet.model.response.xtz.XTZGas
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.ServiceLocator
import java.util.Locale
import wallet.core.jni.proto.Tezos

class XTZTransferActivity : BaseTransferActivity() {
    /**
     * Balance in decimal units. After getNetData it holds the balance minus the converted
     * min_balance, clamped at zero, so every later check treats it as the spendable amount.
     */
    private var balanceInfo: CoinBalance? = null
    /**
     * Gas parameters. This is null until getNetData's gas response arrives, and the fee helpers
     * return "0" while it is null.
     */
    private var gas: XTZGas? = null
    /**
     * Account returned for getAccountUrl(tokenItem, null). Its reveal flag decides whether
     * getRevealFee adds a reveal fee, and both getNetData and a transfer-all send refresh it.
     */
    private var revealAccount: XTZAccount? = null
    /**
     * Account of the current receiver address, filled by loadAccount and cleared when the address
     * changes. isTransferReady needs it non-null, and its active flag decides the activation fee.
     */
    private var activeAccount: XTZAccount? = null
    /**
     * Fetches the account again so that branch, counter and reveal come from a fresh response,
     * then signs with SignUtil.sign4XTZ and broadcasts the hex of the encoded output. Each failed
     * step becomes Observable.error, which reaches onError, where the dialog is dismissed and the
     * message is shown.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)
        val address1 = TokenUrlBuilder.getAccountUrl(tokenItem, null)
        ServiceLocator.createService(CardanoApi::class.java)
            .getXtzAccount(address1)
            .flatMap {
                if (it.code == 0) {
                    val chainType = tokenItem?.type ?: ""
                    val config = coinConfigInfo
                    if (config != null) {
                        val decimal: Int = config.decimals
                        val account = it.data
                        if (account != null) {
                            val reveal = account.reveal
                            val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimal)
                            var sendAmountCoin: Long = amount.toLong()
                            // In transfer-all mode the amount is recomputed only when no account
                            // was cached or the reveal flag has changed since, because the reveal
                            // fee then changes the maximum. For example, a balance of 1.0 and a
                            // new fee of 0.004418 set the input to 0.995582.
                            if (isTransferAll()) {
                                if (revealAccount == null || reveal != revealAccount!!.reveal) {
                                    revealAccount = account
                                    val fee = getFeeAmount()
                                    var balance = balanceInfo?.balance
                                    balance = BigDecimalUtil.sub(decimal, balance, fee)
                                    balance = if (BigDecimalUtil.compareWithZero(balance) < 0) "0" else balance
                                    balance = BigDecimalUtil.formatCoinAmount(balance, decimal)
                                    setInputAmount(balance)
                                    sendAmountCoin =
                                        BigDecimalUtil.parseDecimal2Coin(balance, decimal).toLong()
                                    // A zero or negative maximum ends the chain before signing and
                                    // leaves Next disabled.
                                    if (BigDecimalUtil.compareWithZero(sendAmountCoin.toString()) <= 0) {
                                        nextButton?.isEnabled = false
                                        return@flatMap Observable.error(Throwable("sendAmount <= 0"))
                                    }
                                }
                            }
                            // An unrevealed account pays a reveal fee equal to the trade fee,
                            // matching getRevealFee; a revealed account pays 0.
                            val revealFee = if (reveal) 0L else getTradeFee().toLong()
                            val tradeFee = getTradeFee().toLong()
                            val branch = account.branch
                            val counter = account.counter
                            // The gas and storage limits fall back to 10000 and 300 when the gas
                            // response lacks them or has not loaded.
                            return@flatMap SignUtil.sign4XTZ(
                                chainType,
                                pwd,
                                branch,
                                sendAmountCoin,
                                toAddress,
                                revealFee,
                                tradeFee,
                                counter,
                                gas?.gas_limit?.toLong() ?: 10000L,
                                gas?.storage_limit?.toLong() ?: 300L,
                                reveal
                            )
                        }
                        return@flatMap Observable.error(Throwable("xtzAccount is null"))
                    }
                    return@flatMap Observable.error(Throwable("CoinConfigInfo is null"))
                } else {
                    return@flatMap Observable.error(Throwable(it.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Tezos.SigningOutput>(this) {
                override fun onSuccess(signed: Tezos.SigningOutput?) {
                    if (signed == null) {
                        dismissProgressDialog()
                        return
                    }
                    // The encoded operation is turned into hex with Numeric.toHexString's flag set
                    // to false and broadcast with the original amount and fee strings.
                    val txData = signed.encoded.toByteArray()
                    val hex = Numeric.toHexString(txData, false)
                    LogUtil.d("XTZTransferActivity", "hex = $hex")
                    broadcastTransaction(hex, "", toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Fills the input with the balance minus the fee, clamped at zero and formatted to the coin's
     * decimals. It returns early until getNetData has set the balance.
     */
    override fun calculateMaxAmount() {
        LogUtil.d("XTZTransferActivity", "transferAll")
        if (balanceInfo == null) {
            return
        }
        val config = coinConfigInfo
        if (config != null) {
            val decimal = config.decimals
            val fee = getFeeAmount()
            updateFeeView(fee)
            var balance = BigDecimalUtil.sub(decimal, balanceInfo?.balance, fee)
            balance = if (BigDecimalUtil.compareWithZero(balance) < 0) "0" else balance
            balance = BigDecimalUtil.formatCoinAmount(balance, decimal)
            setInputAmount(balance)
            val insufficientError = getInsufficientBalanceErrorWithFee(fee)
            updateAmountError(insufficientError)
            // Next stays disabled until the fee check and the receiver readiness check both pass.
            nextButton?.isEnabled = isFeeSufficient(fee) && isTransferReady()
        }
    }

    override fun getFeeMode(): Int {
        return 0
    }

    /**
     * Resets the cached state first, so checks that test for null wait for fresh data. The three
     * requests are merged, so onSuccess runs once per response and sorts each response by the type
     * of its data.
     */
    override fun getNetData(callback: () -> Unit) {
        balanceInfo = null
        gas = null
        revealAccount = null
        // Without a token type nothing is requested and callback is never invoked.
        val chainType = tokenItem?.type?.lowercase(Locale.ROOT) ?: return
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        Observable.merge(
            chainApi.getBalance(chainType, null),
            chainApi.getXtzGas(chainType),
            chainApi.getXtzAccount(TokenUrlBuilder.getAccountUrl(tokenItem, null))
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(pairHttpResult: HttpResult<*>?) {
                    if (pairHttpResult == null) return
                    if (pairHttpResult.code == 0) {
                        when {
                            pairHttpResult.data is CoinBalance -> {
                                balanceInfo = pairHttpResult.data as CoinBalance
                            }
                            pairHttpResult.data is XTZGas -> {
                                gas = pairHttpResult.data as XTZGas
                            }
                            pairHttpResult.data is XTZAccount -> {
                                revealAccount = pairHttpResult.data as XTZAccount
                            }
                        }
                        // This block runs only once all three results are present. A missing coin
                        // config returns here, so the content and the callback are skipped.
                        if (balanceInfo != null && gas != null && revealAccount != null) {
                            // min_balance is in coin units and is converted before the
                            // subtraction. For example, with decimals 6 a min of 275000 becomes
                            // 0.275, so a balance of 1.0 leaves 0.725 spendable.
                            val min = gas?.min_balance ?: "0"
                            val config = coinConfigInfo ?: return
                            val minDecimal =
                                BigDecimalUtil.parseCoin2DecimalCanShowZero(min, config.decimals)
                            var sub = BigDecimalUtil.sub(balanceInfo?.balance, minDecimal)
                            sub = if (BigDecimalUtil.compareWithZero(sub) < 0) "0" else sub
                            balanceInfo?.balance = sub
                            updateFeeView(getFeeAmount())
                            setNotice(getFeeHint())
                            setTransferBalance(balanceInfo?.balance ?: "0")
                            callback.invoke()
                            showContent()
                        }
                    } else {
                        // A failing response shows the error state even if the other responses
                        // succeeded.
                        ToastUtil.show(pairHttpResult.message)
                        showError(pairHttpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    override fun hasSufficientBalance(): Boolean {
        return false
    }

    /**
     * True only when the typed amount is positive and the spendable balance covers the amount plus
     * the fee. For example, a balance of 0.725, an amount of 0.7 and a fee of 0.004418 need
     * 0.704418, so the check passes.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val balance = balanceInfo?.balance

        val amount = amountInput?.text.toString()
        val decimal =
            coinConfigInfo?.decimals ?: return false
        return BigDecimalUtil.compareWithZero(amount) > 0
                && BigDecimalUtil.compare(
            balance,
            BigDecimalUtil.add(decimal, amount, fee)
        ) >= 0
    }

    /**
     * A valid address starts fetchAddressInfo and loadAccount. Next is enabled later by
     * loadAccount, not here.
     */
    override fun checkAddress(address: String) {
        when {
            TextUtils.isEmpty(address) -> {
                setErrorMessage(null)
                nextButton?.isEnabled = false
            }
            AddressUtil.checkAddress(tokenItem?.type, address) -> {
                setErrorMessage(null)
                fetchAddressInfo(address)
                loadAccount(address)
            }
            else -> {
                nextButton?.isEnabled = false
                setErrorMessage(getString(R.string.invalid_address))
            }
        }
    }

    /**
     * Recomputes the fee for the current slider and accounts, then refreshes the amount error, the
     * notice and Next. Does nothing before the balance is loaded.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        if (balanceInfo == null) {
            return
        }
        val fee = getFeeAmount()
        updateFeeView(fee)
        val insufficientError = getInsufficientBalanceErrorWithFee(fee)
        updateAmountError(insufficientError)
        setNotice(getFeeHint())
        nextButton?.isEnabled = isFeeSufficient(fee) && isTransferReady()
    }

    /**
     * Clearing activeAccount makes isTransferReady false and drops the activation fee until
     * loadAccount answers for the new address.
     */
    override fun onAddressChangedReset(address: String?) {
        super.onAddressChangedReset(address)
        activeAccount = null
        setNotice(getFeeHint())
        nextButton?.isEnabled = false
    }

    /**
     * Same refresh as calculateFeeForAmount without the notice, and it also waits for the gas
     * data.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        if (gas == null || balanceInfo == null) {
            return
        }
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        val insufficientError = getInsufficientBalanceErrorWithFee(feeAmount)
        updateAmountError(insufficientError)
        nextButton?.isEnabled = isFeeSufficient(feeAmount) && isTransferReady()
    }

    /**
     * Requires a non-empty, valid receiver address and a loaded receiver account.
     */
    private fun isTransferReady(): Boolean {
        val address = receiverAddress
        return !TextUtils.isEmpty(address)
                && AddressUtil.checkAddress(tokenItem?.type, address)
                && activeAccount != null
    }

    /**
     * Returns gas.active_fee, rounded to a whole number, only when the receiver account is loaded
     * and inactive. A receiver account that has not loaded counts as needing no activation.
     */
    private fun getActiveAccountFee(): String {
        val fee = "0"
        val activeFee = if (activeAccount != null && !activeAccount!!.active) {
            gas?.active_fee
        } else {
            fee
        }
        return BigDecimalUtil.setScale(activeFee, 0)
    }

    /**
     * When the cached account is missing or unrevealed the reveal fee is one more trade fee; when
     * it is revealed the fee is 0.
     */
    private fun getRevealFee(): String {
        if (gas == null) return "0"
        val tradeFee = getTradeFee()
        val fee = if (revealAccount == null || !revealAccount!!.reveal) {
            tradeFee
        } else {
            "0"
        }
        return BigDecimalUtil.setScale(fee, 0).also {
            LogUtil.d("XTZTransferActivity", "revealFee = $it")
        }
    }

    /**
     * Trade fee in coin units: the base fee plus a tenth of gas_limit plus 169, rounded to a whole
     * number. For example, a base of 600 and a gas_limit of 10400 give 600 + 1040 + 169 = 1809.
     */
    private fun getTradeFee(): String {
        if (gas == null) return "0"
        val config = coinConfigInfo
            ?: return "0"
        val decimal: Int = config.decimals
        val fee = getBaseFee()
        return BigDecimalUtil.setScale(
            BigDecimalUtil.add(
                decimal,
                fee,
                BigDecimalUtil.mulNoScale(gas?.gas_limit, "0.1"),
                "169"
            ), 0
        )
    }

    /**
     * Interpolates between fee_base_min and fee_base_max by the slider position. For example, min
     * 100, max 1100 and progress 50 give 100 + 1000 × 0.5 = 600. A max below the min, or a result
     * that is not positive, yields "0".
     */
    private fun getBaseFee(): String {
        if (gas == null) return "0"
        // seek bar position as a fraction of its 0..100 range
        val progress = (feeSeekBar?.progressInt?.toDouble() ?: 0.0) / 100.0
        LogUtil.d("XTZTransferActivity", "mStallSeekBar.progressInt()=$progress")
        val maxMinus = BigDecimalUtil.subNoScale(
            gas?.fee_base_max,
            gas?.fee_base_min
        )
        if (BigDecimalUtil.compareWithZero(maxMinus) < 0) {
            return "0"
        }
        val middle = BigDecimalUtil.mulNoScale(maxMinus, progress.toString())
        val currentProgressFee: String = BigDecimalUtil.addNoScale(gas?.fee_base_min, middle)
        LogUtil.d("XTZTransferActivity", "baseFee= $currentProgressFee")
        val baseFee =
            if (BigDecimalUtil.compareWithZero(currentProgressFee) > 0) currentProgressFee else "0"
        LogUtil.d("XTZTransferActivity", "final baseFee = $baseFee")
        return baseFee
    }

    /**
     * Sums the trade, reveal and activation fees in coin units and converts the sum to a formatted
     * decimal. For example, 1809 + 1809 + 0 = 3618 becomes 0.003618 with decimals 6. Returns "0"
     * until gas and the cached account are loaded.
     */
    override fun getFeeAmount(): String {
        if (gas == null || revealAccount == null) {
            return "0"
        }
        val config = coinConfigInfo ?: return "0"
        val decimal = config.decimals
        val tradeFee = getTradeFee().also {
            LogUtil.d("XTZTransferActivity", "tradeFee = $it")
        }
        val revealFee = getRevealFee().also {
            LogUtil.d("XTZTransferActivity", "revealFee = $it")
        }
        val activeAccountFee = getActiveAccountFee().also {
            LogUtil.d("XTZTransferActivity", "activeAccountFee = $it")
        }
        val feeCoin = BigDecimalUtil.add(decimal, tradeFee, revealFee, activeAccountFee)
        LogUtil.d("XTZTransferActivity", "fee coin = $feeCoin")
        val feeDecimal = BigDecimalUtil.parseCoin2Decimal(feeCoin, decimal)
        return BigDecimalUtil.formatCoinAmount(feeDecimal, decimal).also {
            LogUtil.d("XTZTransferActivity", "fee decimal = $it")
        }
    }

    /**
     * An unknown receiver account defaults to active and an unknown cached account to unrevealed,
     * so before loading only the reveal notice can appear. An active, revealed pair gives null;
     * when both fees apply, the activation line comes first and the two lines are joined by a
     * newline.
     */
    private fun getFeeHint(): String? {
        val chainType = tokenItem?.type ?: ""
        val active = activeAccount?.active ?: true
        val reveal = revealAccount?.reveal ?: false
        val config = coinConfigInfo
            ?: return null
        val decimal = config.decimals
        val activeFee = BigDecimalUtil.parseCoin2Decimal(getActiveAccountFee(), decimal)
        val revealFee = BigDecimalUtil.parseCoin2Decimal(getRevealFee(), decimal)
        return if (active && reveal) {
            null
        } else if (active && !reveal) {
            getString(
                R.string.reveal_account_send_once_with_chain_type,
                revealFee, chainType
            )
        } else if (!active && reveal) {
            getString(
                R.string.activating_account_send_once_with_chain_type,
                activeFee, chainType
            )
        } else {
            getString(
                R.string.activating_account_send_once_with_chain_type,
                activeFee, chainType
            ) +
                    "\n" +
                    getString(
                        R.string.reveal_account_send_once_with_chain_type,
                        revealFee, chainType
                    )
        }
    }

    /**
     * Looks up the receiver account. activeAccount is cleared first so that Next stays disabled
     * while the lookup runs.
     */
    private fun loadAccount(address: String?) {
        showProgressDialog(false)
        activeAccount = null
        val url = TokenUrlBuilder.getAccountUrl(tokenItem, address)
        ServiceLocator.createService(CardanoApi::class.java)
            .getXtzAccount(url)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<XTZAccount>>(this) {
                override fun onSuccess(data: HttpResult<XTZAccount>?) {
                    dismissProgressDialog()
                    // A response for an address that is no longer the receiver is dropped, so a
                    // slow earlier lookup cannot overwrite the current account.
                    if (data == null || address != receiverAddress) return
                    if (data.code == 0) {
                        activeAccount = data.data
                        val fee = getFeeAmount()
                        updateFeeView(fee)
                        setNotice(getFeeHint())
                        // isTransferReady is checked here, because the lookup may carry no account.
                        nextButton?.isEnabled = isFeeSufficient(fee) && isTransferReady()
                    } else {
                        ToastUtil.show(data.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    companion object
}
