/*
 * Prepares, prices and signs a Simple Ledger token transfer. getNetData zips five requests (native
 * balance, native UTXOs, token balance, fee range, token UTXOs) into one SlpTransferDataNew.
 * applyTransferData then turns the UTXO lists into wallet-core unspent-transaction protos with
 * matching derivation paths. Those lists feed TransactionBuilder twice: once to build a plan whose
 * fee is shown, and once to sign when the user sends. Every fee, balance and send hook reads
 * transferData and the collected lists, so they only give real results after getNetData has
 * succeeded.
 */
package com.dallavan.wallet.module.wallet.transfer.slp

import com.walletconnect.BaseObserver
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ToastUtil
import com.google.protobuf.ByteString
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.token.slp.SLPTokenBalance
import com.dallavan.wallet.model.response.token.slp.SlpTransferDataNew
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.UTXOItem
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity

import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.TransactionBuilder

import com.dallavan.wallet.util.wallet.coin.CoinUtil

import com.walletconnect.CardanoApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import io.reactivex.Observable
import io.reactivex.functions.Function5

import java.util.Locale

import wallet.core.jni.proto.Bitcoin
import wallet.core.jni.proto.SimpleLedger

/**
 * Supplies the token-specific hooks of BaseTokenTransferActivity, which decides when each one is
 * called.
 */
class SLPTokenTransferActivity : BaseTokenTransferActivity() {
    /**
     * Null until all five network parts arrive; every getter below falls back to "" or 0 while it
     * is null.
     */
    private var transferData: SlpTransferDataNew? = null
    /**
     * Parallel to bchDerivationPaths: path i is the key path for unspent i, and both lists go to
     * signSlpTransaction together, so they must be filled and cleared in step.
     */
    private var bchUnspents = java.util.ArrayList<Bitcoin.UnspentTransaction>()
    private var bchInputTotal = 0L
    private var bchDerivationPaths = java.util.ArrayList<String>()
    /**
     * Parallel to slpDerivationPaths in the same way; each entry carries both a satoshi amount and
     * a token amount.
     */
    private var slpUnspents = java.util.ArrayList<SimpleLedger.UnspentTransaction>()
    /**
     * Sum of token amounts in smallest token units, given to the plan and the signer as the token
     * input available.
     */
    private var slpInputTotal = 0L
    private var slpDerivationPaths = java.util.ArrayList<String>()

    /**
     * Returns the whole token balance as entered by the base screen, or "" before data loads.
     */
    override fun getInputAmount(): String {
        var balance = ""
        transferData?.slpTokenBalance?.balance?.let {
            balance = it
        }
        return balance
    }

    override fun getFeeMode(): Int {
        return 1
    }

    /**
     * Takes the address of the first token UTXO, or "" when there are none.
     */
    override fun getReceiptAddress(): String {
        var address = ""
        transferData?.slpUtxos?.getOrNull(0)?.address?.let {
            address = it
        }
        return address
    }

    /**
     * Capped at 8 for what the base screen accepts, while getTokenScale keeps the raw decimal for
     * unit conversion; a token with decimal 10 gives 8 here and 10 there.
     */
    override fun getTokenDecimals(): Int {
        val decimals = transferData?.slpTokenBalance?.decimal ?: 0
        return if (decimals > 8) 8 else decimals
    }

    override fun getTokenScale(): Int {
        return transferData?.slpTokenBalance?.decimal ?: 0
    }

    /**
     * Maps seek bar progress 0..100 linearly onto [min_fee, max_fee], then divides by 1000 into a
     * whole number, since the result is parsed with toLong. Example: min 1000, max 5000, progress
     * 50 gives 1000 + 4000 × 0.5 = 3000, then 3 per byte. It returns 0 without fee data or when
     * max is below min.
     */
    private fun calcFeePerByte(): Long {
        val feesData = transferData?.feesData ?: return 0
        val stallSeekBar = getFeeSeekBar()
        // A missing seek bar counts as progress 0, which selects the minimum fee.
        val percentage = (stallSeekBar?.progressInt?.toDouble() ?: 0.0) / 100.0f
        LogUtil.d(
            TAG, "mStallSeekBar.progressInt()=$percentage"
        )
        val maxFee = feesData.max_fee
        val minFee = feesData.min_fee
        val stepFee = BigDecimalUtil.sub(maxFee, minFee)
        if (BigDecimalUtil.compareWithZero(stepFee) < 0) {
            return 0
        }
        val feePerByte = BigDecimalUtil.add(
            minFee,
            BigDecimalUtil.mul(stepFee,
                percentage.toString()))
        LogUtil.d(TAG, "$feePerByte")
        var feePerByteFormat = BigDecimalUtil.div(
            feePerByte, "1000.0", 0, 4)
        if (BigDecimalUtil.compareWithZero(feePerByteFormat) <= 0) {
            // Keeps the rate positive when a small minimum fee divides down to zero.
            feePerByteFormat = "2"
        }
        LogUtil.d(TAG, "feePerByte= $feePerByteFormat")
        return feePerByteFormat.toLong()
    }

    /**
     * Builds a plan only to read its estimated fee. The entered amount is clamped to the token
     * balance and scaled to smallest units, so 1.5 with decimal 2 becomes 150. It returns null for
     * a non-positive amount.
     */
    private fun buildTransactionPlan(fee: String): SimpleLedger.TransactionPlan? {
        val amount = getAmountInput()?.text.toString()
        if (BigDecimalUtil.compareWithZero(amount) <= 0) {
            return null
        }
        var balance = "0"
        transferData?.slpTokenBalance?.balance?.let {
            balance = it
        }
        val realSendAmount = if (BigDecimalUtil.compare(
                amount, balance) > 0) {
            balance
        } else {
            amount
        }
        val tokenAmount = BigDecimalUtil.setScale(
            BigDecimalUtil.mul(
                realSendAmount,
                BigDecimalUtil.pow("10", getTokenScale())
                    .toPlainString()),
            0)
        // The token item's address is what goes in as the plan's destination.
        val toAddress = getTokenItem()?.address ?: ""
        return TransactionBuilder.createSlpPlan(
            toAddress,
            slpInputTotal,
            tokenAmount,
            fee.toLong(),
            slpUnspents,
            bchUnspents
        )
    }

    /**
     * plan.fee is in satoshis and is converted back to a decimal coin amount. The result is "0"
     * when no rate or plan can be made, which the fee view and fee error then display.
     */
    override fun getFeeAmount(): String {
        val feePerByte = calcFeePerByte()
        if (BigDecimalUtil.compareWithZero(feePerByte.toString()) <= 0) {
            return "0"
        }
        val plan = buildTransactionPlan(feePerByte.toString()) ?: return "0"
        val feeDecimal = BigDecimalUtil.parseSato2Decimal(plan.fee.toString())
        LogUtil.d(TAG, "feeDecimal = $feeDecimal")
        return feeDecimal
    }

    /**
     * Shows the per-byte rate next to the fee converted with the coin's decimals (8 with no
     * config) and divided by that rate. Example: 0.000006 at 8 decimals is 600, and at rate 3 that
     * gives 200.
     */
    override fun updateFeeView(fee: String) {
        val coinItem = getCoinConfigInfo()
        val decimals = coinItem?.decimals ?: 8
        var feePrice = calcFeePerByte().toString()
        if (BigDecimalUtil.compareWithZero(feePrice) <= 0) {
            // A non-positive rate is blanked so the label shows no rate.
            feePrice = ""
        }

        val totalFee = BigDecimalUtil.div(
            BigDecimalUtil.parseDecimal2Coin(fee, decimals),
            feePrice, 0)

        val textView = getFeeView()
        textView?.text = getString(R.string.transfer_slp_fee_desc1, feePrice, totalFee)
    }

    /**
     * Compares the native-coin balance, not the token balance, with the fee; an equal balance
     * passes and no data fails.
     */
    override fun isFeeEnough(fee: String): Boolean {
        val balance = transferData?.bchBalance?.balance ?: return false
        return BigDecimalUtil.compare(balance, fee) >= 0
    }

    /**
     * True only for a positive amount that does not exceed the token balance; false before data
     * loads.
     */
    override fun hasSufficientBalance(): Boolean {
        val balance = transferData?.slpTokenBalance?.balance ?: return false
        val inputAmount = getAmountInput()?.text.toString()
        return (BigDecimalUtil.compareWithZero(inputAmount) > 0 &&
                BigDecimalUtil.compare(balance, inputAmount) >= 0)
    }

    /**
     * Scales the amount with the same rule as buildTransactionPlan and recomputes the rate from
     * the current seek bar, so the signed fee follows the slider at send time. Signing runs on the
     * io scheduler and the result arrives on the main thread; binding to DESTROY drops it if the
     * screen is gone.
     */
    override fun sendTransaction(
        password: String,
        toAddress: String,
        sendAmount: String,
        extra: String
    ) {
        // The dialog opened here is closed on error; on success broadcastTransaction continues
        // with it.
        showProgressDialog(false)
        val tokenAmount = BigDecimalUtil.setScale(
            BigDecimalUtil.mul(
                sendAmount,
                BigDecimalUtil.pow("10", getTokenScale())
                    .toPlainString()),
            0).toLong()
        val tokenId = transferData?.slpTokenBalance?.token_id ?: ""
        val feePerByte = calcFeePerByte()
        TransactionBuilder.signSlpTransaction(
            password,
            slpInputTotal,
            tokenAmount,
            tokenId,
            toAddress,
            feePerByte,
            slpUnspents,
            slpDerivationPaths,
            bchUnspents,
            bchDerivationPaths
        ).compose(bindUntilEvent(
                ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(object :
            BaseObserver<SimpleLedger.SigningOutput>(this) {
            override fun onSuccess(signingOutput: SimpleLedger.SigningOutput) {
                val transHash = signingOutput.transactionId
                val encoded = signingOutput.encoded.toByteArray()
                // The encoded transaction bytes become the hex string that broadcastTransaction
                // receives, together with the transaction id.
                val txData = Numeric.toHexString(encoded, false)
                LogUtil.d(TAG, "transaction id = $transHash")
                LogUtil.d(TAG, "encoded=$txData")
                broadcastTransaction(txData, transHash, toAddress, sendAmount, extra)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                dismissProgressDialog()
            }
        })
    }

    /**
     * Clears all cached data first, so a reload, even a failed one, never mixes old UTXOs or
     * totals with new ones.
     */
    override fun getNetData(callback: () -> Unit) {
        transferData = null
        bchInputTotal = 0L
        bchUnspents.clear()
        bchDerivationPaths.clear()
        slpInputTotal = 0L
        slpUnspents.clear()
        slpDerivationPaths.clear()

        val tokensItem = getTokenItem()
        val type = tokensItem?.type ?: ""
        val tokenCode = type.lowercase(Locale.getDefault())
        val tokenAddress = tokensItem?.address ?: ""
        val apiService = ServiceLocator.createService(
            CardanoApi::class.java)
        val bchAddress = "".lowercase(Locale.getDefault())
        val requestBchBalance = apiService.getBalance(bchAddress)
        // zip emits once, after each of the five requests has produced its result; an error from
        // any of them goes to onError instead.
        Observable.zip(
            requestBchBalance,
            apiService.getBchUtxos(
                bchAddress),
            apiService.getSlpTokenBalance(tokenCode, tokenAddress),
            apiService.getBitcoinFees(tokenCode),
            apiService.getSlpUtxos(tokenCode, tokenAddress),
            Function5 { bchBalanceResult: HttpResult<CoinBalance>,
                        bchUtxosResult: HttpResult<MutableList<UTXOItem>>,
                        slpBalanceResult: HttpResult<SLPTokenBalance>,
                        feesResult: HttpResult<BitcoinFeesData>,
                        slpUtxosResult: HttpResult<MutableList<UTXOItem>> ->
                combineResults(
                    bchBalanceResult, bchUtxosResult, slpBalanceResult, feesResult, slpUtxosResult)
            }
        ).compose(
            ServiceLocator.forProvider(this)).subscribe(object :
            ServiceLocator.HttpObserver<SlpTransferDataNew>(
                this) {
            override fun onSuccess(data: SlpTransferDataNew?) {
                // A result with any part missing shows the network error rather than the form, so
                // later hooks never run on partial data.
                if ((data?.bchBalance != null) &&
                    (data.bchUtxos != null) &&
                    (data.feesData != null) &&
                    (data.slpTokenBalance != null) &&
                    (data.slpUtxos != null) ) {
                    // Must be assigned before applyTransferData, whose fee calculation reads
                    // transferData.
                    transferData = data
                    applyTransferData(data)
                    // The base screen's callback runs only after the state has been filled.
                    callback.invoke()
                    showContent()
                } else {
                    showNetError()
                }
            }

            override fun onError(e: ApiException?) {
                showNetError()
                ToastUtil.show(e?.message)
            }
        })
    }

    /**
     * Turns UTXO items into wallet-core unspents and derivation paths. Each branch resets its own
     * total and lists before adding, so a second call replaces rather than appends. An empty or
     * missing list leaves the state as it was.
     */
    private fun collectUtxos(symbol: String, utxos: List<UTXOItem>) {
        if (CheckDataUtil.hasData(utxos)) {
            if ("" == symbol) {
                bchInputTotal = 0L
                bchUnspents.clear()
                bchDerivationPaths.clear()
                utxos.forEach { item ->
                    val chainPath = item.address_type
                    val addressIndex = item.address_index
                    val value = BigDecimalUtil.parseDecimal2Sato(item.value)
                    val index = item.index
                    val txHex = item.tx_id
                    bchInputTotal += value
                    // The transaction id hex is byte-reversed, turning the displayed id into the
                    // byte order an outpoint hash uses.
                    val outPoint = Bitcoin.OutPoint.newBuilder().setHash(ByteString.copyFrom(
                        Numeric.reverseByteArray(Numeric.hexStringToByteArray(txHex)))).setIndex(index).setSequence(
                        Int.MAX_VALUE).build()
                    val scriptHex = item.script_hex
                    val unspentTrans = Bitcoin.UnspentTransaction.newBuilder().setAmount(value)
                        .setOutPoint(outPoint).setScript(ByteString.copyFrom(Numeric.hexStringToByteArray(scriptHex)))
                        .build()
                    bchUnspents.add(unspentTrans)
                    // The derivation path comes from the coin type, the item's address_type as the
                    // chain and its address_index.
                    val coinXpub = CoinUtil.getCoinTypeByName(symbol)
                    val derivationPath =
                        DerivationPath.derivationPath(coinXpub, chainPath, addressIndex)
                    bchDerivationPaths.add(derivationPath)
                }
            } else if ("" == symbol) {
                slpInputTotal = 0L
                slpUnspents.clear()
                slpDerivationPaths.clear()
                utxos.forEach { item ->
                    val chainPath = item.address_type
                    val addressIndex = item.address_index
                    // The native value times 10^8 is rounded to whole satoshis, so 0.00000546
                    // becomes 546.
                    val value =
                        BigDecimalUtil.mul(
                            item.value, BigDecimalUtil.pow("10", 8).toPlainString())
                    val decimalValue = BigDecimalUtil.setScale(value, 0).toLong()
                    // The token value is scaled by the uncapped token scale, so 12.5 with scale 2
                    // becomes 1250.
                    val valueAmount =
                        BigDecimalUtil.mul(
                            item.slp_value,
                            BigDecimalUtil.pow("10", getTokenScale())
                                .toPlainString())
                    val tokenAmount = BigDecimalUtil.setScale(valueAmount, 0).toLong()
                    slpInputTotal += tokenAmount
                    val index = item.index
                    val txHex = item.tx_id
                    val outPoint = Bitcoin.OutPoint.newBuilder().setHash(ByteString.copyFrom(Numeric.reverseByteArray(Numeric.hexStringToByteArray(txHex)))).setIndex(
                        index).setSequence(Int.MAX_VALUE).build()
                    val unspentTrans = SimpleLedger.UnspentTransaction.newBuilder().setAmount(
                        decimalValue).setSimpleLedgerAmount(tokenAmount).setOutPoint(
                        outPoint)
                        .setScript(
                            ByteString.copyFrom(Numeric.hexStringToByteArray(item.script_hex)))
                        .build()
                    slpUnspents.add(unspentTrans)
                    val coinXpub = CoinUtil.getCoinTypeByName(symbol)
                    val derivationPath = DerivationPath.derivationPath(
                        coinXpub, chainPath, addressIndex)
                    slpDerivationPaths.add(derivationPath)
                }
            }
        }
    }

    /**
     * UTXOs are collected before getFeeAmount because the fee plan is built from the unspent
     * lists. After that the native balance ("0" when absent) and the token balance are shown, and
     * the fee is computed, displayed and checked.
     */
    private fun applyTransferData(data: SlpTransferDataNew) {
        collectUtxos("", data.bchUtxos!!)
        collectUtxos("", data.slpUtxos!!)
        val bchBalance = data.bchBalance
        LogUtil.d(
            TAG, "onSuccess->bch Balance")
        val balance = bchBalance?.balance ?: "0"

        showBalance(balance)
        val slpTokenBalance = data.slpTokenBalance
        LogUtil.d(
            TAG, "onSuccess->SLP Token Balance")
        var tokenBalance = ""
        slpTokenBalance?.balance?.let {
            tokenBalance = it }

        setTransferBalance(tokenBalance)

        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        // getFeeError turns the fee into whatever error text showFeeError displays.
        val fee = getFeeError(feeAmount)
        showFeeError(fee)
    }

    companion object {
        private const val TAG = "SLPTokenTransferActivity"

        /**
         * Only when all five codes are 0 is the result built from the five payloads. Otherwise the
         * five messages are joined with " & " and an empty SlpTransferDataNew is returned, which
         * the observer's null check then reports as a network error.
         */
        private fun combineResults(
            bchBalance: HttpResult<CoinBalance>,
            bchUtxos: HttpResult<MutableList<UTXOItem>>,
            slpToken: HttpResult<SLPTokenBalance>,
            feesData: HttpResult<BitcoinFeesData>,
            itemUtxos: HttpResult<MutableList<UTXOItem>>
        ): SlpTransferDataNew {
            if (bchBalance.code == 0 && bchUtxos.code == 0 &&
                slpToken.code == 0 && feesData.code == 0 && itemUtxos.code == 0) {
                val balance = bchBalance.data
                val slpTokenBalance = slpToken.data
                val fees = feesData.data
                val utxos = bchUtxos.data
                val slpUtxos = itemUtxos.data
                return SlpTransferDataNew(balance, slpTokenBalance,
                    fees, utxos, slpUtxos
                )
            }
            val errMsg = (bchBalance.message + "  & " +
                            bchUtxos.message + "  & " +
                            slpToken.message + "  & " +
                            feesData.message + "  & " +
                            itemUtxos.message)
            Observable.error<Any>(Throwable(errMsg))
            return SlpTransferDataNew()
        }
    }

}
