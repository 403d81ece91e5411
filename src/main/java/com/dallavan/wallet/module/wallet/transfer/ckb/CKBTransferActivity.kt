/*
 * Builds and checks CKB transfers. It loads a balance, the spendable cells and a fee range from
 * the network, and turns the cells into Nervos protobuf inputs. Whenever the amount, the address
 * or the fee slider changes, it asks SignUtil for a transaction plan. getNetData resets all state,
 * then fills coinBalance, cells and ckbFee from three merged requests, and the content appears
 * only once all three are present. calculateAmountForFee and calculateMaxAmount store their plan
 * in transactionPlan, which hasSufficientBalance and getFeeAmount read later. sendTransaction
 * signs with the same cellInputs, totalAmount and feeRate and passes the encoded result to
 * broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.ckb

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.google.protobuf.ByteString
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ckb.CKBFee
import com.dallavan.wallet.model.response.ckb.Cell
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.AddressDetailData
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.CardanoApi
import java.util.ArrayList
import wallet.core.jni.NervosAddress
import wallet.core.jni.proto.Common
import wallet.core.jni.proto.Nervos

@StabilityInferred(parameters = 0)
class CKBTransferActivity : BaseTransferActivity() {
    /**
     * Set by getNetData. Both planning paths stop with an insufficient-balance message while its
     * balance is missing or not above zero.
     */
    private var coinBalance: CoinBalance? = null
    /**
     * Raw cell list from the server. Only the first entry's address is read, as the receipt
     * address.
     */
    private var cells: List<Cell>? = null
    private var addressDetail: AddressDetailData? = null
    /**
     * Inputs built by buildCellInputs and passed unchanged to both planning and signing. The same
     * list object is cleared and refilled instead of replaced.
     */
    private var cellInputs: MutableList<Nervos.Cell?>? = null
    private var txIds: MutableList<String>? = null
    /**
     * Sum of every fetched cell's value in base units. It is sent to sign4CKB and used as the
     * requested amount when computing the maximum.
     */
    private var totalAmount: Long = 0
    /**
     * Result of the most recent planning call. Each calculation sets it to null first, so a failed
     * or skipped calculation leaves nothing stale for hasSufficientBalance or getFeeAmount.
     */
    private var transactionPlan: Nervos.TransactionPlan? = null

    /**
     * Holds min_fee and max_fee, the range that the fee slider picks a rate from.
     */
    private var ckbFee: CKBFee? = null
    /**
     * The same threshold as minCapacityAmount, converted to base units so it can be compared with
     * a plan's Long change.
     */
    private val minCapacity = BigDecimalUtil.parseDecimal2Sato("61") //最小转一个币的最少ckb
    /**
     * Kept as a decimal string so it can be compared directly with the user's typed amount.
     */
    private val minCapacityAmount = "61" //最小转账金额，实际转账使用
    override fun getReceiptAddress(): String {
        // The value is empty when cells is null or an empty list.
        return cells?.firstOrNull()?.address ?: ""
    }

    /**
     * CKB 特殊换算处理
     */
    override fun getFeeMode(): Int {
        return 1
    }


    /**
     * Turns each fetched cell into a Nervos.Cell input with capacity, out point and an optional
     * lock, and sums the capacities into totalAmount. When hasData rejects the list, the previous
     * inputs and total are left as they were.
     */
    fun buildCellInputs(cellItems: List<Cell>) {
        if (CheckDataUtil.hasData(cellItems)) {
            // Reset before summing, so calling this again does not add onto an older total.
            totalAmount = 0
            if (cellInputs == null) {
                cellInputs = ArrayList()
            } else {
                cellInputs!!.clear()
            }
            if (txIds == null) {
                txIds = ArrayList()
            } else {
                txIds!!.clear()
            }
            for (i in cellItems.indices) {
                val cellItem = cellItems[i]
                val txId = cellItem.tx_id
                val index = cellItem.index
                val value = cellItem.value
                // The cell's decimal value is converted to base units and reused as that input's
                // capacity.
                val sendValueSato = BigDecimalUtil.parseDecimal2Sato(value)
                totalAmount += sendValueSato

                // Parse address
                var script: Nervos.Script? = null
                val address = cellItem.address
                // A lock script is attached only when the cell has a non-empty address; otherwise
                // the input carries no lock.
                if (address != null && address.isNotEmpty()) {
                    val addressData =
                        NervosAddress(address)
                    // The code hash, hash type and args decoded from the address make up the lock
                    // script.
                    script = Nervos.Script.newBuilder()
                        .setCodeHash(ByteString.copyFrom(addressData.codeHash()))
                        .setHashType(addressData.hashType())
                        .setArgs(ByteString.copyFrom(addressData.args()))
                        .build()
                }

                // Build out point
                val outpoint = Nervos.OutPoint.newBuilder()
                    .setIndex(index)
                    .setTxHash(ByteString.copyFrom(Numeric.hexStringToByteArray(txId))).build()
                // The out point pairs the hex tx id, converted to bytes, with the output index.
                // since is fixed at zero for every input.
                val cellInputBuilder = Nervos.Cell.newBuilder()
                    .setCapacity(sendValueSato)
                    .setOutPoint(outpoint)
                    .setSince(0x0)
                if (script != null) {
                    cellInputBuilder.setLock(script)
                }
                if (cellInputs != null) {
                    cellInputs!!.add(cellInputBuilder.build())
                }
            }
        }
    }

    /**
     * Picks a point between min_fee and max_fee by the slider position, e.g. min 1000, max 3000,
     * slider 25 gives 1000 + 2000 × 0.25 = 1500. It is recomputed on every read, so each caller
     * sees the slider as it is at that moment.
     */
    private val feeRate: Long
        get() {
            if (ckbFee == null) {
                return 0
            }
            // A missing slider counts as progress 0, which yields the minimum fee.
            val progress = getFeeSeekBar()?.progressInt?.toDouble() ?: 0.0
            val progressDouble = progress / 100f
            LogUtil.d("CKBTransferActivity", "mStallSeekBar.progressInt()=$progressDouble")
            val maxFee = ckbFee?.max_fee
            val minFree = ckbFee?.min_fee
            val maxFeeDiffMinFee = BigDecimalUtil.sub(maxFee, minFree)
            // A range where max is below min gives a rate of 0 rather than a negative one.
            if (BigDecimalUtil.compareWithZero(maxFeeDiffMinFee) < 0) {
                return 0
            }
            val selectedFeeAmount = BigDecimalUtil.mul(maxFeeDiffMinFee, progressDouble.toString())
            // The sum is rounded to zero decimals before conversion to Long.
            val feeRate = BigDecimalUtil.add(minFree, selectedFeeAmount, 0)
            LogUtil.d("CKBTransferActivity", "feeRate= $feeRate")
            return feeRate.toLong()
        }

    /**
     * Signs with all current inputs, their total and the current fee rate. The fee argument is
     * only forwarded to broadcastTransaction. The progress dialog is dismissed here only when
     * signing fails.
     */
    public override fun sendTransaction(
        pwd: String,
        toAddress: String,
        sendAmount: String,
        fee: String,
    ) {
        val tokenItem = tokenItem
        val chainType: String? = tokenItem?.type
        showProgressDialog(false)
        // The typed decimal amount is converted to base units for signing.
        val sendValueSato = BigDecimalUtil.parseDecimal2Sato(sendAmount)
        SignUtil.sign4CKB(
            chainType,
            isTransferAll,
            pwd,
            totalAmount,
            sendValueSato,
            toAddress,
            feeRate,
            cellInputs
        ).compose<String>(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<String>(this) {
                override fun onSuccess(encoded: String) {
                    broadcastTransaction(encoded, "", toAddress, sendAmount, fee)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }


    /**
     * 计算最大可转账数量
     */
    override fun calculateMaxAmount() {
        // Plans a send of totalAmount, and the planner's returned amount becomes the maximum
        // sendable, which is written into the amount field. A second plan with that exact amount
        // supplies the error that decides the message.
        LogUtil.d("CKBTransferActivity", "transferAll")
        transactionPlan = null
        if (BigDecimalUtil.compareWithZero(coinBalance?.balance) <= 0) {
            updateFeeView("0")
            updateAmountError(getString(R.string.insufficient_balance))
            getNextButton()?.setEnabled(false)
            return
        }
        // With an invalid address it returns without touching the fee view or the button.
        if (!isAddressValid) {
            return
        }
        if (CheckDataUtil.hasData(cellInputs)) {
            val tokenItem = tokenItem
            val chainType: String? = tokenItem?.type
            LogUtil.d("CKBTransferActivity", "TotalAmount = $totalAmount")

            // Maximum fee
            val toAddress = receiverAddress
            transactionPlan = SignUtil.signPlan4CKB(
                chainType, totalAmount.toString(), isTransferAll, toAddress,
                feeRate, cellInputs
            )
            // A null plan is treated as amount 0, so the button ends up disabled.
            var amount = if (transactionPlan != null) transactionPlan!!.getAmount() else 0L

            //在算两次可转金额,避免转账金额格式化后传值导致的精度问题
            val checkPlan = SignUtil.signPlan4CKB(
                chainType, amount.toString(), isTransferAll, toAddress,
                feeRate, cellInputs
            )

            // Fee
            val fee = transactionPlan?.getFee()
            // The planner's available amount must be positive for the button to enable.
            val availableAmount = if (transactionPlan != null) transactionPlan!!.getAvailableAmount() else 0L
            val change = if (transactionPlan != null) transactionPlan!!.getChange() else 0L

            // A negative planned amount is clamped to 0 before it is shown.
            if (amount < 0) {
                amount = 0
            }
            val amountFee = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseSato2Decimal(amount.toString()))
            setInputAmount(amountFee)
            // The minimum check uses the displayed text after formatting; e.g. a maximum of 60.5
            // stays below "61" and disables the button.
            val currentAmount = if (getAmountInput()?.getText() != null) getAmountInput()?.getText().toString() else "0"
            val enableMinAmount = BigDecimalUtil.compare(currentAmount, minCapacityAmount) >= 0
            // Errors come from checkPlan, the re-plan of the formatted amount, not from the first
            // plan.
            val error = checkPlan?.getError()
            var errorMessage = ""
            when (error) {
                Common.SigningError.Error_dust_amount_requested -> {
                    val tokenType = tokenItem?.type ?: ""
                    errorMessage = getString(R.string.min_transfer_amount_tip, minCapacityAmount, tokenType)
                }

                Common.SigningError.Error_low_balance -> errorMessage = getString(R.string.insufficient_balance)
                else -> {}
            }
            LogUtil.d("CKBTransferActivity", "txError = $error")
            // Enabling needs no error message, a positive amount, a positive available amount and
            // at least the minimum amount. This path does not check change.
            val enablePay = TextUtils.isEmpty(errorMessage) && amount > 0
                    && availableAmount > 0 && enableMinAmount
            // The fee is shown converted from base units to coin units.
            val feeText = BigDecimalUtil.parseSato2Decimal(fee.toString())
            updateFeeView(feeText)
            updateAmountError(errorMessage)
            getNextButton()?.setEnabled(enablePay && isAddressValid)
        } else {
            // Without any cell inputs nothing can be planned, so the button is disabled.
            getNextButton()?.setEnabled(false)
        }
    }

    /**
     * 网络请求数据
     */
    override fun getNetData(callback: Function0<Unit>) {
        // 数据初始化
        coinBalance = null
        cells = null
        ckbFee = null
        addressDetail = null
        totalAmount = 0
        if (cellInputs != null) {
            cellInputs!!.clear()
        }
        if (txIds != null) {
            txIds!!.clear()
        }
        transactionPlan = null

        // values需要时小写
        val type: String = tokenItem?.type?.lowercase() ?: ""
        // The balance, cells and fee requests all use the lowercased token type.
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // merge emits each response as it arrives, in any order, so each one is sorted by the type
        // of its data.
        Observable.merge(
            walletApi.getBalance(type),
            walletApi.getCells(type),
            walletApi.getCkbFee(type)
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>?>(this) {
                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        return
                    }
                    // Only code 0 counts as success; any other code shows the server message.
                    if (result.code == 0) {
                        val data = result.data ?: return
                        // The data type picks the field to fill, and any list is taken to be the
                        // cell list.
                        if (data is CoinBalance) {
                            LogUtil.d("CKBTransferActivity", "onSuccess->CoinBalance")
                            coinBalance = data
                            setTransferBalance(coinBalance?.balance ?: "0")
                        } else if (data is MutableList<*>) {
                            LogUtil.d("CKBTransferActivity", "onSuccess->cells")
                            cells = data as MutableList<Cell>
                            // Inputs are rebuilt as soon as the cells arrive, independent of the
                            // other two responses.
                            buildCellInputs(data as List<Cell>)
                        } else if (data is CKBFee) {
                            LogUtil.d("CKBTransferActivity", "onSuccess->CKBFee")
                            ckbFee = data
                        } else if (data is AddressDetailData) {
                            LogUtil.d("CKBTransferActivity", "onSuccess->AddressDetailData")
                            addressDetail = data
                        }
                        // The last of the three responses to arrive triggers callback and
                        // showContent. A failed or non-zero response means they do not run.
                        if (coinBalance != null && cells != null && ckbFee != null) {
                            callback()
                            showContent()
                        }
                    } else {
                        showError(result.message)
                        ToastUtil.show(result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    // A transport failure shows the same message both in the error view and as a
                    // toast.
                    showError(if (responseThrowable != null) responseThrowable.message else null)
                    ToastUtil.show(if (responseThrowable != null) responseThrowable.message else null)
                }
            })
    }

    /**
     * 费率改变时，更新矿工费
     */
    override fun onFeeChanged(fee: String) {
        // Shows the fee rate divided by 1000 to four decimals (e.g. 1500 gives 1.5000), or "2"
        // when that is not positive. It also shows the coin-unit fee divided by that value,
        // rounded to an integer.
        val coinConfigItem = coinConfigInfo
        // Falls back to DEFAULT_DECIMALS when no coin config is present.
        val decimals = coinConfigItem?.decimals ?: DEFAULT_DECIMALS
        var feeValue = BigDecimalUtil.div(feeRate.toString(),"1000.0", 0, 4)
        if (BigDecimalUtil.compareWithZero(feeValue)<=0){
            feeValue = "2"
        }
        val d = BigDecimalUtil.div(BigDecimalUtil.parseDecimal2Coin(fee, decimals), feeValue, 0)
        mMinerFeeView?.setText(getString(R.string.estimated_miner_fee, feeValue, d))
    }

    /**
     * Needs an existing plan whose amount is positive and not below the typed amount in base
     * units, a typed amount of at least 61, and an OK error. For a partial transfer, change must
     * also reach minCapacity.
     */
    override fun hasSufficientBalance(): Boolean {
        val tx = transactionPlan ?: return false
        var amount = getAmountInput()?.getText().toString()
        val amountSato = BigDecimalUtil.parseDecimal2Sato4String(amount)
        val transferAmount = tx.amount
        val change = tx.change
        val error = tx.error

        return if (isTransferAll) {
            transferAmount > 0 && BigDecimalUtil.compare(transferAmount.toString(), amountSato) >= 0
                    && BigDecimalUtil.compare(amount, minCapacityAmount) >= 0
                    && error == Common.SigningError.OK
        } else {
            transferAmount > 0 &&
                    BigDecimalUtil.compare(transferAmount.toString(), amountSato) >= 0
                    && BigDecimalUtil.compare(amount, minCapacityAmount) >= 0
                    && change >= minCapacity
                    && error == Common.SigningError.OK
        }
    }

    /**
     * @param inputAmount 金额输入，计算矿工费
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        // Fee and amount share one calculation, so both directions run calculateAmountForFee.
        calculateAmountForFee(inputAmount)
    }

    /**
     * @param inputAmount 金额输入，生成交易计划并校验
     */
    override fun calculateAmountForFee(inputAmount: String) {
        // Cleared first, so any early return below leaves no plan behind.
        transactionPlan = null
        // A zero or non-positive amount resets the fee and clears the error instead of showing
        // insufficient balance.
        if (BigDecimalUtil.compareWithZero(inputAmount) <= 0) {
            updateFeeView("0")
            updateAmountError(null)
            getNextButton()?.setEnabled(false)
            return
        }
        if (BigDecimalUtil.compareWithZero(coinBalance?.balance) <= 0) {
            updateFeeView("0")
            updateAmountError(getString(R.string.insufficient_balance))
            getNextButton()?.setEnabled(false)
            return
        }
        if (!isAddressValid) {
            return
        }
        if (CheckDataUtil.hasData(cellInputs)) {
            // The typed decimal amount is converted to a base-unit string for the planner.
            val amount = BigDecimalUtil.parseDecimal2Sato4String(inputAmount)
            LogUtil.d("CKBTransferActivity", "sendAmountSato=$amount")
            val tokenItem = tokenItem
            val chainType: String? = tokenItem?.type
            // The rate is read once so the logged value and the plan use the same rate.
            val feeRate = feeRate
            val toAddress = receiverAddress
            transactionPlan = SignUtil.signPlan4CKB(
                chainType,
                amount,
                isTransferAll,
                toAddress,
                feeRate,
                cellInputs
            )
            // Fee
            var transferAmount = if (transactionPlan != null) transactionPlan!!.getAmount() else 0L
            val fee = if (transactionPlan != null) transactionPlan!!.getFee() else 0.toLong()
            LogUtil.d("CKBTransferActivity", "fee = $fee")
            val change = if (transactionPlan != null) transactionPlan!!.getChange() else 0L
            val enableMinAmount = BigDecimalUtil.compare(inputAmount, minCapacityAmount) >= 0
            val error = transactionPlan?.getError()

            //create transaction error
            var errorMessage = ""
            // Each planner error maps to a message; dust change gets its own minimum-remaining
            // hint.
            when (error) {
                Common.SigningError.Error_dust_amount_requested -> {
                    val tokenType = this.tokenItem?.type ?: ""
                    errorMessage = getString(R.string.min_transfer_amount_tip, minCapacityAmount, tokenType)
                }

                Common.SigningError.Error_low_balance -> errorMessage = getString(R.string.insufficient_balance)
                Common.SigningError.Error_dust_utxo_change -> {
                    val tokenType = this.tokenItem?.type ?: ""
                    errorMessage = getString(R.string.min_rest_amount_tip, minCapacityAmount, tokenType)
                }

                else -> {
                    // Even with no planner error, a planned amount smaller than the request is
                    // reported as insufficient balance.
                    if (BigDecimalUtil.compare(
                            transferAmount.toString(),
                            amount
                        ) < 0
                    ) {
                        errorMessage = getString(R.string.insufficient_balance)
                    }
                }
            }
            // Unlike the maximum path, this also requires change at least minCapacity; e.g. 100
            // CKB planned with 30 CKB change stays disabled.
            val enablePay =
                TextUtils.isEmpty(errorMessage) && transferAmount > 0 && BigDecimalUtil.compare(
                    transferAmount.toString(),
                    amount
                ) >= 0
                        && (change >= minCapacity) && enableMinAmount
            LogUtil.d("CKBTransferActivity", "txError = $error")
            val feeText = BigDecimalUtil.parseSato2Decimal(fee.toString())
            updateFeeView(feeText)
            updateAmountError(errorMessage)
            getNextButton()?.setEnabled(enablePay && isAddressValid)
        } else {
            getNextButton()?.setEnabled(false)
        }
    }

    /**
     * After the base reset, the current text is re-planned so the plan matches the new address.
     */
    override fun onAddressChangedReset(address: String?) {
        super.onAddressChangedReset(address)
        val amount = if (getAmountInput()?.getText() != null) getAmountInput()?.getText().toString() else ""
        calculateAmountForFee(amount)
    }

    /**
     * Reports the last plan's fee in coin units, or "0" when no plan exists.
     */
    override fun getFeeAmount(): String {
            if (transactionPlan == null) {
                return "0"
            }
            val fee = transactionPlan!!.getFee()
            return BigDecimalUtil.parseSato2Decimal(fee.toString())
        }

    companion object {
        /**
         * Fallback decimals used by onFeeChanged when the coin config lacks them.
         */
        const val DEFAULT_DECIMALS: Int = 8
    }
}
