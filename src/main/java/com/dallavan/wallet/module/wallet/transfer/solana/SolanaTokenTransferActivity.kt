/*
 * Drives a Solana token transfer screen on top of BaseTokenTransferActivity by supplying its
 * balance, fee and signing hooks. getNetData loads the token balance, the chain arguments and the
 * chain's coin balance in parallel, and reveals the content only once all three have arrived.
 * After the password is verified, resolveAssociatedAccount makes two chained associated-address
 * lookups that fill both token account fields and the account-creation flag, then hands off to
 * sendTransaction. sendTransaction fetches a fresh block hash, signs inside a coroutine with
 * SignatureUtil, and passes the signed data to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.solana

import androidx.lifecycle.lifecycleScope
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.solana.AssociatedAddress
import com.dallavan.wallet.model.response.solana.SolanaChainArgs
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtils
import com.dallavan.wallet.util.wallet.SignatureUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import kotlinx.coroutines.launch
import wallet.core.jni.proto.Solana
import kotlin.math.pow

class SolanaTokenTransferActivity : BaseTokenTransferActivity() {

    /**
     * The token's balance and decimals; the fee is checked against coinBalance instead.
     */
    private var tokenBalanceInfo: EthTokenBalanceInfo? = null
    private var coinBalance: CoinBalance? = null
    private var chainArgs: SolanaChainArgs? = null

    /**
     * Set only in the second lookup phase of resolveAssociatedAccount, and passed to
     * signSolanaToken.
     */
    private var needsAccountCreation: Boolean = false
    /**
     * Both account fields are overwritten by every resolveAssociatedAccount run before
     * sendTransaction reads them.
     */
    private var recipientTokenAccount: String = ""
    private var senderTokenAccount: String = ""

    override fun getTokenDecimals(): Int {
        // For example, a decimal of 9 gives 8 and a decimal of 6 gives 6. If the info has not
        // loaded yet, the result is 0.
        tokenBalanceInfo?.run {
            // The displayed input precision is capped at MAX_DECIMALS. Signing uses
            // getTokenScale, which returns the token's full decimal count.
            return if (this.decimal > MAX_DECIMALS) MAX_DECIMALS else this.decimal
        }
        return 0
    }

    override fun getTokenScale(): Int {
        return tokenBalanceInfo?.decimal ?: 0
    }

    override fun getNetData(callback: () -> Unit) {
        if (tokenItem == null) return

        // Clearing all three results first means the all-loaded check below cannot pass on
        // leftovers from an earlier call.
        tokenBalanceInfo = null
        chainArgs = null
        coinBalance = null
        val chainType = tokenItem?.type?.lowercase() ?: ""
        val address = tokenItem?.address ?: ""

        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val qmTokenBalance = chainApi.getEthTokenBalance(chainType, address)
        val qmEstimateFee = chainApi.getBalance(chainType, null)

        // The three requests run concurrently and may emit in any order. Each emission is routed
        // by the runtime type of its data.
        Observable.merge(qmTokenBalance, chainApi.getSolanaChainArgs(), qmEstimateFee)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>?>(this) {
                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) return
                    if (t.code == 0) {
                        val data = t.data ?: return
                        if (data is EthTokenBalanceInfo) {
                            tokenBalanceInfo = data
                            setTransferBalance(data.balance_show)
                        }
                        if (data is SolanaChainArgs) {
                            chainArgs = data
                            updateFeeView(getFeeAmount())
                        }
                        if (data is CoinBalance) {
                            coinBalance = data
                            showBalance(coinBalance?.balance ?: "0")
                        }
                        // Only the emission that completes the set runs the callback and shows the
                        // content, so the fee error is computed with every value present.
                        if (tokenBalanceInfo != null && coinBalance != null && chainArgs != null) {
                            val msg = getFeeError(getFeeAmount())
                            showFeeError(msg)
                            callback()
                            showContent()
                        }
                    } else {
                        showError(t.message)
                        ToastUtil.show(t.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    override fun getFeeAmount(): String {
        val fee: String
        // The priority part is added only when token_transfer_priority is set. For example, a unit
        // limit of 200000 and a unit price of 5000 give 200000 * 5000 / 10^6 = 1000, and a
        // gas_limit of 5000 then makes 6000.
        if (chainArgs != null && chainArgs!!.token_transfer_priority) {
            val unitLimit: String = chainArgs?.compute_unit_limit.toString()
            val priorityFee = BigDecimalUtil.div(
                BigDecimalUtil.mul(
                    unitLimit, chainArgs?.compute_unit_price.toString()
                ), 10.0.pow(6.0).toString()
            )

            fee = BigDecimalUtil.add(chainArgs?.gas_limit, priorityFee)
        } else {
            fee = (chainArgs?.gas_limit).toString()
        }
        // The sum goes to parseCoin2DecimalCanShowZero with scale 9, and subZeroAndDot then strips
        // trailing zeros.
        return BigDecimalUtil.subZeroAndDot(BigDecimalUtil.parseCoin2DecimalCanShowZero(fee, 9))
    }

    override fun hasSufficientBalance(): Boolean {
        if (tokenBalanceInfo == null) return false
        val amount = getAmountInput()?.text?.toString() ?: "0"
        val balance = tokenBalanceInfo?.balance_show ?: "0"

        // The amount must be strictly positive and no larger than the displayed token balance.
        return BigDecimalUtil.compareWithZero(amount) > 0 && BigDecimalUtil.compare(balance, amount) >= 0
    }

    override fun isFeeEnough(fee: String): Boolean {
        if (coinBalance == null) return false
        // The fee is paid from the chain's coin balance, not from the token balance.
        return BigDecimalUtil.compare(coinBalance?.balance, fee) >= 0
    }

    override fun getInputAmount(): String {
        // Returns the whole displayed token balance.
        return tokenBalanceInfo?.balance_show ?: "0"
    }

    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        // The memo is read from binding.editSearch. The remark argument is not forwarded.
        val memo = binding.editSearch.text?.toString() ?: ""
        showTransferConfirm(toAddress, sendAmount, memo)
    }

    override fun onPasswordVerified(pass: Boolean?, pwd: String, toAddress: String, sendAmount: String, fee: String) {
        // A failed verification just stops, with no message.
        if (!pass!!) return

        // This is the wallet's own SOL address, which is looked up first.
        val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin("SOL")

        resolveAssociatedAccount(pwd, receiptAddress, toAddress, sendAmount, fee)
    }

    // Looks up the token account of receiptAddress first, then the one of toAddress, and then signs
    private fun resolveAssociatedAccount(
        pwd: String,
        receiptAddress: String,
        toAddress: String,
        sendAmount: String,
        fee: String,
        isSenderPhase: Boolean = false
    ) {
        // The first phase queries receiptAddress and the second queries toAddress. The results go
        // to recipientTokenAccount and senderTokenAccount respectively.
        val queryAddress = if (isSenderPhase) toAddress else receiptAddress

        ServiceLocator.createService(CardanoApi::class.java)
            .getAssociatedAddress(tokenItem!!.address, queryAddress)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AssociatedAddress>>(this) {
                override fun onSuccess(t: HttpResult<AssociatedAddress>?) {
                    t?.run {
                        if (t.code != 0) {
                            ToastUtil.show(t.message)
                            return@run
                        }
                        // The code assumes data is non-null whenever code is 0.
                        val associatedAccount = t.data.associatedAddress

                        if (isSenderPhase) {
                            senderTokenAccount = associatedAccount
                            // An empty lookup result means the account for toAddress does not
                            // exist yet. A default address is derived and signing is told to
                            // create the account.
                            if (TextUtil.isEmpty(senderTokenAccount)) {
                                needsAccountCreation = true
                                senderTokenAccount =
                                    AddressUtils.defaultTokenAddress(tokenItem!!.address, toAddress)
                            } else {
                                needsAccountCreation = false
                            }

                            // All necessary addresses are ready, sign the transaction
                            sendTransaction(pwd, toAddress, sendAmount, fee)
                        } else {
                            recipientTokenAccount = associatedAccount
                            // An empty result on this side falls back to a derived default
                            // address, but it does not set needsAccountCreation.
                            if (TextUtil.isEmpty(recipientTokenAccount)) {
                                recipientTokenAccount = AddressUtils.defaultTokenAddress(
                                    tokenItem!!.address,
                                    StoredKeyUtil.getReceiptAddressByCoin("SOL")
                                )
                            }

                            // This recurses exactly once with isSenderPhase true, so every
                            // verified transfer makes two lookups before it signs.
                            resolveAssociatedAccount(
                                pwd, receiptAddress, toAddress,sendAmount, fee, true
                            )
                        }
                    }
                }
            })
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        val decimals = getTokenScale()
        val senderAddress = tokenItem?.address ?: ""

        val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin("SOL")
        // Validation runs before the progress dialog is shown, so a failed check only shows a
        // toast.
        if (!AddressUtils.associatedValid(senderAddress, receiptAddress, toAddress, recipientTokenAccount, senderTokenAccount)) {
            AppLogger.showToast(this, getString(R.string.error_create_account_failed))
            return
        }
        showProgressDialog(false)
        // Only block_hash is taken from this fresh call. The priority limit and price still come
        // from the chainArgs loaded by getNetData.
        ServiceLocator.createService(CardanoApi::class.java).getSolanaChainArgs()
            .flatMap {
                if (it.code == 0) {
                    Observable.just(it.data.block_hash)
                } else {
                    // A non-zero code becomes an error, so it reaches onError below and the dialog
                    // is dismissed.
                    Observable.error(IllegalArgumentException(it.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<String?>(this) {
                override fun onSuccess(t: String?) {
                    // The amount is converted to base units with the full token decimals from
                    // getTokenScale, not the capped display decimals.
                    val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals).toLong()
                    // When priority is disabled, both priority arguments are null.
                    val priorityFeeLimit: Solana.PriorityFeeLimit? =
                        if (chainArgs != null && chainArgs!!.token_transfer_priority) Solana.PriorityFeeLimit.newBuilder()
                            .setLimit(chainArgs?.compute_unit_limit ?: 0).build()
                        else null
                    val priorityFeePrice: Solana.PriorityFeePrice? =
                        if (chainArgs != null && chainArgs!!.token_transfer_priority) Solana.PriorityFeePrice.newBuilder()
                            .setPrice(chainArgs?.compute_unit_price ?: 0L).build()
                        else null
                    // This catch runs inside the coroutine, so an exception thrown while signing
                    // or sending is caught here.
                    lifecycleScope.launch {
                        try {
                            val signedData =
                                SignatureUtil.signSolanaToken(
                                    pwd,
                                    amount,
                                    senderAddress,
                                    toAddress,
                                    t ?: "",
                                    "",
                                    recipientTokenAccount,
                                    senderTokenAccount,
                                    decimals,
                                    needsAccountCreation,
                                    priorityFeeLimit, priorityFeePrice
                                )
                            LogUtil.d("SolanaTokenTransferActivity", "fee = $fee ｜ signedData = $signedData | toAddress = $toAddress | sendAmount = $sendAmount")
                            broadcastTransaction(signedData, "", toAddress, sendAmount, fee)
                        } catch (e: Exception) {
                            // Cancellation is rethrown so that lifecycleScope can stop the
                            // coroutine, for example when the activity is destroyed, instead of
                            // showing a toast.
                            if (e is kotlinx.coroutines.CancellationException) throw e
                            // Only failures dismiss the dialog here. On success the dialog is left
                            // for broadcastTransaction to handle.
                            dismissProgressDialog()
                            ToastUtil.show(e.message)
                        }
                    }

                }

                // This catches request failures and non-zero codes converted in flatMap, before
                // any signing starts.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtil.show(e.message)
                }

            })
    }

    companion object {
        /**
         * This caps only the input precision shown by getTokenDecimals.
         */
        private const val MAX_DECIMALS = 8
    }
}
