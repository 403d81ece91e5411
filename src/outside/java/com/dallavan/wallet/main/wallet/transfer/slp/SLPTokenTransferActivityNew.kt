/*
 * Loads BCH and SLP token balances, UTXOs and fee bounds in one zipped request, then builds and
 * signs an SLP token transfer. `loadData` resets cached state and zips five API calls through
 * `SlpDataCombiner`. On success it stores `transferData` and calls `applyTransferData`, which
 * turns both UTXO lists into `Bitcoin.UnspentTransaction` inputs with matching derivation paths
 * and refreshes balances and the fee. `calcFee` and `sendTransaction` read those cached inputs and
 * a fee rate taken from the seek bar. `transferData` must therefore be set before any fee or send
 * call gives a non-zero result.
 */
package com.dallavan.wallet.main.wallet.transfer.slp

import com.google.protobuf.ByteString
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.common.BaseSigningObserver
import com.dallavan.wallet.common.BigDecimalUtil
import com.dallavan.wallet.common.CollectionUtil
import com.dallavan.wallet.common.ToastUtil
import com.dallavan.wallet.common.log.AppLogger
import com.dallavan.wallet.common.crypto.DerivationPathUtil
import com.dallavan.wallet.common.crypto.HexUtil
import com.dallavan.wallet.common.crypto.TransactionBuilder
import com.dallavan.wallet.main.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.mode.response.token.slp.SLPTokenBalance
import com.dallavan.wallet.mode.response.token.slp.SlpTransferDataNew
import com.dallavan.wallet.mode.response.transfer.BitcoinFeesData
import com.dallavan.wallet.mode.response.transfer.CoinBalance
import com.dallavan.wallet.mode.response.wallet.UTXOItem
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.Locale
import wallet.core.jni.proto.Bitcoin

class SLPTokenTransferActivityNew : BaseTokenTransferActivity() {
    /**
     * Null until a load succeeds with every part present; fee, decimal and balance getters fall
     * back to zero or false while it is null.
     */
    private var transferData: SlpTransferDataNew? = null
    /**
     * Index i of each unspent list pairs with index i of the derivation-path list of the same
     * coin, because both are appended in the same loop iteration.
     */
    private var bchUnspents: MutableList<Bitcoin.UnspentTransaction>? = null
    /**
     * Sum of BCH input amounts in satoshis; it is reset on each reload.
     */
    private var bchTotal: Long = 0
    private var bchDerivationPaths: MutableList<String>? = null
    private var slpUnspents: MutableList<Bitcoin.UnspentTransaction>? = null
    /**
     * Sum of SLP input token amounts in the token's smallest unit, scaled by `getSlpDecimal()`.
     */
    private var slpTotal: Long = 0
    private var slpDerivationPaths: MutableList<String>? = null


    /**
     * Both UTXO lists must be non-null, which `onSuccess` checks first. UTXOs are collected before
     * `calcFee` because the fee comes from a transaction plan built over `slpUnspents` and
     * `bchUnspents`.
     */
    private fun applyTransferData(stdn: SlpTransferDataNew) {
        collectUtxos("BCH", stdn.bchUtxos!!)
        collectUtxos("SLP", stdn.slpUtxos!!)

        AppLogger.log(TAG, "onSuccess->bch Balance")
        // A missing balance shows as "0" instead of failing.
        val balance = stdn.bchBalance?.balance ?: "0"
        setBchBalance(balance)

        AppLogger.log(TAG, "onSuccess->SLP Token Balance")
        val tokenBalance = stdn.slpTokenBalance?.balance ?: "0"
        setTokenBalance(tokenBalance)

        val fee = calcFee()
        setFee(fee)
        setFeeText(calcTotal(fee))
    }


    /**
     * Builds signing inputs for either "BCH" or "SLP"; any other coin type is ignored. An empty
     * list leaves the previous inputs and totals untouched, so `loadData` clears them beforehand.
     * Null items are skipped, and paths stay aligned with inputs.
     */
    private fun collectUtxos(coinType: String, utxos: List<UTXOItem>) {
        if (CollectionUtil.isNotEmpty(utxos)) {
            if (coinType == "BCH") {
                // The list is cleared, not replaced, so a reload never appends to inputs from an
                // earlier load.
                bchTotal = 0
                if (bchUnspents == null) {
                    bchUnspents = ArrayList()
                } else {
                    bchUnspents!!.clear()
                }
                if (bchDerivationPaths == null) {
                    bchDerivationPaths = ArrayList()
                } else {
                    bchDerivationPaths!!.clear()
                }
                for (i in utxos.indices) {
                    val item = utxos[i]
                    if (item != null) {
                        val tx_id = item.tx_id
                        val index = item.index
                        // BCH input amounts are converted to satoshis through
                        // `BigDecimalUtil.toSatoshi`, unlike the SLP branch, which scales by 10^8
                        // itself.
                        val value = BigDecimalUtil.toSatoshi(item.value)
                        bchTotal += value
                        val scriptHex = item.script_hex
                        // Transaction ids are shown as hex in reversed byte order, so the bytes
                        // are reversed back to get the outpoint hash.
                        val outPoint = Bitcoin.OutPoint.newBuilder()
                            .setHash(ByteString.copyFrom(HexUtil.reverse(HexUtil.hexToBytes(tx_id))))
                            .setIndex(index)
                            .setSequence(Int.MAX_VALUE)
                            .build()
                        val unspentTransaction = Bitcoin.UnspentTransaction.newBuilder()
                            .setAmount(value)
                            .setOutPoint(outPoint)
                            .setScript(ByteString.copyFrom(HexUtil.hexToBytes(scriptHex)))
                            .build()
                        if (bchUnspents != null) {
                            bchUnspents!!.add(unspentTransaction)
                        }
                        val addressType = item.address_type
                        val addressIndex = item.address_index
                        // The path comes from coin type, address type and address index, so the
                        // signer can derive the key for this input.
                        val derivationPath = DerivationPathUtil.build(
                            CoinTypeUtils.getCoinType(coinType), addressType, addressIndex
                        )
                        if (bchDerivationPaths != null) {
                            bchDerivationPaths!!.add(derivationPath)
                        }
                    }
                }
            } else if (coinType == "SLP") {
                slpTotal = 0
                if (slpUnspents == null) {
                    slpUnspents = ArrayList()
                } else {
                    slpUnspents!!.clear()
                }
                if (slpDerivationPaths == null) {
                    slpDerivationPaths = ArrayList()
                } else {
                    slpDerivationPaths!!.clear()
                }
                for (i in utxos.indices) {
                    val item = utxos[i]
                    if (item != null) {
                        val tx_id = item.tx_id
                        val index = item.index
                        // Each SLP UTXO also carries BCH value, scaled by 10^8 and rounded to a
                        // whole number. For example, 0.00000546 becomes 546.
                        val bchAmount = BigDecimalUtil.setScale(
                            BigDecimalUtil.multiply(
                                item.value,
                                BigDecimalUtil.pow("10", 8).toPlainString()
                            ), 0
                        ).toLong()
                        val decimal = getSlpDecimal()
                        // The token amount uses the token's own decimals. For example, slp_value
                        // "1.5" with decimal 2 gives 150.
                        val slpAmount = BigDecimalUtil.setScale(
                            BigDecimalUtil.multiply(
                                item.slp_value,
                                BigDecimalUtil.pow("10", decimal).toPlainString()
                            ), 0
                        ).toLong()
                        slpTotal += slpAmount
                        val scriptHex = item.script_hex
                        val outPoint = Bitcoin.OutPoint.newBuilder()
                            .setHash(ByteString.copyFrom(HexUtil.reverse(HexUtil.hexToBytes(tx_id))))
                            .setIndex(index)
                            .setSequence(Int.MAX_VALUE)
                            .build()
                        val unspentTransaction = Bitcoin.UnspentTransaction.newBuilder()
                            .setAmount(bchAmount)
                            .setSlpAmount(slpAmount)
                            .setOutPoint(outPoint)
                            .setScript(ByteString.copyFrom(HexUtil.hexToBytes(scriptHex)))
                            .build()
                        if (slpUnspents != null) {
                            slpUnspents!!.add(unspentTransaction)
                        }
                        val addressType = item.address_type
                        val addressIndex = item.address_index
                        val derivationPath = DerivationPathUtil.build(
                            CoinTypeUtils.getCoinType(coinType), addressType, addressIndex
                        )
                        if (slpDerivationPaths != null) {
                            slpDerivationPaths!!.add(derivationPath)
                        }
                    }
                }
            }
        }
    }


    /**
     * Interpolates between the min and max fee by the seek bar position, then divides by 1000
     * rounding half up. For example, min 1000, max 5000 and progress 50 give 3000, then 3. A
     * non-positive result becomes 1. It returns 0 when data or fees are missing, or when max is
     * below min.
     */
    private fun calcFeePerByte(): Long {
        val stdn = transferData ?: return 0
        val feesData = stdn.feesData ?: return 0
        // The seek bar value is treated as a percentage, so 0–100 maps to 0.0–1.0. A missing seek
        // bar counts as 0, which gives the minimum fee.
        val progress = (stallSeekBar()?.progressInt?.toDouble() ?: 0.0) / 100
        AppLogger.log(TAG, "mStallSeekBar.progressInt()=$progress")
        val maxFeePerByte = feesData.max_fee
        val minFeePerByte = feesData.min_fee
        val diffFeePerByte = BigDecimalUtil.subtract(
            maxFeePerByte, minFeePerByte
        )
        return if (BigDecimalUtil.signum(diffFeePerByte) < 0) {
            0
        } else {
            val feePerByte = BigDecimalUtil.add(
                minFeePerByte,
                BigDecimalUtil.mul(diffFeePerByte, progress.toString())
            )
            AppLogger.log(TAG, "feePerKb= $feePerByte")
            val feePerByteDecimal =
                BigDecimalUtil.divide(feePerByte, "1000.0", 0, BigDecimal.ROUND_HALF_UP)
            val feePerByteInt = if (BigDecimalUtil.signum(feePerByteDecimal) > 0) {
                feePerByteDecimal
            } else {
                "1"
            }
            AppLogger.log(TAG, "feePerByte= $feePerByteInt")
            feePerByteInt.toLong()
        }
    }

    /**
     * Returns null for an empty or non-positive amount. Otherwise the amount is capped at the
     * token balance and scaled to base units, so a fee can be estimated even when the entry is too
     * large.
     */
    private fun buildTransactionPlan(feePerByte: String): Bitcoin.TransactionPlan? {
        val amountStr = amountEdit()?.text.toString()
        if (BigDecimalUtil.signum(amountStr) <= 0) {
            return null
        }
        val balanceStr = transferData?.slpTokenBalance?.balance ?: "0"
        // For example, balance "10" with entry "12" uses "10"; with decimal 2 that gives 1000 base
        // units.
        val realAmount = if (BigDecimalUtil.compare(amountStr, balanceStr) > 0) {
            balanceStr
        } else {
            amountStr
        }
        val amountInt = BigDecimalUtil.setScale(
            BigDecimalUtil.multiply(
                realAmount,
                BigDecimalUtil.pow("10", getSlpDecimal()).toPlainString()
            ), 0
        )
        val item = tokenItem()
        // An empty address is passed when no token item is present.
        val toAddress = item?.address ?: ""
        return TransactionBuilder.buildPlan(
            toAddress,
            amountInt,
            feePerByte.toLong(),
            slpUnspents,
            bchUnspents
        )
    }

    /**
     * Returns a decimal string. It is "0" when the fee rate is zero (data not loaded or max below
     * min) or when no plan can be built.
     */
    override fun calcFee(): String {
        val feePerByte = calcFeePerByte()
        if (BigDecimalUtil.signum(feePerByte.toString()) <= 0) {
            return "0"
        }
        val plan = buildTransactionPlan(feePerByte.toString())
        if (plan != null) {
            val fee = plan.fee
            // The plan's fee is an integer, converted back to a decimal string for display and
            // comparison.
            val feeDecimal = BigDecimalUtil.toDecimal(fee.toString())
            AppLogger.log(TAG, "feeDecimal = $feeDecimal")
            return feeDecimal
        }
        return "0"
    }

    /**
     * Uses the address of the first SLP UTXO as the sender. It returns "" before loading finishes
     * or when the token has no UTXOs.
     */
    override fun getFromAddress(): String {
        val stdn = transferData
        if (stdn != null) {
            val slpUtxos = stdn.slpUtxos
            if (slpUtxos != null) {
                val address = slpUtxos.firstOrNull()?.address
                if (address != null) {
                    return address
                }
            }
        }
        return ""
    }

    /**
     * State is wiped first, so a failed reload leaves no inputs from a previous load to be signed.
     */
    override fun loadData() {
        transferData = null
        bchTotal = 0
        bchUnspents?.clear()
        bchDerivationPaths?.clear()
        slpTotal = 0
        slpUnspents?.clear()
        slpDerivationPaths?.clear()
        // The token type, lowercased, is the symbol passed to the token, fee and UTXO endpoints.
        val tokenSymbol = (tokenItem()?.type ?: "").lowercase(Locale.getDefault())
        val address = tokenItem()?.address ?: ""
        val walletApi = ServiceLocator.createService(WalletApi::class.java)
        val bchBalance = walletApi.getCoinBalance("BCH".lowercase())
        val bchUtxos = walletApi.getUtxos("BCH".lowercase())
        val slpBalance = walletApi.getTokenBalance(tokenSymbol, address)
        val slpFees = walletApi.getFeesData(tokenSymbol)
        val slpUtxos = walletApi.getTokenUtxos(tokenSymbol, address)
        // `zip` waits for all five responses and hands them to `SlpDataCombiner` in argument
        // order. If any request fails, the whole load goes to `onError`.
        Observable.zip(
            bchBalance,
            bchUtxos,
            slpBalance,
            slpFees,
            slpUtxos,
            SlpDataCombiner()
        )
            .compose(ServiceLocator.forProvider<SlpTransferDataNew>(this))
            .subscribe(object : ServiceLocator.HttpObserver<SlpTransferDataNew>(this) {
                override fun onSuccess(stdn: SlpTransferDataNew?) {
                    // Every part must be present before state is stored. A partial result shows
                    // the load error and leaves `transferData` null.
                    if (stdn?.bchBalance != null &&
                            stdn.bchUtxos != null &&
                            stdn.feesData != null &&
                            stdn.slpTokenBalance != null &&
                            stdn.slpUtxos != null
                    ) {
                        // This is set before `applyTransferData`, because fee and decimal
                        // calculations inside it read `transferData`.
                        transferData = stdn
                        applyTransferData(stdn)
                        showContent()
                        return
                    }
                    showLoadError()
                }

                override fun onError(e: ApiException?) {
                    showLoadError()
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Caps the reported decimals at 8. For example, decimal 10 reports 8. `getSlpDecimal` returns
     * the uncapped value used for base-unit scaling.
     */
    override fun getTokenDecimal(): Int {
            val decimal = transferData?.slpTokenBalance?.decimal ?: 0
            return if (decimal > 8) 8 else decimal
    }

    override fun isBalanceSufficient(): Boolean {
        val balance = transferData?.slpTokenBalance?.balance ?: return false
        val amountStr = amountEdit()?.text.toString()
        // True only when the entered amount is positive and does not exceed the token balance;
        // equal amounts count as sufficient.
        return !(BigDecimalUtil.signum(amountStr) <= 0) && BigDecimalUtil.compare(balance, amountStr) >= 0
    }

    /**
     * Used as the exponent for converting token amounts to base units. It is 0 before loading, so
     * amounts are then treated as whole units.
     */
    override fun getSlpDecimal(): Int {
        return transferData?.slpTokenBalance?.decimal ?: 0
    }

    override fun getSlpBalance(): String {
        return transferData?.slpTokenBalance?.balance ?: "0"
    }

    override fun sendTransaction(
        pwd: String,
        toAddress: String,
        sendAmount: String,
        fee: String
    ) {
        setLoading(false)
        // For example, sendAmount "2.5" with decimal 2 gives 250 base units.
        val sendAmountInt = BigDecimalUtil.setScale(
            BigDecimalUtil.multiply(
                sendAmount,
                BigDecimalUtil.pow("10", getSlpDecimal()).toPlainString()
            ), 0
        ).toLong()
        val slpTokenId = transferData?.slpTokenBalance?.token_id ?: ""
        // The fee rate is recomputed from the current seek bar instead of parsed from `fee`. `fee`
        // is passed on only to `broadcastTransaction`.
        TransactionBuilder.signTransfer(
            pwd,
            sendAmountInt,
            slpTokenId,
            toAddress,
            calcFeePerByte(),
            slpUnspents,
            slpDerivationPaths,
            bchUnspents,
            bchDerivationPaths
        )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSigningObserver<Bitcoin.SigningOutput>(this) {
                override fun onSuccess(signingOutput: Bitcoin.SigningOutput) {
                    val transactionId = signingOutput.transactionId
                    // The signed transaction bytes are hex-encoded and formatted before being
                    // broadcast.
                    val encoded = HexUtil.bytesToHex(signingOutput.encoded.toByteArray())
                    val encodedHex = HexUtil.formatHex(encoded)
                    val txFee = signingOutput.fee
                    AppLogger.log(TAG, "transaction id = $transactionId")
                    AppLogger.log(TAG, "fee=$txFee")
                    AppLogger.log(TAG, "encoded=$encodedHex")
                    broadcastTransaction(
                        encodedHex,
                        transactionId,
                        toAddress,
                        sendAmount,
                        fee
                    )
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The base observer handles the error first; the loading indicator is then
                    // hidden.
                    hideLoading()
                }
            })
    }

    /**
     * Compares the BCH balance with the fee, both as decimal strings. It returns false until the
     * BCH balance has loaded.
     */
    override fun hasEnoughBch(fee: String): Boolean {
        val balance = transferData?.bchBalance?.balance ?: return false
        return BigDecimalUtil.compare(balance, fee) >= 0
    }

    /**
     * Combines the five responses. The constructor takes them in the order BCH balance, token
     * balance, fees, BCH UTXOs, token UTXOs, which differs from the order they arrive in `zip`.
     */
    private class SlpDataCombiner :
        Function5<
                HttpResult<CoinBalance>,
                HttpResult<List<UTXOItem>>,
                HttpResult<SLPTokenBalance>,
                HttpResult<BitcoinFeesData>,
                HttpResult<List<UTXOItem>>,
                SlpTransferDataNew> {
        override fun apply(
            t1: HttpResult<CoinBalance>,
            t2: HttpResult<List<UTXOItem>>,
            t3: HttpResult<SLPTokenBalance>,
            t4: HttpResult<BitcoinFeesData>,
            t5: HttpResult<List<UTXOItem>>
        ): SlpTransferDataNew {
            // Only when every response has code 0 is the data passed through. Otherwise the method
            // returns a `SlpTransferDataNew` built with no arguments.
            if (t1.code == 0 && t2.code == 0 && t3.code == 0 && t4.code == 0 && t5.code == 0) {
                return SlpTransferDataNew(
                    t1.data,
                    t3.data,
                    t4.data,
                    t2.data,
                    t5.data
                )
            } else {
                // The message joins the message from each of the five responses in argument order.
                val errMsg =
                    t1.message + "  & " + t2.message + "  & " + t3.message + "  & " + t4.message + "  & " + t5.message
                Observable.error<SlpTransferDataNew>(
                    Throwable(errMsg)
                )
            }
            return SlpTransferDataNew()
        }
    }

    companion object {
        /**
         * The log tag is shared by every log call in this class.
         */
        private const val TAG = "SLPTokenTransferActivity"

    }
}
