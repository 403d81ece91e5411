/*
 * Runs a Kaspa send screen. It loads the balance, UTXOs, address detail and fee rate in parallel.
 * It turns the UTXOs into wallet-core unspent outputs, each with a matching derivation path, and
 * estimates fees by planning a transaction through SignUtil. Each amount change goes through
 * calculateAmountForFee, which plans the transaction again and enables the next button only when
 * amount, fee and balance fit. sendTransaction signs with the same outputs and paths, then hands
 * the hex to broadcasting. Fee estimates stay "0" until getNetData has filled the unspent outputs.
 */
package com.dallavan.wallet.module.wallet.transfer.kaspa

import android.text.TextUtils
import com.google.protobuf.ByteString
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.kaspa.KaspaFee
import com.dallavan.wallet.model.response.kaspa.KaspaUtxo
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.AddressDetailData
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import java.util.Locale
import wallet.core.jni.CoinType
import wallet.core.jni.proto.Kaspa

class KaspaTransferActivity : BaseTransferActivity() {

    companion object {
        /**
         * Fallback used by getCoinDecimals when coinConfigInfo or its decimals is null.
         */
        private const val DEFAULT_DECIMALS = 8
    }

    private var utxoList: List<KaspaUtxo>? = null
    private var coinBalance: CoinBalance? = null
    private var addressDetail: AddressDetailData? = null
    /**
     * -1 means the fee rate has not loaded yet; getNetData's readiness check waits for any other
     * value.
     */
    private var feePerKb: Long = -1
    /**
     * Kept index-aligned with derivationPaths: entry i of each list describes the same UTXO, and
     * both lists go together to sign4KAS.
     */
    private val unspentOutputs: MutableList<Kaspa.BitcoinUnspentOutput> = ArrayList()
    private val derivationPaths: MutableList<String> = ArrayList()
    /**
     * Resolved once at construction and passed to both plan4KAS and sign4KAS next to the receiver;
     * getEstimatedFee yields "0" when it is empty.
     */
    private val receiptAddress: String = StoredKeyUtil.getReceiptAddressByCoin("KAS")

    /**
     * Rebuilds both lists from scratch on every call, so the same UTXOs sent again are not
     * doubled; a null list leaves both lists empty.
     */
    private fun buildUnspentOutputs(utxoList: List<KaspaUtxo>?) {
        unspentOutputs.clear()
        derivationPaths.clear()
        utxoList?.forEach { utxo ->
            val u = Kaspa.BitcoinUnspentOutput
                .newBuilder()
                .setTransactionHash(ByteString.fromHex(utxo.tx_id))
                .setOutputIndex(utxo.index.toInt())
                .setOutputScript(ByteString.fromHex(utxo.script_hex))
                .setAmount(BigDecimalUtil.parseDecimal2Sato(utxo.value))
                .setAddress(utxo.address)
                .build()
            unspentOutputs.add(u)

            val derivationPath = DerivationPath.derivationPath(
                CoinType.KASPA, utxo.address_type, utxo.address_index
            )
            derivationPaths.add(derivationPath)
        }
    }

    /**
     * Left empty here, because for this coin the fee is derived from the amount in
     * calculateAmountForFee.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        // do nothing
    }

    /**
     * The checks run in order and the first failure disables the next button. They are a
     * non-positive amount, an amount below the fee, a negative balance minus amount minus fee, and
     * a zero fee while a receiver is set. A zero fee in that last case means getEstimatedFee could
     * not produce a plan.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d("KaspaTransferActivity", "onInputAmountChanged")
        val feeAmount = getEstimatedFee(inputAmount)
        updateFeeView(feeAmount)
        if (BigDecimalUtil.compareWithZero(inputAmount) <= 0) {
            updateAmountError(null)
            nextButton?.isEnabled = false
            return
        }
        if (BigDecimalUtil.compare(inputAmount, feeAmount) < 0) {
            updateAmountError(
                getString(
                    R.string.error_balance_too_low,
                    feeAmount,
                    "KAS",
                )
            )
            nextButton?.isEnabled = false
            return
        }
        // With balance 1, input 0.9 and fee 0.0001 at 8 decimals, this gives 0.0999, which passes.
        // Any negative result means the amount plus the fee exceeds the balance.
        val fee = BigDecimalUtil.sub(getCoinDecimals(), coinBalance?.balance ?: "0", inputAmount, feeAmount)
        if (BigDecimalUtil.compareWithZero(fee) < 0) {
            updateAmountError(getString(R.string.error_balance_insufficient))
            nextButton?.isEnabled = false
            return
        }
        if (BigDecimalUtil.compareWithZero(feeAmount) == 0 && !TextUtil.isEmpty(receiverAddress)) {
            updateAmountError(getString(R.string.error_balance_insufficient))
            nextButton?.isEnabled = false
            return
        }
        updateAmountError(null)
        // Both checks must hold, so an invalid address keeps the button off even after all the
        // balance checks pass.
        nextButton?.isEnabled = isFeeSufficient(feeAmount) && isAddressValid()
    }

    /**
     * Returns "0" when any input is missing or the plan fails, so callers cannot tell "no fee yet"
     * apart from "planning failed". Otherwise it converts the planned fee back to a decimal
     * string; at 8 decimals, "1.5" becomes 150000000 base units, and a plan fee of 2000 returns
     * "0.00002".
     */
    private fun getEstimatedFee(amount: String): String {
        val toAddress = receiverAddress
        if (TextUtil.isEmpty(toAddress)) {
            return "0"
        }
        if (TextUtil.isEmpty(amount)) {
            return "0"
        }
        if (!CheckDataUtil.hasData(unspentOutputs)) {
            return "0"
        }
        if (TextUtils.isEmpty(receiptAddress)) {
            return "0"
        }

        val decimals = getCoinDecimals()
        val amountInSato = BigDecimalUtil.parseDecimal2Coin(amount, decimals).toLong()
        // Amounts that round below one base unit stop here without calling the planner.
        if (amountInSato == 0L) {
            return "0"
        }
        val plan = SignUtil.plan4KAS(
            toAddress, receiptAddress, amountInSato, feePerKb, unspentOutputs
        )
        if (plan == null) {
            return "0"
        }
        // A nonzero error number or a zero fee is treated as no usable plan.
        if (plan.transfer.error.number != 0 || plan.transfer.fee == 0L) {
            return "0"
        }
        return BigDecimalUtil.parseCoin2Decimal(plan.transfer.fee.toString(), decimals)
    }

    /**
     * Reads the amount from the input field rather than a parameter, so the result follows
     * whatever the user has typed.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        if (coinBalance == null) {
            return false
        }
        if (TextUtil.isEmpty(fee)) {
            return false
        }
        val decimals = getCoinDecimals()
        val amount = amountInput?.text?.toString() ?: "0"
        val balance = coinBalance?.balance ?: "0"
        val balanceLeft = BigDecimalUtil.sub(decimals, balance, amount, fee)
        return (BigDecimalUtil.compareWithZero(amount) > 0)
                && (BigDecimalUtil.compareWithZero(balance) > 0)
                && (BigDecimalUtil.compareWithZero(balanceLeft) >= 0)
    }

    /**
     * The fee is estimated for spending the whole balance, then subtracted from it. For example, a
     * balance of 10 with a fee of 0.0002 gives 9.9998. A negative difference is clamped to 0
     * before the form is filled in and checked again.
     */
    override fun calculateMaxAmount() {
        LogUtil.d("KaspaTransferActivity", "transferAll")
        val amount = coinBalance?.balance ?: "0"
        val fee = getEstimatedFee(amount)

        val decimals = getCoinDecimals()
        var maxAmount = BigDecimalUtil.sub(amount, fee, decimals)
        maxAmount = BigDecimalUtil.formatCoinAmount(maxAmount, decimals)
        if (BigDecimalUtil.compareWithZero(maxAmount) < 0) {
            maxAmount = "0"
        }
        setInputAmount(maxAmount)
        calculateAmountForFee(maxAmount)
    }

    override fun sendTransaction(pwd: String, address: String, amount: String, feeAmount: String) {
        val tokenType = tokenItem?.type
        showProgressDialog(false)
        val amountSato = BigDecimalUtil.parseDecimal2Sato(amount)
        // The fee is converted with the coin's decimals, while the amount above uses
        // parseDecimal2Sato without a decimals argument.
        val feeSato = BigDecimalUtil.parseDecimal2Coin(feeAmount, getCoinDecimals()).toLong()
        // Runs on the io scheduler, delivers results on the main thread, and is dropped when the
        // activity is destroyed.
        SignUtil.sign4KAS(
            tokenType, pwd, receiptAddress, amountSato, address, feeSato, feePerKb, unspentOutputs, derivationPaths
        )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<String>(this) {
                override fun onSuccess(encodedHex: String) {
                    AppLogger.log(this, "KaspaTransferActivity", "onSuccess, encodedHex: $encodedHex ")
                    // Broadcasting takes over the flow from here, so the progress dialog is
                    // dismissed only on the error path below.
                    broadcastTransaction(encodedHex, "", address, amount, feeAmount)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                    ToastUtil.show(e.message)
                }
            })
    }

    override fun getNetData(callback: () -> Unit) {
        val coin = "KAS".lowercase(Locale.ROOT)

        val apiService = ServiceLocator.createService(CardanoApi::class.java)
        // merge delivers each response as it arrives, in any order, so onSuccess tells them apart
        // by the data's runtime type.
        val flowable = Observable.merge(
            apiService.getBalance(coin),
            apiService.getKaspaUtxos(),
            apiService.getAddressDetail(coin),
            apiService.getKaspaFee(),
        )
        flowable.compose<HttpResult<*>>(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) {
                        showError()
                        return
                    }
                    if (t.code == 0) {
                        try {
                            val data = t.data ?: run {
                                showError()
                                return
                            }
                            if (data is CoinBalance) {
                                coinBalance = data
                                setTransferBalance(data.balance)
                            }
                            if (data is KaspaFee) {
                                // Only the "economy" level is used; if several entries carry that
                                // level, the last one wins. If none does, feePerKb stays -1 and
                                // the content is never shown.
                                data.fees.forEach { fee ->
                                    if (fee.level == "economy") {
                                        feePerKb = fee.fee_per_kb.toLong()
                                    }
                                }
                            }
                            // Any list result is taken to be the UTXO list and cast without
                            // checking its elements.
                            if (data is MutableList<*>) {
                                @Suppress("UNCHECKED_CAST")
                                utxoList = data as List<KaspaUtxo>?
                                buildUnspentOutputs(utxoList)
                            }
                            if (data is AddressDetailData) {
                                addressDetail = data
                            }

                            // feePerKb 需要一个合理的值
                            if (coinBalance != null && feePerKb != -1L && utxoList != null && addressDetail != null) {
                                // Runs on each response once all four values are present,
                                // refreshing the fee display and then revealing the screen.
                                updateFeeView(getFeeAmount())
                                callback.invoke()
                                showContent()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showError(e.message)
                            ToastUtil.show(e.message)
                        }
                    } else {
                        showError(t.message)
                        ToastUtil.show(t.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    ToastUtil.show(e?.message)
                    showError(e?.message)
                }
            })
    }

    override fun getFeeMode(): Int {
        return 0
    }

    override fun getFeeAmount(): String {
        // A null input field yields "0" without any planning.
        val amount = amountInput?.text?.toString() ?: return "0"
        return getEstimatedFee(amount)
    }

    override fun getCoinDecimals(): Int {
        // Uses the configured decimals when present; otherwise it falls back to DEFAULT_DECIMALS.
        return coinConfigInfo?.decimals ?: DEFAULT_DECIMALS
    }

    /**
     * Plans the transaction again from the current input on every call, so the answer reflects the
     * latest amount and UTXO state.
     */
    override fun hasSufficientBalance(): Boolean {
        val feeAmount = getFeeAmount()
        return isFeeSufficient(feeAmount)
    }
}
