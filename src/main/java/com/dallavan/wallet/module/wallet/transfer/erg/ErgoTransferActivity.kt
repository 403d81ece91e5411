/*
 * An ERG transfer screen. getNetData clears its cached state and reloads four things in parallel:
 * the balance, the chain arguments, the UTXOs and the address detail. It turns each UTXO into an
 * Ergo box paired with a derivation path, and it shows the content only after all four have
 * arrived. As the amount is typed, calculateAmountForFee and isFeeSufficient keep balance minus
 * amount minus fee either exactly zero or at least minAmount, and they enable the next button to
 * match. sendTransaction derives a change address, fetches fresh chain arguments, signs locally
 * over the cached boxes and paths, and hands the encoded result to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.erg

import android.text.TextUtils
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ergo.ErgoChainArgs
import com.dallavan.wallet.model.response.ergo.ErgoUtxo
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.AddressDetailData
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import java.util.Random
import wallet.core.jni.CoinType
import wallet.core.jni.proto.Ergo

/**
 * ERG 转账：以 UTXO（ErgoBox）在本地签名后广播。
 */
class ErgoTransferActivity : BaseTransferActivity() {

    private var utxoList: List<ErgoUtxo>? = null
    private var chainArgs: ErgoChainArgs? = null
    private var coinBalance: CoinBalance? = null
    private var addressDetail: AddressDetailData? = null
    /**
     * Parallel to derivationPaths: the box at each position and the path at the same position come
     * from the same UTXO, and buildErgoBoxes rebuilds both lists together.
     */
    private val ergoBoxes: MutableList<Ergo.ErgoBox> = mutableListOf()
    private val derivationPaths: MutableList<String> = mutableListOf()
    /**
     * Serves two purposes: it is the smallest amount that can be sent and the smallest non-zero
     * leftover allowed. It is kept as a decimal string for the BigDecimalUtil comparisons.
     */
    private val minAmount = "0.001"

    private fun buildErgoBoxes(utxoList: List<ErgoUtxo>?) {
        // Both lists are cleared before refilling so a reload neither duplicates entries nor lets
        // the lists drift out of step. A null list leaves both empty.
        ergoBoxes.clear()
        derivationPaths.clear()
        utxoList?.forEach { utxo ->
            ergoBoxes.add(
                Ergo.ErgoBox.newBuilder()
                    .setBoxId(utxo.boxId)
                    .setValue(utxo.value)
                    .build()
            )
            derivationPaths.add(
                DerivationPath.derivationPath(CoinType.ERGO, utxo.address_type, utxo.address_index)
            )
        }
    }

    // 找零索引在 -1..49 内顺延一位，否则随机取 0..49
    private fun getChangeIndex(): Int {
        // Worked values: change_index 3 gives 4, -1 gives 0 and 49 gives 50. An index of 50 or -2
        // gives a random value from 0 to 49. A result of -1 means no address detail is loaded, and
        // getChangeAddress turns that into an empty address.
        return try {
            val details = addressDetail ?: return -1
            val index = details.change_index
            if (index in -1..49) {
                index + 1
            } else {
                Random().nextInt(50)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        // An empty change address stops the send before any progress dialog or network call.
        val changeAddress = getChangeAddress()
        if (TextUtils.isEmpty(changeAddress)) {
            ToastUtil.show("Change address invalid")
            return
        }

        showProgressDialog(false)
        // The chain arguments are requested again, and the creation height, fee and fee address
        // for signing come from this fresh response, not from the cached chainArgs.
        ServiceLocator.createService(CardanoApi::class.java)
            .getErgoChainArgs()
            .flatMap {
                if (it.code == 0) {
                    val data = it.data
                    val creationHeight: Int = data.creationHeight
                    val defaultFee = data.defaultFee
                    val feeAddress = data.feeAddress
                    // With no coin config, 9 decimals are used for scaling the entered amount into
                    // the Long that signing takes.
                    val formatDecimals = getCoinConfigInfo()?.decimals ?: 9
                    val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, formatDecimals).toLong()
                    SignUtil.sign4ERG("ERG", pwd, toAddress, amount, creationHeight, defaultFee, feeAddress, changeAddress, ergoBoxes, derivationPaths)
                } else {
                    // A non-zero response code becomes an error, so onError below dismisses the
                    // dialog and shows the message.
                    Observable.error<Ergo.SigningOutput>(Throwable(it.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Ergo.SigningOutput>(this) {
                override fun onSuccess(signingOutput: Ergo.SigningOutput) {
                    val encoded = signingOutput.encode
                    AppLogger.log(this, "ErgoTransferActivity", "encoded= $encoded")
                    // On success the dialog is not dismissed here; control passes to
                    // broadcastTransaction with the encoded transaction.
                    broadcastTransaction(encoded, "", toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * The maximum is the balance minus the fee, formatted to the coin's decimals and floored at
     * zero. For example, a balance of 1 with a fee of 0.01 gives 0.99, and a balance of 0.005
     * gives 0.
     */
    override fun calculateMaxAmount() {
        LogUtil.d("ErgoTransferActivity", "transferAll")
        // Until a balance has been loaded, the input, fee view and button are left untouched.
        if (coinBalance == null) {
            return
        }
        val decimals = getCoinConfigInfo()?.decimals ?: 9
        val feeAmount = getFeeAmount()
        val balance = coinBalance?.balance ?: "0"
        var amount = BigDecimalUtil.sub(balance, feeAmount, decimals)
        amount = BigDecimalUtil.formatCoinAmount(amount, decimals)
        if (BigDecimalUtil.compareWithZero(amount) < 0) {
            amount = "0"
        }
        setInputAmount(amount)
        updateFeeView(feeAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))
        getNextButton()?.let {
            it.isEnabled = isFeeSufficient(feeAmount) && isAddressValid()
        }
    }

    override fun hasSufficientBalance(): Boolean {
        return isFeeSufficient(getFeeAmount())
    }

    override fun isFeeSufficient(fee: String): Boolean {
        if (coinBalance == null) return false
        val decimals = getCoinConfigInfo()?.decimals ?: 9
        val inputAmount = getAmountInput()?.text?.toString() ?: "0"
        val balance = coinBalance?.balance ?: "0"
        // Remaining equals balance minus input minus fee. With a balance of 1 and a fee of 0.01,
        // an input of 0.99 leaves 0 and passes, 0.985 leaves 0.005 and passes, and 0.9895 leaves
        // 0.0005 and fails because it is non-zero but below minAmount.
        val remaining = BigDecimalUtil.sub(decimals, balance, inputAmount, fee)
        val remainZero = BigDecimalUtil.compareWithZero(remaining) == 0
        val remainZeroOrMin = remainZero || BigDecimalUtil.compare(remaining, minAmount) >= 0
        return if (BigDecimalUtil.compareWithZero(inputAmount) > 0
            && BigDecimalUtil.compareWithZero(balance) > 0
            && remainZeroOrMin) {
            true
        } else {
            false
        }
    }

    /**
     * Left empty because the fee here comes from chainArgs or a fixed fallback and does not change
     * with the amount.
     */
    override fun calculateFeeForAmount(inputAmount: String) {

    }

    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d("ErgoTransferActivity", "onInputAmountChanged")
        val amountSufficient: Boolean
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        // The parameter is used only for this positivity check; the balance check below reads the
        // input field's current text instead.
        if (BigDecimalUtil.compareWithZero(inputAmount) <= 0) {
            updateAmountError(null)
            getNextButton()?.isEnabled = false
            return
        }
        val decimals = getCoinConfigInfo()?.decimals ?: 9
        val amount = getAmountInput()?.text?.toString() ?: "0"
        val balance = coinBalance?.balance ?: "0"
        val remaining = BigDecimalUtil.sub(decimals, balance, amount, feeAmount)
        // The first matching case wins. With a balance of 1 and a fee of 0.01: 1.5 gives the
        // insufficient-balance error, 0.0005 gives the minimum-send error, 0.9895 gives the
        // leftover error, and 0.99 reaches the else branch.
        when {
            BigDecimalUtil.compareWithZero(remaining) < 0 -> {
                updateAmountError(getString(R.string.insufficient_balance))
                amountSufficient = false
                getNextButton()?.isEnabled = amountSufficient
            }
            BigDecimalUtil.compare(amount, minAmount) < 0 -> {
                updateAmountError(getString(R.string.erg_transfer_min_limit, minAmount, "ERG"))
                amountSufficient = false
                getNextButton()?.isEnabled = amountSufficient
            }
            // 剩余金额不为零时不得低于最小金额
            BigDecimalUtil.compareWithZero(remaining) > 0 && BigDecimalUtil.compare(remaining, minAmount) < 0 -> {
                updateAmountError(getString(R.string.erg_transfer_remaining_limit, minAmount, "ERG"))
                amountSufficient = false
                getNextButton()?.isEnabled = amountSufficient
            }
            else -> {
                updateAmountError(null)
                // Even when no amount error applies, the button is enabled only if the fee check
                // passes again and the address is valid.
                amountSufficient = when {
                    isFeeSufficient(feeAmount) && isAddressValid() -> true
                    else -> false
                }
                getNextButton()?.isEnabled = amountSufficient
            }
        }
    }

    override fun getCoinDecimals(): Int {
        return getCoinConfigInfo()?.decimals ?: 9
    }

    /**
     * Mnemonic wallets derive a change address from the change index. Other key types reuse the
     * coin's receipt address. An empty string is returned when the address detail is missing or
     * the index is -1.
     */
    fun getChangeAddress(): String {
        if (addressDetail == null) {
            return ""
        }
        return if (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isMnemonicSingle()) {
            val changeIndex = getChangeIndex()
            if (changeIndex == -1) {
                return ""
            }
            val changePath = DerivationPath.derivationChangePath(CoinUtil.getCoinTypeByName("ERG"), changeIndex)
            StoredKeyUtil.derivationAddress("ERG", changePath)
        } else {
            StoredKeyUtil.getReceiptAddressByCoin("ERG")
        }
    }

    override fun getFeeAmount(): String {
        // Falls back to 0.01 until chain arguments load. Each reload clears chainArgs, so this
        // fallback applies again until fresh values arrive.
        return chainArgs?.defaultFeeShow ?: "0.01"
    }

    override fun getFeeMode(): Int = 0

    override fun getNetData(callback: () -> Unit) {
        // Clearing the balance keeps the max-amount and fee checks returning early or false until
        // a fresh balance arrives. The other three are cleared too, so a reload waits for fresh
        // values of each and the callback runs once.
        coinBalance = null
        chainArgs = null
        utxoList = null
        addressDetail = null
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val coin = "ERG".lowercase()
        val coinBalanceObservable = chainApi.getBalance(coin)
        val addressDetailObservable = chainApi.getAddressDetail(coin)
        // merge delivers each response separately as it completes, so onSuccess sorts them by the
        // type of their data.
        Observable.merge(
            coinBalanceObservable, chainApi.getErgoChainArgs(), chainApi.getErgoUtxos(), addressDetailObservable
        ).compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<out Any>>(this) {
            override fun onSuccess(t: HttpResult<out Any>?) {
                if (t == null) {
                    showError()
                    return
                }
                // A non-zero code on any one response puts the whole screen into the error state,
                // even if the others succeed.
                if (t.code == 0) {
                    try {
                        val data = t.data
                        if (data == null) {
                            showError()
                            return
                        }
                        if (data is CoinBalance) {
                            coinBalance = data
                            setTransferBalance(data.balance)
                        }
                        if (data is ErgoChainArgs) {
                            chainArgs = data
                            updateFeeView(getFeeAmount())
                        }
                        // Among the four responses, only the UTXO one is matched by a list check,
                        // so the unchecked cast assumes its elements are ErgoUtxo.
                        if (data is MutableList<*>) {
                            @Suppress("UNCHECKED_CAST")
                            utxoList = data as MutableList<ErgoUtxo>
                            buildErgoBoxes(utxoList)
                        }
                        if (data is AddressDetailData) {
                            addressDetail = data
                        }
                        // Whichever response arrives last completes the set and triggers the
                        // callback and showContent.
                        if (coinBalance != null && chainArgs != null && utxoList != null && addressDetail != null) {
                            callback()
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

            // A failing request shows its message both as a toast and in the error view.
            override fun onError(responseThrowable: ApiException?) {
                ToastUtil.show(responseThrowable?.message)
                showError(responseThrowable?.message)
            }
        })
    }

    companion object
}
