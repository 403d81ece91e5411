/*
 * Runs the ADA send screen on top of a shared transfer base. It requests the balance, chain
 * parameters, unspent outputs and address details in one merged stream, and shows the content only
 * once all four are stored. Unspent outputs become signing inputs plus matching derivation paths,
 * and both the fee planner and the signer read them. Each amount change runs a new fee plan and a
 * chain of balance and minimum-output checks that enables or disables the next button. Sending
 * fetches the chain args again, derives a change address, signs, and passes the hex result to
 * broadcast.
 */
package com.dallavan.wallet.module.wallet.transfer.cardano

import android.text.TextUtils
import androidx.core.util.Pair
import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.cardano.CardanoChainArgs
import com.dallavan.wallet.model.response.cardano.CardanoUtxo
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.AddressDetailData
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import java.util.Random
import wallet.core.jni.AnyAddress
import wallet.core.jni.CoinType
import wallet.core.jni.proto.Cardano

class CardanoTransferActivity : BaseTransferActivity() {

    /**
     * Null until the list response arrives; it is one of the four values that gate showContent in
     * getNetData.
     */
    private var utxos: MutableList<CardanoUtxo>? = null

    /**
     * Supplies the a, b, min_utxo and ttl values for fee planning. While null, calculateFee
     * returns "0" and getMinUtxoAmount falls back to 1000000 base units.
     */
    private var chainArgs: CardanoChainArgs? = null

    /**
     * While null, isFeeSufficient returns false whatever the amount.
     */
    private var coinBalance: CoinBalance? = null

    /**
     * Source of change_index, which nextChangeIndex reads when building a change address.
     */
    private var addressDetail: AddressDetailData? = null

    /**
     * transaction input
     */
    private val txInputs: MutableList<Cardano.TxInput> = mutableListOf()

    /**
     * transaction input derivation path
     */
    private val derivationPaths: MutableList<String> = mutableListOf()

    /**
     * Read once when the activity is constructed. It is the change address in fee plans and in
     * sends from non-mnemonic wallets, and calculateFee returns "0" while it is empty.
     */
    private val receiptAddress: String = StoredKeyUtil.getReceiptAddressByCoin("ADA")

    override fun getFeeMode(): Int = 0

    /**
     * The fee is planned for sending the whole balance and then subtracted from it. For example, a
     * balance of 10 and a fee of 0.17 fill in 9.83.
     */
    override fun calculateMaxAmount() {
        LogUtil.d("CardanoTransferActivity", "transferAll")
        val balance = coinBalance?.balance ?: "0"
        val fee = calculateFee(balance)
        val decimals = getCoinDecimals()
        val maxAmount = BigDecimalUtil.formatCoinAmount(
            BigDecimalUtil.sub(balance, fee, decimals), decimals
        )
        // A fee larger than the balance would give a negative amount, so it is clamped to "0".
        val finalAmount = if (BigDecimalUtil.compareWithZero(maxAmount) >= 0) maxAmount else "0"
        setInputAmount(finalAmount)
        // Runs the normal amount validation on the filled-in value so the error text and the next
        // button match it.
        calculateAmountForFee(finalAmount)
    }

    /**
     * Each of the four responses arrives as its own HttpResult and is sorted by the runtime type
     * of its data into one field. Any failed request reaches onError through the merged stream.
     */
    override fun getNetData(callback: () -> Unit) {
        val coinName = "ADA".lowercase()
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        val balance = walletApi.getBalance(coinName)
        val chainArgsObservable = walletApi.getCardanoChainArgs()
        val utxosObservable = walletApi.getCardanoUtxos()
        val addressDetail = walletApi.getAddressDetail(coinName)
        Observable.merge(balance, chainArgsObservable, utxosObservable, addressDetail)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    showError(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) {
                        showError()
                        return
                    }
                    if (t.code != 0) {
                        showError(t.message)
                        ToastUtil.show(t.message)
                        return
                    }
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

                        if (data is CardanoChainArgs) {
                            chainArgs = data
                        }

                        // The utxo list is the only list-typed response, and the cast does not
                        // check its elements. A wrong element type would throw inside
                        // buildTxInputs, and the catch below handles it.
                        if (data is MutableList<*>) {
                            @Suppress("UNCHECKED_CAST")
                            utxos = data as MutableList<CardanoUtxo>
                            // The inputs are rebuilt at once so that any later fee plan uses the
                            // new outputs.
                            buildTxInputs(utxos)
                        }

                        if (data is AddressDetailData) {
                            this@CardanoTransferActivity.addressDetail = data
                        }

                        // Runs only after all four fields are set. The fee view is then filled
                        // from whatever amount is already typed.
                        if (coinBalance != null && chainArgs != null && utxos != null && this@CardanoTransferActivity.addressDetail != null) {
                            updateFeeView(getFeeAmount())
                            callback.invoke()
                            showContent()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError(e.message)
                        ToastUtil.show(e.message)
                    }
                }
            })
    }

    override fun hasSufficientBalance(): Boolean {
        val fee = getFeeAmount()
        return isFeeSufficient(fee)
    }

    /**
     * The amount and the balance must both be positive. What remains after subtracting the amount
     * and the fee must be exactly zero or at least the minimum output. With a balance of 5, an
     * input of 3, a fee of 0.2 and a minimum of 1, the remainder is 1.8, which passes; an input of
     * 4.5 leaves 0.3, which fails.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        if (coinBalance == null) return false
        if (TextUtil.isEmpty(fee)) return false
        val decimals = getCoinDecimals()
        val inputAmount = getAmountInput()?.text?.toString() ?: "0"
        val balance = coinBalance?.balance ?: "0"
        val remainingAmount = BigDecimalUtil.sub(decimals, balance, inputAmount, fee)
        return (BigDecimalUtil.compareWithZero(inputAmount) > 0
                && BigDecimalUtil.compareWithZero(balance) > 0
                && (BigDecimalUtil.compareWithZero(remainingAmount) == 0
                || BigDecimalUtil.compare(remainingAmount, getMinUtxoAmount()) >= 0))
    }

    override fun calculateFeeForAmount(inputAmount: String) {
        // the fee is computed together with the amount checks in calculateAmountForFee
    }

    /**
     * Checks run in order, and the first one that fails sets its error and disables next. The fee
     * view is updated before any check so it always shows the latest plan.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d("CardanoTransferActivity", "onInputAmountChanged")
        val fee = calculateFee(inputAmount)
        updateFeeView(fee)

        // An empty or zero amount is not an error; the button is simply disabled.
        if (BigDecimalUtil.compareWithZero(inputAmount) <= 0) {
            updateAmountError(null)
            nextButton?.isEnabled = false
            return
        }

        // The sent amount becomes an output itself, so it must reach the minimum output size.
        if (BigDecimalUtil.compare(inputAmount, getMinUtxoAmount()) < 0) {
            updateAmountError(getString(R.string.eth_transfer_error_less_min_utxo, getMinUtxoAmount(), "ADA"))
            nextButton?.isEnabled = false
            return
        }

        val decimals = getCoinDecimals()
        val balance = coinBalance?.balance ?: "0"
        val remainingAmount = BigDecimalUtil.sub(decimals, balance, inputAmount, fee)
        if (BigDecimalUtil.compareWithZero(remainingAmount) < 0) {
            updateAmountError(getString(R.string.error_insufficient_account_balance))
            nextButton?.isEnabled = false
            return
        }

        val receiptAddress = getReceiverAddress()
        // calculateFee returns "0" for every failed plan. A zero fee with a receiver entered is
        // therefore treated as an amount the inputs cannot cover.
        if (BigDecimalUtil.compareWithZero(fee) == 0 && !TextUtil.isEmpty(receiptAddress)) {
            updateAmountError(getString(R.string.error_insufficient_account_balance))
            nextButton?.isEnabled = false
            return
        }

        // A zero remainder means no change output. A positive remainder becomes change and must
        // reach the minimum output size.
        if (BigDecimalUtil.compareWithZero(remainingAmount) > 0) {
            if (BigDecimalUtil.compare(remainingAmount, getMinUtxoAmount()) < 0) {
                updateAmountError(getString(R.string.transfer_error_remain_less_min_utxo, getMinUtxoAmount(), "ADA"))
                nextButton?.isEnabled = false
                return
            }
        }

        updateAmountError(null)
        // The last gate also requires a valid receiver address.
        nextButton?.isEnabled = isFeeSufficient(fee) && isAddressValid()
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        // The change address is derived before any network call. An empty result, such as a wrong
        // password or missing address details, stops the send with a toast.
        val changeAddress = deriveChangeAddress(pwd)
        if (TextUtils.isEmpty(changeAddress)) {
            ToastUtil.show("Change address invalid")
            return
        }
        showProgressDialog(false)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // Chain args are fetched again so the signed transaction gets the current ttl, and a
        // non-zero response code becomes a stream error.
        walletApi.getCardanoChainArgs().flatMap<Pair<Cardano.SigningOutput, Cardano.TransactionPlan>> {
            if (it.code == 0) {
                val ttl = it.data.ttl
                val decimals = getCoinDecimals()
                // Converts the amount to base units. With 6 decimals, "1.5" becomes 1500000.
                val value = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals).toLong()
                SignUtil.sign4ADA("ADA", pwd, toAddress, changeAddress, value, ttl, txInputs, derivationPaths)
            } else {
                Observable.error(Throwable(it.message))
            }
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Pair<Cardano.SigningOutput, Cardano.TransactionPlan>>(this) {
                override fun onSuccess(pair: Pair<Cardano.SigningOutput, Cardano.TransactionPlan>) {
                    val signingOutput = pair.first
                    val transactionPlan = pair.second
                    val signOrder = Numeric.toHexString(signingOutput.encoded.toByteArray(), false)
                    val hashOrder = Numeric.toHexString(signingOutput.txId.toByteArray(), false)
                    // The plan's fee stays in base units here, unlike calculateFee, which converts
                    // it to a decimal.
                    val finalFee = transactionPlan.fee.toString()
                    if (SignUtil.checkSignResult(signOrder) && SignUtil.checkSignResult(signOrder)) {
                        broadcastTransaction(signOrder, hashOrder, toAddress, sendAmount, finalFee)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.show(getString(R.string.black_panel_sign_message))
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Non-mnemonic wallets reuse the receiving address. Mnemonic wallets unlock the stored key
     * with the password and derive a key at account 0, chain 0, at index nextChangeIndex. The
     * address is built from that key's Cardano public key.
     */
    private fun deriveChangeAddress(pwd: String): String {
        if (!StoredKeyUtil.isMnemonic() && !StoredKeyUtil.isMnemonicSingle()) return receiptAddress
        val changeIndex = nextChangeIndex()
        if (changeIndex == -1) return ""
        val wallet = StoredKeyUtil.loadStoredKey()?.wallet(pwd.toByteArray()) ?: return ""
        val changePath = "m/1852'/1815'/0'/0/$changeIndex"
        val publicKey = wallet.getKey(CoinType.CARDANO, changePath).publicKeyEd25519Cardano
        return AnyAddress(publicKey, CoinType.CARDANO).description()
    }

    /**
     * A start index from -1 to 49 is raised by one, so -1 gives 0 and 49 gives 50. Any other value
     * is replaced by a random index from 0 to 49. Missing details or an exception give -1.
     */
    private fun nextChangeIndex(): Int {
        return try {
            val details = addressDetail ?: return -1
            val startIndex = details.change_index
            val index = if (startIndex < 50 && startIndex >= -1) {
                startIndex + 1
            } else {
                Random().nextInt(50)
            }
            index
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Returns "0" when any input is missing or the plan fails, and callers treat "0" as failure.
     * The plan sends to the receiver with receiptAddress as change. A planned fee of 170000 base
     * units at 6 decimals returns "0.17".
     */
    fun calculateFee(sendAmount: String): String {
        val chainArgs = this.chainArgs ?: return "0"
        val receiverAddress = getReceiverAddress()
        if (TextUtil.isEmpty(receiverAddress)) return "0"
        if (TextUtil.isEmpty(sendAmount)) return "0"
        if (!CheckDataUtil.hasData(txInputs)) return "0"
        if (TextUtils.isEmpty(receiptAddress)) return "0"
        val decimals = getCoinDecimals()
        val value = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals).toLong()
        if (value == 0.toLong()) return "0"
        val a = chainArgs.a
        val b = chainArgs.b
        val minUtxo = chainArgs.min_utxo
        val ttl = chainArgs.ttl
        val plan = SignUtil.plan4ADA(receiverAddress, receiptAddress, value, a, b, minUtxo, ttl, txInputs)
                ?: return "0"
        // A planner error and a zero fee both become "0".
        if (plan.error.number != 0 || plan.fee == 0.toLong()) return "0"
        return BigDecimalUtil.parseCoin2Decimal(plan.fee.toString(), decimals)
    }

    /**
     * Plans the fee for the text currently in the amount field, or gives "0" when there is no
     * field.
     */
    override fun getFeeAmount(): String {
        val sendAmount = getAmountInput()?.text?.toString() ?: return "0"
        return calculateFee(sendAmount)
    }

    /**
     * The default of 1000000 base units becomes "1" at 6 decimals.
     */
    fun getMinUtxoAmount(): String {
        val minUtxo = chainArgs?.min_utxo ?: 1000000
        val decimals = getCoinDecimals()
        return BigDecimalUtil.parseCoin2Decimal(minUtxo.toString(), decimals)
    }


    /**
     * Falls back to 6 decimals when no coin config is available.
     */
    override fun getCoinDecimals(): Int {
        return getCoinConfigInfo()?.decimals ?: 6
    }

    /**
     * Both lists are cleared and then filled in the same loop, so txInputs and derivationPaths
     * stay aligned by position. Each signing input is paired with the path of its key in that way.
     * A null list leaves both lists empty, and calculateFee then returns "0".
     */
    private fun buildTxInputs(utxoList: MutableList<CardanoUtxo>?) {
        txInputs.clear()
        derivationPaths.clear()
        utxoList?.forEach { utxo ->
            val out = Cardano.OutPoint.newBuilder()
                .setTxHash(ByteString.copyFrom(Numeric.hexStringToByteArray(utxo.tx_id)))
                .setOutputIndex(utxo.index)
                .build()
            val input = Cardano.TxInput.newBuilder()
                .setOutPoint(out)
                .setAddress(utxo.address)
                .setAmount(utxo.value)
                .build()
            txInputs.add(input)
            // The path comes from the output's address type and index, and it is appended at the
            // same position as its input.
            val derivationPath = DerivationPath.derivationPath(CoinType.CARDANO, utxo.address_type, utxo.address_index)
            derivationPaths.add(derivationPath)
        }
    }

    companion object
}
