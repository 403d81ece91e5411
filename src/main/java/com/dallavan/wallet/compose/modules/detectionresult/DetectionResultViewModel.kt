/*
 * Backs the approval-revocation screen: it lists a coin's approvals, prices a revoke, and signs
 * and broadcasts it. fetchGasInfo runs at construction and estimateGas refines its result; both
 * fill the shared gasLimit and gasPrice, from which calculateFee derives fee. A revoke runs in
 * this order: cancelAuthorization obtains the password, checkAndSend makes sure gas values exist,
 * and sendTransaction fetches nonce and chain id, signs a zero-amount approve to selectedItem's
 * contract and broadcasts it. selectStoredKey switches wallets instead, first asking to end any
 * WalletConnect session. Each RxJava subscription is kept in disposables until onCleared.
 */
package com.dallavan.wallet.compose.modules.detectionresult

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import com.walletconnect.MainTabNotificationEventMsg
import io.reactivex.Observable
import com.walletconnect.ErrorMapper
import io.reactivex.schedulers.Schedulers
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.CardanoApi
import com.walletconnect.defaultPagingConfig
import java.util.Locale
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.biometric.BiometricUtils
import com.walletconnect.PasswordConfirmHandler
import wallet.core.jni.StoredKey

/**
 * Built for one coin, whose symbol is stored as given and lowercased or uppercased at each request
 * that needs it.
 */
@StabilityInferred(parameters = 0)
class DetectionResultViewModel(
    val coin: String
) : ViewModel() {
    private val TAG = "DetectionResultViewModel"
    /**
     * Set true by cancelAuthorization when the user picks the password path over biometrics.
     */
    val approvalEnabled = MutableLiveData(false)
    val transactionEnabled = MutableLiveData(false)
    /**
     * True while a gas estimate or a nonce, sign and broadcast chain is pending; both of those
     * paths lower it on success and on error.
     */
    val loading = MutableLiveData(false)

    /**
     * Read by AuthorizationPagingSource at each page load; an empty value is sent as is.
     */
    var address: String = ""
    /**
     * Starts as an item of empty strings and false, so reads before a selection give empty
     * contract and addresses rather than null.
     */
    val selectedItem = MutableLiveData(
        AuthorizationItem("", "", "", "", "", "", "", "", "", "", "", "", "", false)
    )
    /**
     * Last fee published by calculateFee, in whole coin units, formatted for display.
     */
    val fee = MutableLiveData("")

    /**
     * Holds every subscription made here so onCleared can stop pending requests and their
     * callbacks.
     */
    private val disposables = CompositeDisposable()

    /**
     * Decimal gas limit; fetchGasInfo fills it only while empty, and estimateGas overwrites it
     * with its result.
     */
    var gasLimit = ""
    /**
     * Gas price in gwei, converted from the fetched average wei price; sendTransaction converts it
     * back to wei.
     */
    var gasPrice = ""
    /**
     * Last fetched gas data; estimateGas writes its estimated limit into limit_min.
     */
    var gasInfo: EthGasInfoV2? = null

    /**
     * cachedIn keeps loaded pages for as long as viewModelScope lives; each refresh creates a new
     * source that reads this view model's coin and address.
     */
    val pagingFlow = Pager(
        config = defaultPagingConfig(),
        pagingSourceFactory = { AuthorizationPagingSource(this) }
    ).flow.cachedIn(viewModelScope)

    init {
        // Requested once at construction, with no callback, so a fee can be shown before any
        // revoke.
        fetchGasInfo(coin = coin)
    }

    /**
     * Builds the body for gas estimation. Data without a prefix gains 0x, so "abc" becomes
     * "0xabc", and empty data stays an empty string.
     */
    private fun buildTransactionJson(
        contractAddress: String,
        data: String, value: String
    ): JsonObject {
        val transactionJson = JsonObject()
        transactionJson.addProperty("to", contractAddress)
        transactionJson.addProperty("value", value)
        if (!TextUtil.isEmpty(data)) {
            if (!data.startsWith("0x")) {
                transactionJson.addProperty("data", "0x$data")
            } else {
                transactionJson.addProperty("data", data)
            }
        } else {
            transactionJson.addProperty("data", "")
        }
        return transactionJson
    }

    /**
     * Multiplies limit by gwei price and scales down 9 decimals. For example, 21000 at 20 gwei
     * gives 420000, which is 0.00042 before formatting. If either value is empty it returns "0"
     * and leaves fee untouched.
     */
    fun calculateFee(): String {
        if (AppLogger.isEmpty(gasLimit)) {
            return "0"
        }
        if (AppLogger.isEmpty(gasPrice)) {
            return "0"
        }
        val costAmount = BigDecimalUtil.mulNoScale(gasLimit, gasPrice)
        val costAmountDecimal = BigDecimalUtil.parseCoin2Decimal(costAmount, 9)
        val result = BigDecimalUtil.formatCoinAmount(costAmountDecimal)
        LogUtil.d(TAG, "fee = $result")
        fee.value = result
        return result
    }

    fun formatLegalFee(coin: String): String {
        val fee = calculateFee()
        val currencyItem: CurrencyItem? = AppModule.provideCurrentCurrency(coin)
        // Without a currency item the rate falls back to "0", giving a zero amount rather than an
        // error. Calling this also republishes fee.
        val feeLegal = BigDecimalUtil.formatLegal(BigDecimalUtil.mulNoScale(fee, currencyItem?.display_close ?: "0"), 2)
        LogUtil.d(TAG, "feeLegal + $feeLegal")
        return " ≈ $feeLegal ${UnitUtil.legalUnit()}"
    }

    /**
     * Either the exact maximum or an integer part of 70 or more digits reads as no limit.
     * Otherwise an empty valueShow gives "", a value below 0.001 gives "< 0.001", and anything
     * else goes through numberSpecification.
     */
    fun formatAllowance(context: Activity, value: String, valueShow: String): String {
        var result = ""
        // 2^256 - 1 is the maximum uint256, i.e. an unlimited allowance
        if (value == "115792089237316195423570985008687907853269984665640564039457584007913129639935") {
            result = context.getString(R.string.no_limit)
        } else {
            var valueTemp = value
            // Only the integer part is measured, so "123.45" counts as "123".
            if (valueTemp.contains(".")) {
                val indexNum = valueTemp.indexOf(".")
                valueTemp = value.substring(0, indexNum)
            }
            result = if (valueTemp.length < 70) {
                when {
                    AppLogger.isEmpty(valueShow) -> {
                        ""
                    }
                    // Requires valueShow to parse as a double.
                    valueShow.toDouble() < 0.001 -> {
                        "< 0.001"
                    }
                    else -> {
                        NumberUtils.numberSpecification(valueShow)
                    }
                }
            } else {
                context.getString(R.string.no_limit)
            }
        }
        return result
    }

    /**
     * Encodes approve(spender, 0). The address, with any 0x dropped, follows 24 zero characters
     * that pad it to a 32-byte word, and a zero 32-byte amount follows it. The padding fits a
     * 40-character hex address.
     */
    fun buildApproveData(authAddress: String): String {
        var approveAddress = authAddress
        if (approveAddress.startsWith("0x")) {
            approveAddress = approveAddress.substring(2)
        }
        // 095ea7b3 is function signature
        // an amount of zero revokes the allowance
        return "0x095ea7b3000000000000000000000000$approveAddress" +
                "0000000000000000000000000000000000000000000000000000000000000000"
    }

    /**
     * The session kill and block run only from the dialog's click listener.
     */
    fun showKillSessionDialog(context: FragmentActivity, content: String, block: () -> Unit) {
        val messageDialog = MessageDialog(
            context.getString(R.string.cancel_authorization),
            content
        )
        messageDialog.setClickListener { killSessionAndInvoke(block, it) }
        messageDialog.show(context.supportFragmentManager)
    }

    /**
     * The clicked view is unused; killSession is called before block.
     */
    private fun killSessionAndInvoke(block: () -> Unit, it: View?) {
        WCClient.killSession()
        block()
    }

    /**
     * -1 means nothing was picked. Other positions index the list returned by loadSortStoredKeys.
     */
    fun selectStoredKey(context: FragmentActivity, storedKeyPosition: Int) {
        if (storedKeyPosition == -1) return
        val storedKeys = StoredKeyUtil.loadSortStoredKeys()
        val storedKey: StoredKey = storedKeys[storedKeyPosition]
        // With a connected session, the switch waits for the user to confirm ending that session.
        if (WCClient.isConnected()) {
            showKillSessionDialog(context, context.getString(R.string.wc_tip3)) {
                switchWallet(context, storedKey)
            }
        } else {
            switchWallet(context, storedKey)
        }
    }

    /**
     * Asks for the wallet password to revoke the selected approval: by biometrics when set up, else
     * through the password dialog (approvalEnabled); a changed fingerprint shows its notice
     * (transactionEnabled).
     */
    fun cancelAuthorization(activity: FragmentActivity, onConfirm: (String) -> Unit) {
        // onConfirm receives the password from the biometric path. The password path only raises
        // approvalEnabled here and does not call onConfirm.
        BiometricUtils.authenticate(
            activity,
            onUsePassword = { approvalEnabled.value = true },
            onKeyPermanentlyInvalidated = { transactionEnabled.value = true },
            onResult = onConfirm
        )
    }

    /** The detection of a wallet that is not local starts with its password, offline it stops at a toast. */
    fun checkNetwork(activity: FragmentActivity, isLocal: Boolean, items: LazyPagingItems<AuthorizationItem>) {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            AppLogger.showToast(this, activity.getString(R.string.network_error))
            return
        }
        cancelAuthorization(activity, PasswordConfirmHandler(isLocal, this, activity, items))
    }

    fun checkAndSend(context: Activity, pwd: String, block: () -> Unit) {
        // When either gas value is empty, sending happens inside fetchGasInfo's callback. If that
        // fetch fails or returns no data, nothing is sent.
        if (gasLimit == "" || gasPrice == "") fetchGasInfo(coin) {
            sendTransaction(context, pwd, block)
        } else {
            sendTransaction(context, pwd, block)
        }
    }

    @SuppressLint("CheckResult")
    private fun sendTransaction(context: Activity, pwd: String, block: () -> Unit) {
        val coinLowerCase = coin.lowercase(Locale.ROOT)
        // Raised before the nonce request and lowered in both subscribe callbacks.
        loading.value = true
        val disposable = ServiceLocator.createService(CardanoApi::class.java)
            .getEthNonce(coinLowerCase)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { response ->
                if (response.code != 0) {
                    // A non-zero code skips signing and ends in the error callback's toast.
                    throw IllegalArgumentException(response.message)
                }
                val data = response.data
                val chainId = data.chain_id
                val nonce = data.nonce
                // token address
                val tokenAddress = selectedItem.value!!.contract
                // approve call data that resets the allowance
                val transferData = buildApproveData(selectedItem.value!!.authAddress)
                // Signs a zero-value call to the token contract with the fetched chain id and
                // nonce. gasPrice goes from gwei to wei, so 20 becomes 20000000000, and then both
                // gas fields are converted to hex.
                return@flatMap SignUtil.sign4EthDAppTransferObs(
                    coin.uppercase(Locale.ROOT),
                    pwd,
                    WCEthereumTransaction(
                        // from address
                        from = selectedItem.value!!.address,
                        // to address
                        to = tokenAddress,
                        nonce = nonce,
                        // wei HEX number
                        gasPrice = Numeric.decimalToHex(BigDecimalUtil.GweiToWei(gasPrice)),
                        // gasLimit HEX number
                        gas = Numeric.decimalToHex(gasLimit),
                        // wei HEX number no use here
                        value = "0",
                        // approve call data
                        data = transferData
                    ), chainId, nonce
                )
                    .flatMap { signData ->
                        Observable.just(signData.encoded)
                    }
            }
            .flatMap { encode ->
                val hexValue = Numeric.toHexString(encode.toByteArray(), true)
                // The encoded result goes out as 0x-prefixed hex, with the second field of the
                // body left empty.
                val txBody = SignedTxBody(hexValue, "")
                ServiceLocator.createService(CardanoApi::class.java)
                    .sendSignedTransaction(coinLowerCase, txBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .subscribe({ response ->
                if (response.code == 0) {
                    // block runs only when the broadcast returns code 0; any other code shows the
                    // server message.
                    block()
                } else {
                    AppLogger.showToast(this, response.message)
                }
                loading.value = false
            }, {
                // Errors from either request, and a non-zero nonce code thrown above, are mapped
                // to a string resource for the toast.
                AppLogger.showToast(this, context.getString(ErrorMapper.toError(it).resId))
                loading.value = false
            })
        disposables.add(disposable)
    }

    private fun switchWallet(context: Activity, storedKey: StoredKey) {
        val storedKeyId = storedKey.identifier()
        val currentStoredKeyId = StoredKeyUtil.getCurrentStoredKeyId()
        // If either id is empty, nothing is switched and the screen stays open.
        if (TextUtils.isEmpty(storedKeyId) || TextUtils.isEmpty(currentStoredKeyId)) {
            AppLogger.showToast(this, "Error, Please delete and reimport this wallet.")
            return
        }
        // Picking the wallet that is already current just closes the screen.
        if (storedKeyId == currentStoredKeyId) {
            context.finish()
            return
        } else {
            // All notifications are cleared before the current id changes.
            NotificationManagerCompat.from(context).cancelAll()
            StoredKeyUtil.setCurrentStoredKeyId(storedKeyId)
            val wid = StoredKeyUtil.getWidByStoredKeyId(storedKeyId)
            // The current key ID is already switched at this point, so an empty wid is reported
            // and the switch still goes ahead, keeping no earlier wallet's wid for it.
            if (TextUtil.isEmpty(wid)) {
                AppLogger.showToast(this, "Error, Please delete and reimport this wallet.")
            }
            AppModule.setXWID(wid)
            EventBus.getDefault().post(SwitchWalletEvent())
            // Sticky posting also delivers this message to subscribers that register later.
            EventBus.getDefault().postSticky(MainTabNotificationEventMsg())
            ToastUtil.show(context.getString(R.string.wallet_switched))
            context.finish()
            // The screen is finished first, then MainActivity is started from it with "wallet".
            MainActivity.start(context, "wallet")
        }
    }

    fun estimateGas(block: () -> Unit) {
        // Estimates gas for the same revoke call that sendTransaction signs, sent with value "0".
        val data = buildApproveData(selectedItem.value!!.authAddress)
        val transferJson = buildTransactionJson(
            selectedItem.value!!.contract,
            data, "0"
        )
        loading.value = true
        val coinLowerCase = coin.lowercase(Locale.ROOT)
        val disposable = ServiceLocator.createService(CardanoApi::class.java)
            .estimateEthereumGas(coinLowerCase, transferJson)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == 0) {
                    // A success with no data resets loading and returns without invoking block.
                    val data = response.data ?: run {
                        loading.value = false
                        return@subscribe
                    }
                    // A missing gas_limit keeps the previous limit.
                    data.gas_limit?.let { limitMin ->
                        gasLimit = limitMin
                        gasInfo?.limit_min = limitMin
                    }
                    // Recomputes the fee from the estimated limit and the current gasPrice before
                    // block runs.
                    calculateFee()
                    block.invoke()
                }
                // A non-zero code lowers loading without calling block or showing a message.
                loading.value = false
            }, { throwable ->
                AppLogger.logError(this, "error estimateEthGasInfo: ${throwable.message}")
                AppLogger.showToast(this, throwable.message)
                loading.value = false
            })
        disposables.add(disposable)
    }

    /**
     * block runs only after code 0 with data. This fetch does not touch loading.
     */
    fun fetchGasInfo(coin: String, block: () -> Unit = { }) {
        val coinLowerCase = coin.lowercase(Locale.ROOT)
        val disposable = ServiceLocator.createService(CardanoApi::class.java)
            .getEthGasV2(coinLowerCase)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == 0) {
                    // Success without data returns quietly, leaving the gas values and block
                    // untouched.
                    val data =  response.data ?: return@subscribe
                    gasInfo = data
                    // Filled only while empty, so a limit from estimateGas is not replaced.
                    if (AppLogger.isEmpty(gasLimit)) {
                        gasLimit = data.limit_min
                    }
                    gasPrice = BigDecimalUtil.weiToGwei(data.average)
                    calculateFee()
                    block.invoke()
                }
            }, { throwable ->
                AppLogger.logError(this, "error fetchGasInfo: ${throwable.message}")
                AppLogger.showToast(this, throwable.message)
            })
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops any pending gas, nonce or broadcast chain, so their callbacks do not run
        // after the view model is cleared.
        disposables.dispose()
    }
}
