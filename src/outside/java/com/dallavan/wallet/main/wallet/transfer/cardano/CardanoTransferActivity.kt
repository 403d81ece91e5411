/*
 * Runs the ADA transfer screen on top of BaseTransferActivity. getNetData requests the balance,
 * chain arguments, UTXOs and address detail in parallel, stores each in its own field, and shows
 * the content only once all four are present. applyUtxos turns the UTXO list into Cardano.UTXO
 * protos plus an index-aligned list of derivation paths, which estimateFee and sendTransaction
 * hand to TrxTransactionBuilder. Every amount edit re-estimates the fee and enables the confirm
 * button only when the minimum-UTXO and balance rules pass. sendTransaction derives a change
 * address, fetches fresh chain arguments, signs, and passes the output to broadcastSignedTx.
 */
package com.dallavan.wallet.main.wallet.transfer.cardano

import android.text.TextUtils
import api.ApiService
import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.mode.response.cardano.CardanoChainArgs
import com.dallavan.wallet.mode.response.cardano.CardanoUtxo
import com.dallavan.wallet.mode.response.transfer.CoinBalance
import com.dallavan.wallet.mode.response.wallet.AddressDetailData
import debug.LogUtils
import io.reactivex.Observable
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.Random
import logging.Logger
import utils.AmountUtils
import utils.ListUtils
import utils.StringUtils
import utils.ToastUtils
import wallet.core.jni.CardanoAddress
import wallet.core.jni.CoinType
import wallet.core.jni.proto.Cardano
import walletkit.DerivationPathUtils
import walletkit.TrxTransactionBuilder
import walletkit.WalletManager

class CardanoTransferActivity : BaseTransferActivity() {
    private var coinBalance: CoinBalance? = null
    private var chainArgs: CardanoChainArgs? = null
    private var addressDetail: AddressDetailData? = null
    private var utxos: List<CardanoUtxo>? = null
    /**
     * Rebuilt together with derivationPaths by applyUtxos, so entry i of each list describes the
     * same UTXO; signTransaction receives both lists.
     */
    private val adaUtxos = ArrayList<Cardano.UTXO>()
    private val derivationPaths = ArrayList<String>()
    /**
     * Read once when the activity is constructed; estimateFee returns "0" while it is empty, and
     * non-HD wallets use it as the change address.
     */
    private val accountAddress = WalletManager.getAddress("ADA")


    /**
     * Fills the amount field with balance minus fee, truncated to getDecimals() places and clamped
     * to "0" if negative, then runs the same validation as a manual edit.
     */
    override fun refreshTransferAll() {
        Logger.log("CardanoTransferActivity", "transferAll")
        val balance = coinBalance?.balance ?: "0"
        // The fee is estimated for the whole balance, not for the reduced amount that is finally
        // entered, and it is not recomputed here.
        val fee = estimateFee(balance)
        val decimal = getDecimals()
        val result = AmountUtils.truncate(AmountUtils.subtract(balance, fee, decimal), decimal)
        val amount = if (AmountUtils.signum(result) >= 0) result else "0"
        setInputAmount(amount)
        onAmountTextChanged(amount)
    }

    override fun updateAmount(inputAmount: String) {
    }

    /**
     * Checks run in a fixed order and the first failure sets its error and disables confirm:
     * non-positive amount, below minimum UTXO, balance short, zero fee with an address entered,
     * then a remainder too small to keep.
     */
    override fun onAmountTextChanged(inputAmount: String) {
        Logger.log("CardanoTransferActivity", "onInputAmountChanged")
        val fee = estimateFee(inputAmount)
        setFeeAndSymbol(fee)
        if (AmountUtils.signum(inputAmount) <= 0) {
            setBalanceError(null)
            getConfirmButton()?.isEnabled = false
            return
        }
        if (AmountUtils.compare(inputAmount, minUtxoAmount()) < 0) {
            setBalanceError(getString(R.string.not_less_than, minUtxoAmount(), "ADA"))
            getConfirmButton()?.isEnabled = false
            return
        }
        val decimal = getDecimals()
        val balance = coinBalance?.balance ?: "0"
        // Remainder = balance − amount − fee, computed at getDecimals() precision.
        val result = AmountUtils.subtractAll(decimal, balance, inputAmount, fee)
        if (AmountUtils.signum(result) < 0) {
            setBalanceError(getString(R.string.balance_insufficient))
            getConfirmButton()?.isEnabled = false
            return
        }
        val to = getAddressInput()?.text?.toString().orEmpty()
        // With an address entered and a positive amount, a zero fee means estimateFee could not
        // price the transaction (no UTXOs, no account address, builder returned nothing), so it is
        // reported as insufficient balance.
        if (AmountUtils.signum(fee) == 0 && !StringUtils.isEmpty(to)) {
            setBalanceError(getString(R.string.balance_insufficient))
            getConfirmButton()?.isEnabled = false
            return
        }
        // A leftover between zero and the minimum UTXO is rejected; the user must either send
        // everything (remainder exactly 0) or leave at least the minimum.
        if (AmountUtils.signum(result) > 0 && AmountUtils.compare(result, minUtxoAmount()) < 0) {
            setBalanceError(getString(R.string.min_remaining_amount, minUtxoAmount(), "ADA"))
            getConfirmButton()?.isEnabled = false
            return
        }
        setBalanceError(null)
        getConfirmButton()?.isEnabled = hasSufficientBalanceForFee(fee) && isAddressValid()
    }

    override fun getDecimals(): Int {
        val config = getCoinConfig()
        // Falls back to 6 decimals when no coin config is available.
        return config?.decimals ?: 6
    }

    override fun getFeeValue(): String {
        // An absent amount field gives a fee of "0" without calling the builder.
        val inputAmount = getAmountInput()?.text?.toString() ?: return "0"
        return estimateFee(inputAmount)
    }

    override fun getTransferMode(): Int {
        return 0
    }

    override fun sendTransaction(pwd: String, to: String, amount: String, fee: String) {
        // Derived before the progress dialog is shown, because deriving needs the password; an
        // empty result ends the send with a toast.
        val changeAddress = deriveChangeAddress(pwd)
        if (TextUtils.isEmpty(changeAddress)) {
            ToastUtils.show("Change address invalid")
            return
        }
        showProgressDialog(false)
        // Requests chain arguments again instead of reusing the cached chainArgs, so fee rate,
        // base fee, minimum UTXO and ttl come from this response.
        ServiceLocator.createService(ApiService::class.java).getCardanoChainArgs()
            .flatMap {
                if (it.code == 0) {
                    val args = it.data
                    val coinRate = args.a
                    val basicFee = args.b
                    val minUtxo = args.min_utxo
                    val ttl = args.ttl
                    // The decimal amount becomes an integer count of the smallest unit and is
                    // passed to the signer as a Long.
                    val amountInt = AmountUtils.parseDecimal2Coin(amount, getDecimals())
                    TrxTransactionBuilder.signTransaction(
                        "ADA",
                        pwd,
                        to,
                        changeAddress,
                        amountInt.toLong(),
                        coinRate,
                        basicFee,
                        minUtxo,
                        ttl,
                        adaUtxos,
                        derivationPaths
                    )
                } else {
                    // A nonzero response code becomes an error, which reaches onError below.
                    Observable.error(Throwable(it.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Cardano.SigningOutput>(this) {
                override fun onSuccess(result: Cardano.SigningOutput) {
                    // The broadcast carries the fee reported by the signer, not the fee argument
                    // of sendTransaction.
                    val encoded = result.getTxBody()
                    val txHash = result.getTxHash()
                    val txFee = result.getFee()
                    LogUtils.debug(this, "CardanoTransferActivity", "encoded= $encoded")
                    broadcastSignedTx(encoded, txHash, to, amount, txFee.toString())
                }

                override fun onError(throwable: ApiException?) {
                    // On failure the progress dialog is closed here before the message is shown.
                    dismissProgressDialog()
                    ToastUtils.show(throwable?.message)
                }
            })
    }

    override fun getNetData(callback: () -> Unit) {
        val apiService = ServiceLocator.createService(ApiService::class.java)
        val assetObs = apiService.getCoinBalance("ADA".lowercase(Locale.ROOT))
        val argsObs = apiService.getCardanoChainArgs()
        val utxoObs = apiService.getCardanoUtxos()
        val addrObs = apiService.getAddressDetail("ADA".lowercase(Locale.ROOT))
        // merge emits each response on its own as it completes, so onSuccess runs once per
        // response and must tell the payloads apart by their runtime type.
        Observable
            .merge(assetObs, argsObs, utxoObs, addrObs)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(throwable: ApiException?) {
                    ToastUtils.show(throwable?.message)
                    showNetError()
                }

                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        showNetError()
                        return
                    }
                    var errorMessage: String? = null
                    if (result.code == 0) {
                        try {
                            val data = result.data ?: run {
                                showNetError()
                                return
                            }
                            if (data is CoinBalance) {
                                coinBalance = data
                                setBalanceText(data.balance)
                            }
                            if (data is CardanoChainArgs) {
                                chainArgs = data
                            }
                            // The UTXO list is the only list-shaped payload among the four
                            // requests, so any list is cast to CardanoUtxo without element checks.
                            if (data is MutableList<*>) {
                                @Suppress("UNCHECKED_CAST")
                                utxos = data as MutableList<CardanoUtxo>
                                applyUtxos(utxos)
                            }
                            if (data is AddressDetailData) {
                                addressDetail = data
                            }
                            // Runs on whichever response completes the set. Because the fields
                            // keep values from an earlier load, a repeated load passes this check
                            // on its first response.
                            if (coinBalance != null && chainArgs != null && utxos != null && addressDetail != null) {
                                setFeeAndSymbol(getFeeValue())
                                callback.invoke()
                                showContent()
                            }
                            // The success path returns early, so the toast below is reached only
                            // after an exception or a nonzero code.
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                            errorMessage = e.message
                            showNetError()
                        }
                    } else {
                        errorMessage = result.message
                        showNetError()
                    }
                    ToastUtils.show(errorMessage)
                }
            })
    }

    override fun hasSufficientBalance(): Boolean {
        return hasSufficientBalanceForFee(getFeeValue())
    }

    /**
     * True only when amount and balance are positive and the remainder is either exactly zero or
     * at least the minimum UTXO, the same remainder rule that onAmountTextChanged applies.
     */
    override fun hasSufficientBalanceForFee(fee: String): Boolean {
        val coin = coinBalance ?: return false
        if (StringUtils.isEmpty(fee)) {
            return false
        }
        val decimal = getDecimals()
        val amount = getAmountInput()?.text?.toString() ?: "0"
        val balance = coin.balance ?: "0"
        val result = AmountUtils.subtractAll(decimal, balance, amount, fee)
        return (AmountUtils.signum(amount) > 0 &&
            AmountUtils.signum(balance) > 0 &&
            (AmountUtils.signum(result) == 0 || AmountUtils.compare(result, minUtxoAmount()) >= 0))
    }

    /**
     * Returns "0" whenever a prerequisite is missing (chain args, address, amount, UTXOs, account
     * address, non-zero amount, builder output). Callers treat "0" as "fee unknown".
     */
    private fun estimateFee(amount: String): String {
        val args = chainArgs ?: return "0"
        val to = getAddressInput()?.text?.toString() ?: return "0"
        val address = StringUtils.isEmpty(to)
        if (address || StringUtils.isEmpty(amount)) {
            return "0"
        }
        if (!ListUtils.isNotEmpty(adaUtxos)) {
            return "0"
        }
        if (TextUtils.isEmpty(accountAddress)) {
            return "0"
        }
        val decimal = getDecimals()
        val amountInt = AmountUtils.parseDecimal2Coin(amount, decimal).toLong()
        if (amountInt == 0L) {
            return "0"
        }
        val coinRate = args.a
        val basicFee = args.b
        val minUtxo = args.min_utxo
        val ttl = args.ttl
        // accountAddress goes in the argument position where signTransaction receives the change
        // address, so the estimate can differ from the fee that signing reports.
        val output = TrxTransactionBuilder.calculateFee(
            to,
            accountAddress,
            amountInt,
            coinRate,
            basicFee,
            minUtxo,
            ttl,
            adaUtxos
        ) ?: return "0"
        if (output.getFee() == 0L) {
            return "0"
        }
        // The builder's integer fee is turned back into a decimal string at getDecimals() places.
        return AmountUtils.parseCoin2Decimal(output.getFee().toString(), decimal)
    }

    /**
     * HD wallets build a base address from the payment key at m/1852'/1815'/0'/0/index and the
     * staking key at m/1852'/1815'/0'/2/0. Other wallets reuse accountAddress. An empty string
     * signals failure.
     */
    private fun deriveChangeAddress(pwd: String): String {
        if (WalletManager.isHdWallet()) {
            val changeIndex = nextChangeIndex()
            if (changeIndex == -1) {
                return ""
            }
            val keyStore = WalletManager.getStoredKey() ?: return ""
            // The password's UTF-8 bytes unlock the stored key; a null wallet or key store yields
            // "".
            val hdWallet = keyStore.wallet(pwd.toByteArray(StandardCharsets.UTF_8)) ?: return ""
            val publicKeyEd25519Extended = hdWallet
                .getKey(CoinType.CARDANO, "m/1852'/1815'/0'/0/$changeIndex")
                .publicKeyEd25519Extended
            val stakingPublicKeyEd25519Extended = hdWallet
                .getKey(CoinType.CARDANO, "m/1852'/1815'/0'/2/0")
                .publicKeyEd25519Extended
            val inputAddress = CardanoAddress(
                publicKeyEd25519Extended,
                stakingPublicKeyEd25519Extended
            ).description()
            return inputAddress
        }
        return accountAddress
    }

    /**
     * The server's change_index is advanced by one when it lies in −1..49, so −1 gives 0 and 49
     * gives 50. Any other value gives a random index 0..49, and missing address detail gives −1.
     */
    private fun nextChangeIndex(): Int {
        try {
            val detail = addressDetail ?: return -1
            val index = detail.change_index
            return if (index < 50 && index >= -1) {
                index + 1
            } else {
                val random = Random()
                random.nextInt(50)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Both lists are cleared and refilled in the same iteration, which keeps them the same length
     * and aligned; a null list leaves both empty.
     */
    private fun applyUtxos(items: List<CardanoUtxo>?) {
        adaUtxos.clear()
        derivationPaths.clear()
        items?.forEach { utxo ->
            val adaUtxo = Cardano.UTXO.newBuilder()
                .setTxHash(utxo.tx_id)
                .setAddress(utxo.address)
                .setIndex(utxo.index)
                .setValue(utxo.value)
                .build()
            adaUtxos.add(adaUtxo)
            // The path is computed from the UTXO's address_type and address_index, so signing can
            // pick the key for each input.
            val derivationPath = DerivationPathUtils.getDerivationPath(
                CoinType.CARDANO,
                utxo.address_type,
                utxo.address_index
            )
            derivationPaths.add(derivationPath)
        }
    }

    /**
     * Uses 1000000 smallest units when chain arguments have not arrived, then converts that value
     * to a decimal string at getDecimals() places.
     */
    private fun minUtxoAmount(): String {
        val value = chainArgs?.min_utxo ?: 1000000
        val decimal = getDecimals()
        return AmountUtils.parseCoin2Decimal(value.toString(), decimal)
    }

    companion object
}
