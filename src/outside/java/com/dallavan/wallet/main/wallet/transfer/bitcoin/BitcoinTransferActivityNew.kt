/*
 * Builds and sends a UTXO-based coin transfer screen on top of BaseTransferActivity. loadData
 * fires four requests at once (balance, UTXOs, fee range, address detail) and stores each reply by
 * its runtime type; only when all four are present does it call onDataReady. The UTXO reply is
 * turned into signing inputs and a matching list of derivation paths, and totalAmount holds their
 * summed value. Each amount edit or transfer-all rebuilds transactionPlan from those inputs and
 * the seek-bar fee rate, which drives the fee label, error tip and confirm button. sendTransaction
 * derives a change address, signs off the main thread and broadcasts the result.
 */
package com.dallavan.wallet.main.wallet.transfer.bitcoin

import android.text.TextUtils
import com.google.protobuf.Any
import com.google.protobuf.ByteString
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.common.BaseSigningObserver
import com.dallavan.wallet.common.BigDecimalUtil
import com.dallavan.wallet.common.CollectionUtil
import com.dallavan.wallet.common.ToastUtil
import com.dallavan.wallet.common.log.AppLogger
import com.dallavan.wallet.common.wallet.AddressUtil
import com.dallavan.wallet.common.wallet.DerivationPathUtil
import com.dallavan.wallet.common.wallet.HexUtil
import com.dallavan.wallet.common.wallet.TransactionBuilder
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.mode.response.transfer.BitcoinFeesData
import com.dallavan.wallet.mode.response.transfer.CoinBalance
import com.dallavan.wallet.mode.response.wallet.AddressDetailData
import com.dallavan.wallet.mode.response.wallet.UTXOItem
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils
import com.dallavan.wallet.widget.StallSeekBarNew
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Random
import wallet.core.jni.proto.Bitcoin
import wallet.core.jni.proto.Decred

class BitcoinTransferActivityNew :
    BaseTransferActivity() {
    /**
     * Set from the balance reply; its balance string gates transferAll and updateFeeAndAmount,
     * which treat null or non-positive as not enough funds.
     */
    private var balance: CoinBalance? = null
    /**
     * Raw UTXO reply; the first non-null entry also supplies fromAddress.
     */
    private var utxos: List<UTXOItem?>? = null
    /**
     * Holds the min_fee and max_fee bounds that computeFeePerByte interpolates between.
     */
    private var feesData: BitcoinFeesData? = null
    /**
     * Supplies change_index for picking the next change address.
     */
    private var addressDetail: AddressDetailData? = null

    /**
     * Sum of the values of all non-null UTXOs, recomputed by buildTransactionInputs and passed as
     * the spendable total to plan building and signing.
     */
    private var totalAmount: Long = 0
    /**
     * Signing inputs built from utxos; entry i pairs with derivationPaths entry i, since both are
     * appended in the same loop step.
     */
    private var unspentTransactions: MutableList<Bitcoin.UnspentTransaction?>? =
        null
    private var derivationPaths: MutableList<String?>? = null

    /**
     * Last plan built for the current input; reset to null before each rebuild so a failed build
     * leaves no stale fee or amount.
     */
    private var transactionPlan: Bitcoin.TransactionPlan? = null

    /**
     * Interpolates a per-byte fee from the seek bar: feePerKb = min_fee + (max_fee - min_fee) *
     * progress/100, then divided by 1000. Example: min 10000, max 30000, progress 50 gives 10000 +
     * 20000*0.5 = 20000 per KB, so 20 per byte. Returns 0 without fee data or when max is below
     * min, and never less than 1 otherwise.
     */
    private fun computeFeePerByte(): Long {
        if (feesData == null) {
            return 0
        }
        val ssbn: StallSeekBarNew? = getStallSeekBar()
        // A missing seek bar counts as progress 0, so the minimum fee is used.
        val stallProgress: Double = (if (ssbn != null) ssbn.progressInt.toDouble() else 0.0) / 100.0f
        AppLogger.d(TAG, "mStallSeekBar.progressInt()=" + stallProgress)
        val totalFee: String =
            BigDecimalUtil.subtract(if (feesData == null) null else feesData!!.max_fee,
                if (feesData == null) null else feesData!!.min_fee)
        if (BigDecimalUtil.compareToZero(totalFee) < 0) {
            return 0
        }
        val feePerKb: String = BigDecimalUtil.add(if (feesData == null) null else feesData!!.min_fee,
            BigDecimalUtil.multiply(totalFee, stallProgress.toString()))
        AppLogger.d(TAG, "feePerKb= $feePerKb")
        var feePerByte: String =
            BigDecimalUtil.divide(feePerKb, "1000.0", 0, 4)
        // A rate that comes out zero or negative after division is raised to 1 so the plan always
        // carries some fee.
        if (BigDecimalUtil.compareToZero(feePerByte) <= 0) {
            feePerByte = "1"
        }
        AppLogger.d(TAG, "feePerByte= $feePerByte")
        return feePerByte.toLong()
    }

    /**
     * Returns the change index to derive from, or -1 when address detail is missing or reading it
     * throws; sendTransaction aborts on -1. Example: change_index 7 gives 8, -1 gives 0, while 60
     * or -5 give a random index from 0 to 49.
     */
    private fun getNextChangeIndex(): Int {
        var changeIndex: Int = -1
        try {
            if (addressDetail == null) {
                return -1
            }
            changeIndex = addressDetail!!.change_index

            // change address的 index不能大于50
            if (changeIndex >= 50 || changeIndex < -1) {
                changeIndex = Random().nextInt(50)
            } else {
                ++changeIndex
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }

        return changeIndex
    }

    /**
     * Converts the plan fee to decimal units for display; with no plan the fee is "0".
     */
    override fun getFeeText(): String {
        return if (transactionPlan == null) {
            "0"
        } else BigDecimalUtil.parseSato2Decimal(transactionPlan!!.fee.toString())
    }

    /**
     * Taken from the first UTXO only; an empty list, a null first entry or a null address all
     * yield an empty string.
     */
    override val fromAddress: String
        get() {
            var address: String? = ""
            if (utxos != null && utxos!!.isNotEmpty() && utxos!!.get(0) != null) {
                address = utxos!!.get(0)!!.address
            }
            return address ?: ""
        }

    /**
     * Rebuilds unspentTransactions, derivationPaths and totalAmount from the UTXO list. An empty
     * or null list returns early and leaves the previous values untouched. Null entries are
     * skipped in both lists, so the two stay index-aligned for signing.
     */
    private fun buildTransactionInputs(utxos: List<UTXOItem?>?) {
        if (!CollectionUtil.isNotEmpty(utxos)) {
            return
        }
        totalAmount = 0
        if (unspentTransactions == null) {
            unspentTransactions = ArrayList()
        } else {
            unspentTransactions!!.clear()
        }
        if (derivationPaths == null) {
            derivationPaths = ArrayList()
        } else {
            derivationPaths!!.clear()
        }
        run {
            var i = 0
            val size = utxos!!.size
            while (i < size) {
                if (utxos!!.get(i) == null) {
                    ++i
                    continue
                }
                val txId: String = utxos!!.get(i)!!.tx_id
                val index: Int = utxos!!.get(i)!!.index
                val amount: Long = BigDecimalUtil.toLongValue(utxos!!.get(i)!!.value)
                totalAmount += amount
                val scriptHex: String = utxos!!.get(i)!!.script_hex
                // The tx id hex is byte-reversed before use as the outpoint hash.
                // Long.MAX_VALUE.toInt() keeps only the low 32 bits, which are all set, so the
                // sequence is -1.
                val outPoint: Bitcoin.OutPoint = Bitcoin.OutPoint.newBuilder()
                    .setHash(ByteString.copyFrom(HexUtil.reverse(
                        HexUtil.hexToBytes(txId)))).setIndex(index)
                    .setSequence(Long.MAX_VALUE.toInt()).build()
                val unspentTransaction: Bitcoin.UnspentTransaction =
                    Bitcoin.UnspentTransaction.newBuilder()
                        .setAmount(amount)
                        .setOutPoint(outPoint)
                        .setScript(ByteString.copyFrom(HexUtil.hexToBytes(scriptHex)))
                        .build()
                unspentTransactions!!.add(unspentTransaction)
                //构建 derivationPaths
                val addressType: Int = utxos!!.get(i)!!.address_type
                val addressIndex: Int = utxos!!.get(i)!!.address_index
                // The path is built per UTXO from its own address type and index, so inputs from
                // different addresses are each signed with their own key.
                val coinTypeString = CoinTypeUtils.toCoinType(getTokenItem()?.type)
                val derivationPath: String =
                    DerivationPathUtil.getPath(coinTypeString, addressType, addressIndex)
                derivationPaths!!.add(derivationPath)
                ++i
            }
        }
    }


    /**
     * True only when a plan exists and its amount is at least the typed amount converted to
     * satoshi.
     */
    override val isAmountValid: Boolean
        get() {
            if (transactionPlan == null) {
                return false
            }
            val amountSato: String =
                BigDecimalUtil.parseDecimal2Sato(getAmountInput()?.text.toString())
            return BigDecimalUtil.compare(
                if (transactionPlan == null) null else transactionPlan!!.amount.toString(),
                amountSato) >= 0
        }

    /**
     * Clears all cached data first so a reload never mixes old and new replies. The four replies
     * may arrive in any order; each is stored by type and the ready check runs after every one. An
     * empty UTXO list still counts as present, so onDataReady can fire with no inputs, and the
     * send paths then disable the confirm button.
     */
    override fun loadData() {
        balance = null
        utxos = null
        feesData = null
        addressDetail = null
        totalAmount = 0
        if (unspentTransactions != null) {
            unspentTransactions!!.clear()
        }
        if (derivationPaths != null) {
            derivationPaths!!.clear()
        }
        transactionPlan = null
        val coinType: String = getTokenItem()?.type?.toLowerCase() ?: ""
        val walletApi: WalletApi = ServiceLocator.createService(WalletApi::class.java)
        val balanceObservable: Observable<HttpResult<*>> =
            walletApi.getBalance(coinType)
        val utxosObservable: Observable<HttpResult<*>> = walletApi.getUtxos(coinType)
        val feesObservable: Observable<HttpResult<*>> = walletApi.getFees(coinType)
        val addressDetailObservable: Observable<HttpResult<*>> =
            walletApi.getAddressDetail(coinType)
        Observable.merge(
            balanceObservable, utxosObservable, feesObservable, addressDetailObservable)
            .compose(
                ServiceLocator.forProvider<HttpResult<*>>(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(httpResult: HttpResult<*>?) {
                    if (httpResult == null) {
                        return
                    }
                    // A non-zero code from any of the four requests reports failure, even if the
                    // others succeed.
                    if (httpResult.code == 0) {
                        // onSuccess
                        val data: kotlin.Any? =
                            if (httpResult!!.data == null) null else httpResult!!.data
                        if (data == null) {
                            return
                        }
                        if (data !is CoinBalance) {
                            if (data is MutableList<*>) {
                                AppLogger.d(TAG, "onSuccess->utxos")
                                //[UTXOItem]
                                utxos = data as MutableList<UTXOItem?>
                                buildTransactionInputs(utxos)
                            } else if (data is BitcoinFeesData) {
                                AppLogger.d(TAG, "onSuccess->BitcoinFeesData")
                                feesData = data
                            } else if (data is AddressDetailData) {
                                AppLogger.d(TAG, "onSuccess->AddressDetailData")
                                addressDetail =
                                    data
                            }
                        } else {
                            AppLogger.d(TAG, "onSuccess->CoinBalance")
                            //BTC 余额
                            balance = data
                            val balanceStr: String =
                                if (balance == null || balance!!.balance == null) "0" else balance!!.balance
                            updateBalance(balanceStr)
                        }
                        // Waits until all four pieces have arrived; the last reply to land is the
                        // one that triggers onDataReady.
                        if (balance == null || utxos == null || feesData == null || addressDetail == null) {
                            return
                        }
                        onDataReady()
                    } else {
                        onLoadFailed()
                        ToastUtil.show(httpResult.message)
                    }
                }

                // A transport error in any stream ends loading as failed.
                override fun onError(errorResponse: ApiException?) {
                    onLoadFailed()
                    ToastUtil.show(errorResponse?.message)
                }
            })
    }

    /**
     * Plans a send of the whole UTXO total, so the plan amount comes back as what is left after
     * the fee and is written into the amount field. The confirm button is enabled only when the
     * plan leaves a positive available amount and the other inputs pass isInputValid.
     */
    override fun transferAll() {
        AppLogger.d(TAG, "transferAll")
        transactionPlan = null
        //选择全部时，首先判断balance
        if (BigDecimalUtil.compareToZero(
                if (balance == null) null else balance!!.balance) <= 0) {
            setFee("0")
            setErrorTip(getString(R.string.alter_address_no_enough_balance))
            if (getConfirmButton() != null) {
                getConfirmButton()!!.setEnabled(false)
            }
            return
        }
        // With no inputs built, nothing can be planned, so confirm stays disabled.
        if (CollectionUtil.isNotEmpty(unspentTransactions)) {
            val coinType: String? = getTokenItem()?.type
            //减去fee后的可用余额
            AppLogger.d(TAG, "TotalAmount = $totalAmount")
            //估算手续费
            transactionPlan = TransactionBuilder.buildPlan(coinType,
                totalAmount, totalAmount.toString(),
                computeFeePerByte(), unspentTransactions)

            val availableAmount: Long = if (transactionPlan == null) 0 else transactionPlan!!.amount
            val fee: Long? = if (transactionPlan == null) null else transactionPlan!!.fee
            val haveAvailableAmount: Boolean =
                if (transactionPlan == null) false else transactionPlan!!.availableAmount > 0
            val error: String? = if (haveAvailableAmount) null else getString(R.string.alter_address_no_enough_balance)
            // fee
            val feeStr: String = BigDecimalUtil.parseSato2Decimal(fee.toString())
            setFee(feeStr)
            // error
            setErrorTip(error)
            // amount
            val amountStr: String =
                BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseSato2Decimal((if (availableAmount >= 0) availableAmount else 0).toString()))
            setAmount(amountStr)
            if (getConfirmButton() != null) {
                getConfirmButton()!!.setEnabled(haveAvailableAmount && isInputValid())
            }
        } else {
            if (getConfirmButton() != null) {
                getConfirmButton()!!.setEnabled(false)
            }
        }
    }

    /**
     * The index argument is not used; every change simply rebuilds the plan from the new text.
     */
    override fun onAmountChanged(index: Int, inputAmount: String) {
        updateFeeAndAmount(inputAmount)
    }

    /**
     * Rebuilds the plan for a typed amount and updates fee, error tip and confirm button. A zero
     * or negative amount clears the error and disables confirm; a zero balance shows the
     * not-enough-balance tip. Otherwise the plan must cover the requested satoshi amount, or the
     * same tip is shown and confirm stays disabled.
     */
    override fun updateFeeAndAmount(inputAmount: String) {
        transactionPlan = null
        val result: Int = BigDecimalUtil.compareToZero(inputAmount)
        if (result <= 0) {
            setFee("0")
            setErrorTip(null)
            if (getConfirmButton() != null) {
                getConfirmButton()!!.setEnabled(false)
            }
            return
        }
        val balanceStr: String? = if (balance == null) null else balance!!.balance
        if (BigDecimalUtil.compareToZero(balanceStr) <= 0) {
            setFee("0")
            setErrorTip(getString(R.string.alter_address_no_enough_balance))
            if (getConfirmButton() != null) {
                getConfirmButton()!!.setEnabled(false)
            }
            return
        }
        if (CollectionUtil.isNotEmpty(unspentTransactions)) {
            //transfer amount
            val sendAmountSato: String = BigDecimalUtil.parseDecimal2Sato(inputAmount)
            AppLogger.d(TAG, "sendAmountSato=" + sendAmountSato)
            //计算fee
            val coinType: String? = getTokenItem()?.type
            transactionPlan = TransactionBuilder.buildPlan(coinType,
                totalAmount, sendAmountSato,
                computeFeePerByte(), unspentTransactions)
            val availableAmount: Long? =
                if (transactionPlan == null) null else transactionPlan!!.amount
            val fee: Long? = if (transactionPlan == null) null else transactionPlan!!.fee
            val availableAmountResult: Boolean =
                BigDecimalUtil.compare(availableAmount.toString(),
                    sendAmountSato) >= 0
            val error: String? = if (availableAmountResult) null else getString(R.string.alter_address_no_enough_balance)
            // fee
            val feeStr: String = BigDecimalUtil.parseSato2Decimal(fee.toString())
            setFee(feeStr)
            // error
            setErrorTip(error)
            if (getConfirmButton() != null) {
                getConfirmButton()!!.setEnabled(availableAmountResult && isInputValid())
            }
        } else {
            if (getConfirmButton() != null) {
                getConfirmButton()!!.setEnabled(false)
            }
        }
    }

    /**
     * Gets a change address first and stops with a toast if the index is -1 or the derived address
     * is empty, before any dialog is shown. Signing takes the cached inputs and paths, so loadData
     * must have finished. The stream is bound to activity destroy, and onError dismisses the
     * progress dialog opened here.
     */
    override fun sendTransaction(pwd: String,
                                 toAddress: String,
                                 sendAmount: String,
                                 fee: String) {
        //获取 change address
        val nextChangeIndex: Int = getNextChangeIndex()
        if (nextChangeIndex == -1) {
            ToastUtil.show("Change address invalid")
            return
        }
        val coinType: String? = getTokenItem()?.type
        val changeAddress =
            AddressUtil.deriveAddress(coinType, DerivationPathUtil.getChangePath(
                CoinTypeUtils.toCoinType(coinType), nextChangeIndex))
        if (TextUtils.isEmpty(changeAddress)) {
            ToastUtil.show("Change address invalid")
            return
        }
        showProgressDialog(false)
        // sendAmount is converted to satoshi and passed to signing in the slot after
        // totalAmount.
        val feeSat: Long = BigDecimalUtil.toLongValue(BigDecimalUtil.parseDecimal2Sato(sendAmount))
        TransactionBuilder.signTransaction(
            coinType,
            getWalletId(),
            pwd,
            totalAmount, feeSat, toAddress, changeAddress, computeFeePerByte(),
            unspentTransactions, derivationPaths)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.b())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseSigningObserver<Any>(this) {
                // DCR outputs use the Decred proto while every other type uses the Bitcoin proto;
                // both give a tx id and encoded bytes, which are hex-formatted and passed on for
                // broadcast.
                override fun onSuccess(any: Any) {
                    val txOutPut: Bitcoin.SigningOutput
                    var txId: String? = null
                    var signData: String? = null
                    var feeData: Long = 0
                    if ("DCR" == getTokenItem()?.type) {
                        val dcrOutPut: Decred.SigningOutput =
                            any.unpack(Decred.SigningOutput::class.java)
                        txId = dcrOutPut.transactionId
                        signData = HexUtil.formatHex(
                            HexUtil.bytesToHex(dcrOutPut.encoded.toByteArray()))
                        feeData = dcrOutPut.fee
                    } else {
                        txOutPut = any.unpack(Bitcoin.SigningOutput::class.java)
                        txId = txOutPut.transactionId
                        signData = HexUtil.formatHex(
                            HexUtil.bytesToHex(txOutPut.encoded.toByteArray()))
                        feeData = txOutPut.fee
                    }
                    broadcastTransaction(signData!!, txId!!, toAddress, sendAmount, fee)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }

    companion object {
        private const val TAG = "BitcoinTransferActivityNew"
    }
}
