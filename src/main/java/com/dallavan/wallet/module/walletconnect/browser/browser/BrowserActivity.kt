/*
 * Hosts a DApp page in a Web3View and answers the wallet requests the page posts to it.
 * forward2Browser fills in missing chain, RPC and coin fields before it starts the activity.
 * requestData or onNewIntent reads those extras back, and displayDAppData shows a one-time warning
 * before setUpWebView injects the wallet and loads the link. Page messages reach handlerMessage,
 * which passes them to a coin-specific IProvider or dispatches by name to the account, signing,
 * transaction, chain-switch and recovery handlers. Those handlers show confirmation and password
 * dialogs and call backend services through RxJava. They reply to the page with the request id,
 * and custom fee and approve values come back through onActivityResult into fields that transfer
 * reads.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityDappBrowserBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.dapp.DAppTypeItem
import com.dallavan.wallet.model.response.dapp.DAppTypeItemListItem
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeActivity2
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.browser.browser.provider.base.Config
import com.dallavan.wallet.module.walletconnect.browser.browser.provider.base.IProvider
import com.dallavan.wallet.module.walletconnect.browser.browser.provider.base.ProviderFactory
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.OnPostMessageCallback
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.Web3View
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.Web3ViewChromeClient
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateRecentlyEvent
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.module.walletconnect.ui.ModifyAuthorizationNumActivity
import com.dallavan.wallet.module.walletconnect.ui.ReqTransferDialog
import com.dallavan.wallet.module.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity
import com.walletconnect.AppLogger
import com.walletconnect.BalanceUpdateEvent
import io.reactivex.schedulers.Schedulers
import androidx.core.os.bundleOf
import com.walletconnect.SwitchWalletEvent
import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener
import com.walletconnect.CardanoApi
import com.walletconnect.JsCallback
import com.walletconnect.ApiException
import com.walletconnect.DebugConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener
import io.reactivex.Observable
import kotlin.jvm.internal.Ref
import com.walletconnect.WalletUpdatedEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import wallet.core.jni.BitcoinAddress
import wallet.core.jni.StoredKey
import wallet.core.jni.proto.Ethereum

/**
 * Runs as a floating activity, since isOpenFloating returns true. web3view is bound in
 * initializeView and set to null in releaseWebView, so most handlers reach it only through safe
 * calls.
 */
class BrowserActivity : BaseFloatingActivity<ActivityDappBrowserBinding>() {
    companion object {
        private const val TAG = "BrowserActivity"

        /**
         * The defaults are written onto the DAppItem that was passed in, so the caller's object
         * changes as well. A chain_id of 0 and an empty URL or coin count as unset. For example,
         * an item with chain_id 0 and an empty rpc_url, opened for a coin, gets
         * DAppBrowserConfig.chainId and rpcUrl for that coin.
         */
        fun forward2Browser(context: Context, dAppItem: DAppItem, coin: String, link: Boolean = false) {
            val intent = Intent(context, BrowserActivity::class.java)
            if (dAppItem.chain_id == 0) {
                dAppItem.chain_id = DAppBrowserConfig.chainId(coin)
            }
            if (AppLogger.isEmpty(dAppItem.trx_rpc_url)) {
                dAppItem.trx_rpc_url = DAppBrowserConfig.trxRpcUrl()
            }
            if (AppLogger.isEmpty(dAppItem.rpc_url)) {
                dAppItem.rpc_url = DAppBrowserConfig.rpcUrl(coin)
            }
            if (AppLogger.isEmpty(dAppItem.coin)) {
                dAppItem.coin = coin
            }
            // requestData and onNewIntent read these three extras back under the same keys. A link
            // value of true skips both the recent-list entry and the click report.
            intent.putExtra("dAppItem", dAppItem)
            intent.putExtra("link", link)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until initializeView runs, and becomes null again after releaseWebView.
     */
    internal var web3view: Web3View? = null
    /**
     * Replaced as a whole on a new intent or a successful chain switch. Many handlers dereference
     * it with !!, so they rely on it being set before page messages arrive.
     */
    internal var mDAppItem: DAppItem? = null
    var link = false
        private set
    /**
     * Coin code used for account lookup, page replies and API paths. A chain switch replaces it
     * with the coin of the newly resolved item.
     */
    internal lateinit var mCoin: String
    private var mWebChromeClient: Web3ViewChromeClient? = null
    /**
     * Holds the open EVM or TRX transfer dialog, so onActivityResult can push updated fee and
     * approve text into it.
     */
    internal var transferDialog: ReqTransferDialog? = null
    /**
     * gas and gasPrice come from CustomFeeActivity2 under request 10011, together with feeText and
     * legalFeeText. When they are non-empty, transfer uses them instead of the transaction's own
     * values, and showTransferDialog clears gas, gasPrice and feeText for each new request.
     */
    private var gas: String? = null
    private var gasPrice: String? = null
    private var feeText: String? = null
    private var legalFeeText: String? = null
    /**
     * Allowance returned by ModifyAuthorizationNumActivity under request 10012. When it is set,
     * transfer rewrites the transaction data with it before signing.
     */
    private var approveAmount: String? = null
    /**
     * True while a ReqAddressDialog is showing; onRequestAccount returns early while it is set.
     */
    internal var reqAddressDialogShowing = false
    /**
     * Created by ProviderFactory on the first message whose coin Config supports, then reused for
     * later messages.
     */
    private var provider: IProvider? = null

    fun getDAppItem(): DAppItem? {
        return mDAppItem
    }

    /**
     * Returns without doing anything when there is no item or link. The warning goes through
     * web3view.post, so if the view is null nothing is shown and the page never loads. Cancelling
     * the warning finishes the activity, while confirming records the item so the warning is
     * skipped next time and then loads the URL.
     */
    private fun displayDAppData() {
        val dapp = mDAppItem ?: return
        val url = dapp.link ?: return
        mTxTitle.text = url

        if (!DAppUtil.isAlreadyShow(mCoin, mDAppItem!!)) {
            web3view?.post {
                MessageDialog(
                    getString(R.string.title_tips),
                    getString(R.string.dapp_open_tips),
                )
                    .setCancelListener { finish() }
                    .setClickListener {
                        DAppUtil.addAlreadyShow(mCoin, mDAppItem!!)
                        setUpWebView(url)
                    }
                    .show(supportFragmentManager)
            }
        } else {
            setUpWebView(url)
        }
        // The click report is sent right away, whether or not the warning is later accepted.
        reportEvent()
    }

    /**
     * Reports a DApp opened from a list, not from a link, to WalletApi2 on the io scheduler. Both
     * callbacks are empty, so a failed report has no effect, and an item without an _id is
     * reported with an empty id.
     */
    private fun reportEvent() {
        if (!link && null != mDAppItem) {
            ServiceLocator
                .createService(WalletApi2::class.java)
                .postDappClick(mCoin.lowercase(), mDAppItem?._id ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(AppModule.provideApplication()) {
                    override fun onError(responseThrowable: ApiException) {
                    }

                    override fun onSuccess(result: HttpResult<Any>) {
                    }
                })
        }
    }

    override fun isOpenFloating(): Boolean {
        return true
    }

    /**
     * Reads the launch extras; a missing coin falls back to an empty string.
     */
    override fun requestData() {
        super.requestData()
        mDAppItem = intent.getSerializableExtra("dAppItem") as DAppItem?
        link = intent.getBooleanExtra("link", false)
        mCoin = intent.getStringExtra("coin") ?: ""
        displayDAppData()
    }

    /**
     * A new intent to a running instance replaces the item, link flag and coin. It then repeats
     * the same display path, including the warning check, the page load and the click report.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mDAppItem = intent.getSerializableExtra("dAppItem") as DAppItem?
        link = intent.getBooleanExtra("link", false)
        mCoin = intent.getStringExtra("coin") ?: ""
        LogUtil.d(TAG, "onNewIntent")
        displayDAppData()
    }

    /**
     * Adds the item to the recent list unless it was opened from a link, but always posts
     * UpdateRecentlyEvent.
     */
    private fun setUpWebView(url: String) {
        if (!link) {
            DAppUtil.addRecently(mCoin, mDAppItem!!)
        }
        EventBus.getDefault().post(UpdateRecentlyEvent())
        mWebChromeClient = Web3ViewChromeClient(this, binding.progressBar)
        web3view?.let { view ->
            WebView.setWebContentsDebuggingEnabled(DebugConfig.isDebug())
            // When no StoredKey loads, this returns before the message callback is set and before
            // loadUrl, so the page stays blank.
            val storeKey = StoredKeyUtil.loadStoredKey() ?: return
            // Runs before loadUrl, so setCoin and initWallet are applied to the view ahead of the
            // page load.
            initBrowserWallet(storeKey)
            // Every message the page posts is routed into handlerMessage.
            view.setOnPostMessageCallback(object : OnPostMessageCallback {
                override fun onPostMessageCallback(message: String?) {
                    handlerMessage(message)
                }
            })
            view.webChromeClient = mWebChromeClient
            view.loadUrl(url)
        }
    }

    /**
     * Drops the message without a reply when the view, item, text or item coin is missing. The
     * message must be a JSON object with a name that selects the handler and an id that is passed
     * to every reply. If either field is missing, the code throws inside the try and only logs, so
     * the page gets no answer.
     */
    private fun handlerMessage(message: String?) {
        if (web3view == null) {
            return
        }
        if (mDAppItem == null) {
            return
        }
        if (message == null || message.isEmpty()) {
            return
        }
        // Dispatch uses the item's coin, not mCoin.
        val coin = mDAppItem?.coin ?: return
        if (coin.isEmpty()) {
            return
        }
        try {
            val jsonObject = Gson().fromJson(message, JsonObject::class.java) ?: return
            val name = jsonObject.get("name").asString
            val id = jsonObject.get("id").asLong
            // Coins that Config supports go entirely to the provider; only the other coins reach
            // the when below.
            if (Config.isSupport(coin)) {
                if (provider == null) {
                    provider = ProviderFactory.newInstance(coin)
                }
                provider?.handleMessage(this, web3view!!, mDAppItem!!, id, name, jsonObject)
            } else {
                // Three account-request names share one handler, and so do the three sign
                // variants. Unknown names are ignored without any reply.
                when (name) {
                    "requestAccounts",
                    "eth_requestAccounts",
                    "enable" -> onRequestAccount(id)
                    "signMessage",
                    "signPersonalMessage",
                    "signTypedMessage" -> onSignMessage(id, name, jsonObject)
                    "signTransaction" -> onSignTransaction(id, jsonObject)
                    "tronweb_trx_sign" -> onSignTRX(id, jsonObject)
                    "switchEthereumChain" -> onSwitchEthereumChain(id, jsonObject)
                    "ecRecover" -> onECRecover(id, jsonObject)
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message)
        }
    }

    /**
     * Reads the TRX address and the mCoin address from the key; either can be null when the key
     * has no account for that coin. Chain id, RPC URL and TRX RPC URL fall back to
     * DAppBrowserConfig when the item leaves them at 0 or empty. A chain switch calls this again
     * to re-inject the new chain.
     */
    fun initBrowserWallet(storeKey: StoredKey) {
        web3view?.setCoin(mCoin)
        val trxAddress = StoredKeyUtil.getAccountByCoin("TRX", storeKey)?.address()
        val address = StoredKeyUtil.getAccountByCoin(mCoin, storeKey)?.address()
        var chainId = mDAppItem?.chain_id ?: 0
        var rpcUrl = mDAppItem?.rpc_url ?: ""
        var trxRpcUrl = mDAppItem?.trx_rpc_url ?: ""
        if (chainId == 0) {
            chainId = DAppBrowserConfig.chainId(mCoin)
        }
        if (TextUtil.isEmpty(rpcUrl)) {
            rpcUrl = DAppBrowserConfig.rpcUrl(mCoin)
        }
        if (TextUtil.isEmpty(trxRpcUrl)) {
            trxRpcUrl = DAppBrowserConfig.rpcUrl("TRX")
        }
        web3view?.initWallet(chainId, address, rpcUrl, trxAddress, trxRpcUrl)
    }

    /**
     * The first callback replies "Canceled" to the page. block runs only when the second callback
     * reports a verified password, and a failed check neither runs block nor replies.
     */
    internal fun showInputPwdDialog(id: Long, block: (String) -> Unit) {
        PasswordUtil.showDialog(
            this,
            {
                web3view?.sendError(mCoin, "Canceled", id)
            },
            { verified, password -> if (verified) block(password) }
        )
    }

    /**
     * Returns at once while an address dialog is open, leaving the repeated request unanswered. An
     * item already allowed for this coin gets the address without a prompt. Otherwise the user
     * confirms in ReqAddressDialog, and the item is then remembered as allowed.
     */
    private fun onRequestAccount(id: Long) {
        if (reqAddressDialogShowing) {
            return
        }
        // Stays true unless confirm is pressed, so any other dismissal replies "Canceled" through
        // the dismiss listener.
        var cancel = true
        if (DAppUtil.isAlreadyAllow(mCoin, mDAppItem!!)) {
            val storeKey = StoredKeyUtil.loadStoredKey() ?: return
            val address = StoredKeyUtil.getAccountByCoin(mCoin, storeKey)?.address() ?: return
            if (TextUtils.isEmpty(address)) {
                web3view?.sendError(mCoin, "address is null", id)
                return
            }
            web3view?.setAddress(mCoin, address, id)
            return
        }
        val dialog = ReqAddressDialog.newInstance(mDAppItem!!)
        dialog.setOnOperateListener(object : ReqAddressDialog.OnOperateListener {
            // Cancel only asks a second time. The request dialog closes when that message is
            // confirmed, and that dismissal then sends "Canceled".
            override fun onCancelClick(v: View) {
                MessageDialog(
                    getString(R.string.common_cancel),
                    getString(R.string.dapp_req_address_cancel),
                )
                    .setClickListener {
                        dialog.dismiss()
                    }
                    .show(supportFragmentManager)
            }

            override fun onConfirmClick(v: View) {
                // Cleared before dismiss so the dismiss listener does not report a cancel.
                cancel = false
                dialog.dismiss()
                val storeKey = StoredKeyUtil.loadStoredKey() ?: return
                val address = StoredKeyUtil.getAccountByCoin(mCoin, storeKey)?.address() ?: return
                if (TextUtils.isEmpty(address)) {
                    web3view?.sendError(mCoin, "address is null", id)
                    return
                }
                web3view?.setAddress(mCoin, address, id)
                // Recorded only after a non-empty address was sent, so a failed lookup prompts
                // again next time.
                DAppUtil.addAlreadyAllow(mCoin, mDAppItem!!)
            }
        })
        dialog.setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                reqAddressDialogShowing = false
                if (cancel) {
                    // Deferred through post; once the view has been released, the safe calls make
                    // it a no-op.
                    web3view?.post {
                        web3view?.sendError(mCoin, "Canceled", id)
                    }
                }
            }
        })
        dialog.show(supportFragmentManager)
        // Set after show; the dismiss listener clears it.
        reqAddressDialogShowing = true
    }

    /**
     * Reads object.data from the request, and a missing field throws into handlerMessage's catch.
     * Empty data gets no reply. After the preview is confirmed and the password is verified,
     * signMessage signs the data using the original method name.
     */
    private fun onSignMessage(id: Long, method: String, jsonObject: JsonObject) {
        val data = jsonObject.get("object").asJsonObject.get("data").asString
        if (data != null && data.isNotEmpty()) {
            val storeKey = StoredKeyUtil.loadStoredKey() ?: return
            val address = StoredKeyUtil.getAccountByCoin(mCoin, storeKey)?.address() ?: return
            val dialog = SignMessageDialog.newInstance(mDAppItem!!, address, data)
            // Only the verified-password path clears cancel before dismissing, so every other
            // close replies "Canceled".
            var cancel = true
            dialog.setOnConfirmClickListener(object : SignMessageDialog.OnConfirmClickListener {
                override fun onConfirmClick() {
                    showInputPwdDialog(id) { password ->
                        cancel = false
                        dialog.dismiss()
                        signMessage(password, method, data, id)
                    }
                }
            })
            dialog.setOnCancelListener(object : OnDialogCancelListener {
                override fun onCancel() {
                    web3view?.sendError(mCoin, "Canceled", id)
                }
            })
            dialog.setOnDismissListener(object : OnDismissListener {
                override fun onDismiss() {
                    if (cancel) {
                        web3view?.post {
                            web3view?.sendError(mCoin, "Canceled", id)
                        }
                    }
                }
            })
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * Recovers the signer address from the signature and message in the request object. A null or
     * empty result sends no reply, and a missing field throws into handlerMessage's catch.
     */
    private fun onECRecover(id: Long, jsonObject: JsonObject) {
        val payload = jsonObject.get("object") as JsonObject? ?: return
        val signature = payload.get("signature").asString
        val message = payload.get("message").asString
        val address = WCMsgSignUtil.ecRecover(signature, message)
        LogUtil.d(TAG, "recovered = $address")
        if (address != null && address.isNotEmpty()) {
            web3view?.sendResult(mCoin, address, id)
        }
    }

    /**
     * A JSON object payload is treated as a transaction and goes to transfer4TRX. A string payload
     * is a message signed after a preview and a password check. TRX replies go through the
     * trx-prefixed web3view methods, and exceptions here are only printed, so the page gets no
     * answer.
     */
    private fun onSignTRX(id: Long, jsonObject: JsonObject) {
        try {
            val payload = jsonObject.get("object")
            if (payload != null && payload.isJsonObject) {
                transfer4TRX(jsonObject, id)
            } else {
                val msg = payload?.asString ?: return
                if (msg.isNotEmpty()) {
                    val storeKey = StoredKeyUtil.loadStoredKey() ?: return
                    val address = StoredKeyUtil.getAccountByCoin(mCoin, storeKey)?.address() ?: return
                    val dialog = SignMessageDialog.newInstance(mDAppItem!!, address, msg)
                    var cancel = true
                    dialog.setOnConfirmClickListener(object : SignMessageDialog.OnConfirmClickListener {
                        override fun onConfirmClick() {
                            showInputPwdDialog(id) { password ->
                                cancel = false
                                dialog.dismiss()
                                // The full request JSON is passed along, because signTrxMessage
                                // signs from jsonObject.
                                signTrxMessage(password, msg, id, jsonObject)
                            }
                        }
                    })
                    dialog.setOnCancelListener(object : OnDialogCancelListener {
                        override fun onCancel() {
                            web3view?.trxSendError("Canceled", id)
                        }
                    })
                    dialog.setOnDismissListener(object : OnDismissListener {
                        override fun onDismiss() {
                            if (cancel) {
                                web3view?.post {
                                    web3view?.trxSendError("Canceled", id)
                                }
                            }
                        }
                    })
                    dialog.show(supportFragmentManager)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only coins in CoinConfig.EVM_COINS are handled. Any other coin gets a toast and no reply to
     * the page.
     */
    private fun onSignTransaction(id: Long, jsonObject: JsonObject) {
        if (mCoin in CoinConfig.EVM_COINS) {
            onETHSignTransaction(id, jsonObject)
        } else {
            AppLogger.showToast(this, getString(R.string.unsupported_transaction))
        }
    }

    /**
     * Shows progress, then parses object into a WCEthereumTransaction. It fires four requests
     * together: getEthGasV2, getBalance, getDappInfo for the target address, and
     * estimateEthereumGas. GasFeeCombiner merges the four results into one JsonObject, which
     * onSuccess reads for gasLimit, gasPrice and balance.
     */
    private fun onETHSignTransaction(id: Long, jsonObject: JsonObject) {
        showProgressDialog(false)
        val transactionObject = jsonObject.get("object").asJsonObject
        val transaction = Gson().fromJson(transactionObject, WCEthereumTransaction::class.java)

        val coin = mCoin.lowercase()
        val api = ServiceLocator.createService(WalletApi2::class.java)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        val balanceObs = walletApi.getEthGasV2(coin)
        val nonceChainIdObs = walletApi.getBalance(coin)
        val nonceObs = api.getDappInfo(coin, transaction.to ?: "")
        // A missing data field is sent as "" and a missing value as "0".
        val gasPriceObs =
            walletApi.estimateEthereumGas(coin, getEstimateGasRequestData(transaction.to, transaction.data ?: "", transaction.value ?: "0"))
        // zip emits only after all four requests succeed, and any single failure goes to onError.
        Observable
            .zip(
                balanceObs,
                nonceChainIdObs,
                nonceObs,
                gasPriceObs,
                GasFeeCombiner(transaction),
            )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<JsonObject>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, responseThrowable?.message)
                    LogUtil.d(TAG, responseThrowable?.message)
                    web3view?.sendError(mCoin, responseThrowable?.message ?: "", id)
                }

                override fun onSuccess(result: JsonObject) {
                    dismissProgressDialog()
                    LogUtil.d(TAG, "result = $result")
                    val gasLimit = result.get("gasLimit").asString
                    val gasPrice = result.get("gasPrice").asString
                    val balance = result.get("balance").asString
                    // The fee in wei is gasLimit × gasPrice, then scaled down by 18 decimals. For
                    // example, 21000 × 1000000000 = 21000000000000 wei, which is 0.000021 in coin
                    // units before formatting.
                    val wei = BigDecimalUtil.mulNoScale(gasLimit, gasPrice)
                    val feeETH = BigDecimalUtil.parseCoin2Decimal(wei, 18)
                    val formatFeeETH = BigDecimalUtil.formatCoinAmount(feeETH)
                    LogUtil.d(
                        TAG,
                        "gasLimit: $gasLimit, gasPrice: $gasPrice, wei: $wei, feeETH: $feeETH, formatFeeETH: $formatFeeETH, balance: $balance"
                    )

                    val currentCurrency = AppModule.provideCurrentCurrency(mCoin)
                    val rate = currentCurrency?.display_close
                    // The fiat fee is the formatted coin fee times display_close for mCoin,
                    // formatted with 2 passed to formatLegal. For example, 0.000021 at a rate of
                    // 3000 is 0.063 before formatting.
                    val legalFee = BigDecimalUtil.mulNoScale(formatFeeETH, rate)
                    val formatLegalFee = BigDecimalUtil.formatLegal(legalFee, 2)
                    val legalUnit = UnitUtil.legalUnit()
                    LogUtil.d(TAG, "rate: $rate, legalFee: $legalFee, formatLegalFee: $formatLegalFee, legalUnit: $legalUnit")

                    val feeText = "$formatFeeETH ${FeeUtil.getFeeUnit(mCoin)}"
                    val legalFeeText = "≈ $formatLegalFee $legalUnit"
                    // The estimates are written into the transaction, so the dialog and transfer
                    // use them unless a custom fee replaces them.
                    transaction.gas = gasLimit
                    transaction.gasPrice = gasPrice

                    // Approve calls first fetch token info for the contract address. A failed
                    // fetch still shows the dialog, just with null contract info.
                    if (transaction.data != null) {
                        if (DAppUtil.isApprove(transaction.data!!)) {
                            fetchContractInfo(transaction.to ?: "") { contractInfo ->
                                showTransferDialog(
                                    feeText,
                                    legalFeeText,
                                    transaction,
                                    id,
                                    balance,
                                    feeETH,
                                    contractInfo
                                )
                            }
                        } else {
                            showTransferDialog(feeText, legalFeeText, transaction, id, balance, feeETH, null)
                        }
                    } else {
                        showTransferDialog(feeText, legalFeeText, transaction, id, balance, feeETH, null)
                    }
                }
            })
    }

    /**
     * Builds the gas-estimate body. Data gets a 0x prefix when it lacks one, so "1234" becomes
     * "0x1234", and empty data is sent as "". A null token is added as a JSON null for "to".
     */
    private fun getEstimateGasRequestData(token: String?, data: String, value: String): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("to", token)
        jsonObject.addProperty("value", value)
        if (!TextUtil.isEmpty(data)) {
            jsonObject.addProperty("data", if (!data.startsWith("0x")) "0x$data" else data)
        } else {
            jsonObject.addProperty("data", "")
        }
        return jsonObject
    }

    /**
     * callback receives the token data only on code 0, and null for any other code or an error.
     */
    private fun fetchContractInfo(contractAddress: String, callback: (EthTokenBalanceInfo?) -> Unit = {}) {
        val coin = mCoin.lowercase()
        ServiceLocator.createService(CardanoApi::class.java).getEthTokenBalance(coin, contractAddress)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EthTokenBalanceInfo>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    callback(null)
                }

                override fun onSuccess(result: HttpResult<EthTokenBalanceInfo>) {
                    if (result.code == 0) {
                        callback(result.data)
                    } else {
                        callback(null)
                    }
                }
            })
    }

    /**
     * Fetches the chain id and nonce, fills in gas and gas price, applies any approve amount,
     * signs the transaction and broadcasts it. A non-zero nonce code is thrown inside flatMap and
     * arrives in onError with that message. tran is changed in place before signing.
     */
    internal fun transfer(pwd: String, tran: WCEthereumTransaction, id: Long) {
        val coin = mCoin.lowercase()
        LogUtil.d(TAG, "transfer")
        showProgressDialog(false)
        ServiceLocator
            .createService(CardanoApi::class.java)
            .getEthNonce(coin)
            .flatMap { httpResult ->
                if (httpResult.code != 0) {
                    throw IllegalArgumentException(httpResult.message)
                }
                val chainId = httpResult.data.chain_id
                val nonce = httpResult.data.nonce
                LogUtil.d(TAG, "chainid = $chainId, nonce = $nonce")
                // A custom fee from CustomFeeActivity2 takes priority over the estimate. Either
                // decimal string is converted to hex before signing, so "21000" becomes "0x5208"
                // when decimalToHex adds the 0x prefix.
                val gasPrice = if (AppLogger.isEmpty(this@BrowserActivity.gasPrice)) tran.gasPrice else this@BrowserActivity.gasPrice
                val gasPriceHex = Numeric.decimalToHex(gasPrice)
                val gas = if (AppLogger.isEmpty(this@BrowserActivity.gas)) tran.gas else this@BrowserActivity.gas
                val gasHex = Numeric.decimalToHex(gas)
                val data = if (AppLogger.isEmpty(approveAmount)) {
                    tran.data
                } else {
                    // Rewrites the approve call data with the chosen allowance; this step requires
                    // tran.data to be non-null.
                    DAppUtil.changeApproveAmount(tran.data!!, approveAmount!!)
                }
                tran.data = data
                tran.gasPrice = gasPriceHex
                tran.gas = gasHex
                // The encoded bytes of the signing output form the raw transaction that
                // sendTransactionObs broadcasts.
                SignUtil.sign4EthDAppTransferObs(mCoin, pwd, tran, chainId, nonce)
                    .flatMap { output: Ethereum.SigningOutput -> Observable.just(output.encoded) }
            }
            .flatMap { encoded: ByteString -> SignUtil.sendTransactionObs(coin, encoded) }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, responseThrowable.message)
                    web3view?.sendError(mCoin, responseThrowable.message, id)
                }

                override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    // Code 0 posts a BalanceUpdateEvent and returns tx_id to the page; a null data
                    // on code 0 sends no reply. Code 220 is reported with the nonce_error text,
                    // and any other code passes the server message through.
                    when {
                        httpResult.code == 0 -> {
                            EventBus.getDefault().post(BalanceUpdateEvent())
                            val sendTxResponse = httpResult.data ?: return
                            val txId = sendTxResponse.tx_id
                            AppLogger.showToast(this, getString(R.string.transfer_tx_hint))
                            web3view?.sendResult(mCoin, txId, id)
                        }
                        httpResult.code == 220 -> {
                            AppLogger.showToast(this, getString(R.string.nonce_error))
                            web3view?.sendError(mCoin, getString(R.string.nonce_error), id)
                        }
                        else -> {
                            AppLogger.showToast(this, httpResult.message)
                            web3view?.sendError(mCoin, httpResult.message, id)
                        }
                    }
                }
            })
    }

    /**
     * Builds the EVM confirmation dialog. For EVM coins only, the fee and approve buttons open
     * activities under 10011 and 10012, and confirmation is handed to TransferConfirmAction
     * together with the cancel flag.
     */
    internal fun showTransferDialog(
        feeText: String,
        legalFeeText: String,
        trans: WCEthereumTransaction,
        id: Long,
        balance: String,
        feeETH: String,
        contractInfo: EthTokenBalanceInfo?
    ) {
        // Custom gas values and approve amounts from an earlier request are cleared here so they
        // cannot carry over into this transaction.
        transferDialog = null
        gasPrice = null
        gas = null
        approveAmount = null
        this.feeText = null
        try {
            // Ref.BooleanRef lets TransferConfirmAction and the dismiss listener share one mutable
            // flag. It starts as true, so a dismissal replies "Canceled" unless the flag has been
            // cleared first.
            val cancel = Ref.BooleanRef().apply { element = true }
            transferDialog = ReqTransferDialog(
                mCoin,
                getString(R.string.request_transfer_auth),
                feeText,
                legalFeeText,
                mDAppItem,
                trans,
                contractInfo,
                false,
                approveAmountClick = {
                    if (mCoin in CoinConfig.EVM_COINS) {
                        // Sends trans and contractInfo as extras; the new allowance comes back in
                        // onActivityResult as newAuthorizationNum.
                        this.startActivityForResult(Intent(this, ModifyAuthorizationNumActivity::class.java).putExtras(bundleOf("tran" to trans, "contractInfo" to contractInfo)), 10012)
                    }
                },
                feeClick = {
                    if (mCoin in CoinConfig.EVM_COINS) {
                        // The chosen gas, gasPrice, feeText and legalFeeText come back in
                        // onActivityResult.
                        this.startActivityForResult(Intent(this, CustomFeeActivity2::class.java).putExtras(bundleOf("tran" to trans, "coin" to mCoin)), 10011)
                    }
                },
                confirm = TransferConfirmAction(trans, balance, feeETH, this, id, cancel)
            )
            transferDialog!!.setOnDismissListener(object : OnDismissListener {
                override fun onDismiss() {
                    if (cancel.element) {
                        web3view?.post {
                            web3view?.sendError(mCoin, "Canceled", id)
                        }
                    }
                }
            })
            transferDialog?.show(supportFragmentManager, "transferDialog")
        } catch (e: Exception) {
            LogUtil.d(TAG, "finish, e: ${e.message}")
        }
    }

    /**
     * Maps some coin codes to a native-coin label for the message, so "ARB" shows as "ETH(ARB)".
     * On dismissal, it replies "insufficient balance" through the EVM or TRX reply; any other coin
     * gets no reply.
     */
    internal fun showBalanceNotEnoughDialog(id: Long) {
        val coinName: String = when (mCoin) {
            "OP" -> "ETH(OP)"
            "ARB" -> "ETH(ARB)"
            "BASE" -> "ETH(BASE)"
            "MERL" -> "BTC(MERL)"
            else -> mCoin
        }
        val dialog = MessageDialog(getString(R.string.balance_not_enough), getString(R.string.transfer_balance_not_enough, coinName))
        dialog.setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                if (mCoin in CoinConfig.EVM_COINS) {
                    web3view?.sendError(mCoin, "insufficient balance", id)
                } else if ("TRX" == mCoin) {
                    web3view?.trxSendError("insufficient balance", id)
                }
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Rapid repeats are ignored without a reply. chainId arrives as hex, so "0x38" parses to 56,
     * and a chain equal to the current one replies "null" at once.
     */
    private fun onSwitchEthereumChain(id: Long, jsonObject: JsonObject) {
        if (ClickUtil.isFastClick) return
        AppLogger.log(this, "DApp", "filter switchEthereumChain: $jsonObject")
        val dApp = mDAppItem ?: return
        val chainIdHex = jsonObject.get("object").asJsonObject.get("chainId").asString
        if (chainIdHex?.isNotEmpty() != true) {
            AppLogger.log(this, "DApp", "switchEthereumChain, chainIdHex is empty: $chainIdHex")
            web3view?.sendError(mCoin, "Not support chain for $chainIdHex", id)
            return
        }
        try {
            val chainId = Numeric.hexToBigInteger(chainIdHex) ?: return
            val chainIdInt = chainId.toInt()
            if (chainIdInt == dApp.chain_id) {
                AppLogger.log(this, "DApp", "switchEthereumChain Same, The current chain id is: $chainIdHex")
                web3view?.sendResult(mCoin, "null", id)
                return
            }
            // For a supported chain, the item and coin are replaced and any connected WCClient
            // session is killed. The wallet is then re-injected and the page reloaded before
            // replying "null". If the key fails to load, the callback returns without replying.
            if (DAppBrowserConfig.supportChainId(chainIdInt)) {
                fetchDAppInfo(chainIdInt) { it ->
                    mDAppItem = it
                    mCoin = it.coin
                    if (WCClient.isConnected()) {
                        WCClient.killSession()
                    }
                    val storeKey = StoredKeyUtil.loadStoredKey() ?: return@fetchDAppInfo
                    initBrowserWallet(storeKey)
                    web3view?.onReload()
                    web3view?.sendResult(mCoin, "null", id)
                }
            } else {
                web3view?.sendError(mCoin, "Not support chain for $chainIdHex", id)
                AppLogger.log(this, "Not support chain for $chainIdHex")
                AppLogger.showToast(this, getString(R.string.dapp_not_support))
            }
        } catch (e: Exception) {
            web3view?.sendError(mCoin, "Not support chain for $chainIdHex", id)
            AppLogger.log(this, "Not support chain for $chainIdHex")
            AppLogger.showToast(this, getString(R.string.dapp_not_support))
            LogUtil.e(e.message)
        }
    }

    /**
     * Resolves an item for destChain. With no _id, an error, a non-zero code, an empty list or no
     * matching entry, it falls back to getNewDApp, so block is called on every path.
     */
    private fun fetchDAppInfo(destChain: Int, block: (DAppItem) -> Unit) {
        val id = mDAppItem?._id ?: ""
        AppLogger.log(this, "DApp", "switchEthereumChain, fetchDAppInfo, id: $id")
        if (TextUtil.isEmpty(id)) {
            block(getNewDApp(destChain))
        } else {
            val dAppApi = ServiceLocator.createService(WalletApi2::class.java)
            dAppApi.getSimilarDapps(mCoin.lowercase(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<DAppTypeItem>>(this) {
                    override fun onError(responseThrowable: ApiException?) {
                        LogUtil.e(TAG, responseThrowable?.message ?: "")
                        block.invoke(getNewDApp(destChain))
                    }

                    override fun onSuccess(result: HttpResult<DAppTypeItem>) {
                        if (result.code != 0) {
                            block.invoke(getNewDApp(destChain))
                            return
                        }

                        if (!CheckDataUtil.hasData(result.data.dapp_list)) {
                            block.invoke(getNewDApp(destChain))
                            return
                        }
                        var dApp: DAppTypeItemListItem? = null
                        // The first list entry whose chain_id equals destChain is used.
                        for (i in (result.data.dapp_list ?: emptyList())) {
                            if (destChain == i.chain_id) {
                                dApp = i
                                break
                            }
                        }

                        if (dApp == null) {
                            block.invoke(getNewDApp(destChain))
                            return
                        }
                        // Name, about and logo come from the parent group. The id, link, RPC URL
                        // and coin come from the matching entry, and the TRX RPC URL comes from
                        // the config.
                        val item = DAppItem()
                        item._id = dApp.id
                        item.name = result.data.name
                        item.about = result.data.about
                        item.link = dApp.link
                        item.logo = result.data.logo
                        item.rpc_url = dApp.rpc_url
                        item.trx_rpc_url = DAppBrowserConfig.trxRpcUrl()
                        item.chain_id = destChain
                        item.coin = dApp.coin_type

                        block.invoke(item)
                    }
                })
        }
    }

    /**
     * Keeps the current item's name, about, link and logo. The RPC URL and coin for destChain come
     * from DAppBrowserConfig, and _id is not assigned.
     */
    private fun getNewDApp(destChain: Int): DAppItem {
        val item = DAppItem()
        item.name = mDAppItem?.name ?: ""
        item.about = mDAppItem?.about ?: ""
        item.link = mDAppItem?.link ?: ""
        item.logo = mDAppItem?.logo ?: ""
        item.rpc_url = DAppBrowserConfig.findRpcUrlByChainId(destChain)
        item.trx_rpc_url = DAppBrowserConfig.trxRpcUrl()
        item.chain_id = destChain
        item.coin = DAppBrowserConfig.findCoinByChainId(destChain)
        return item
    }

    /**
     * 签名消息
     */
    internal fun signTrxMessage(pwd: String, message: String, id: Long, jsonObject: JsonObject) {
        // Signs from the full request JSON with sign4TRXDApp. The signature string or the error
        // message goes back through trxSendResult or trxSendError.
        showProgressDialog(false)
        SignUtil.sign4TRXDApp(pwd, jsonObject)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<String>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    web3view?.trxSendError(responseThrowable?.message ?: "", id)
                }

                override fun onSuccess(t: String) {
                    dismissProgressDialog()
                    web3view?.trxSendResult(t, id)
                }
            })
    }

    /**
     * Personal and plain messages are signed synchronously by signMsg, and typed data is signed
     * through a JsCallback. Any other method name does nothing, and the success toast reuses the
     * transfer hint string.
     */
    internal fun signMessage(pwd: String, method: String, message: String, id: Long) {
        when (method) {
            "signPersonalMessage", "signMessage" -> {
                LogUtil.d(TAG, "signMessage,signPersonalMessage")
                val result = WCMsgSignUtil.signMsg(message, pwd)
                web3view?.sendResult(mCoin, result, id)
                AppLogger.showToast(this, getString(R.string.transfer_tx_hint))
            }
            "signTypedMessage" -> {
                WCMsgSignUtil.signTypedMsg(message, pwd, object : JsCallback {
                    override fun onResult(result: String) {
                        LogUtil.d(TAG, "signTypedMsg result: $result")
                        web3view?.sendResult(mCoin, result, id)
                        AppLogger.showToast(this, getString(R.string.transfer_tx_hint))
                    }

                    override fun onError(message: String) {
                        LogUtil.d(TAG, message)
                        web3view?.sendError(mCoin, message, id)
                    }
                })
            }
        }
    }

    /**
     * 交易签名
     */
    internal fun sign4TrxTransfer(
        pwd: String,
        tran: WCEthereumTransaction,
        id: Long,
        jsonObject: JsonObject
    ) {
        // Same signing call as signTrxMessage, but the result is delivered through trxSendTX
        // instead of trxSendResult.
        showProgressDialog(false)
        SignUtil.sign4TRXDApp(pwd, jsonObject)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<String>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    web3view?.trxSendError(responseThrowable?.message ?: "", id)
                }

                override fun onSuccess(t: String) {
                    dismissProgressDialog()
                    web3view?.trxSendTX(t, id)
                }
            })
    }

    /**
     * 交易
     */
    private fun transfer4TRX(jsonObject: JsonObject, id: Long) {
        // Loads the TRX balance, then reads the first contract in raw_data. Only
        // TriggerSmartContract and TransferContract continue; any other type returns without a
        // reply, and a load error only shows a toast.
        showProgressDialog(false)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        walletApi.getTrxBalance(mCoin.lowercase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TrxBalance>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    dismissProgressDialog()
                }

                override fun onSuccess(t: HttpResult<TrxBalance>) {
                    dismissProgressDialog()
                    if (t.code == 0) {
                        val balanceString = t.data.balance_show
                        val jsonResult = jsonObject.get("object")?.asJsonObject
                        val rawData = jsonResult?.get("raw_data")?.asJsonObject
                        val contractArr = rawData?.get("contract")?.asJsonArray
                        val contractObj = contractArr?.get(0)?.asJsonObject
                        val parameter = contractObj?.get("parameter")?.asJsonObject
                        val valueObj = parameter?.get("value")?.asJsonObject
                        val type = contractObj?.get("type")?.asString
                        if ("TriggerSmartContract" != type && "TransferContract" != type) {
                            return
                        }
                        val decimals = AppModule.provideCoinConfigInfo("TRX").decimals
                        // Smart-contract calls carry their amount in call_value and plain
                        // transfers in amount. The raw integer amount is scaled by the TRX
                        // decimals.
                        val amountKey = if ("TriggerSmartContract" == type) "call_value" else "amount"
                        val amountString = valueObj?.get(amountKey)?.asString
                        val formatAmount = BigDecimalUtil.parseCoin2DecimalCanShowZero(amountString, decimals)
                        // Requires the balance to be at least the amount plus 1 TRX. For example,
                        // a 10 TRX transfer against a balance of 10.5 fails, because 10.5 < 11,
                        // and shows the balance dialog.
                        if (BigDecimalUtil.compare(balanceString, BigDecimalUtil.add("1", formatAmount, decimals)) < 0) {
                            showBalanceNotEnoughDialog(id)
                            return
                        }
                        val fromAddress = valueObj?.get("owner_address")?.asString
                        // owner_address and the target are hex strings. They are converted to
                        // bytes and rendered with BitcoinAddress.description, only to fill the
                        // dialog.
                        val fromAddress20 =
                            Numeric.hexStringToByteArray(fromAddress ?: "")
                        val fromAddressStr = BitcoinAddress(fromAddress20).description()
                        val toAddressKey =
                            if ("TriggerSmartContract" == type) "contract_address" else "to_address"
                        val toAddress = valueObj?.get(toAddressKey)?.asString
                        val toAddress20: ByteArray =
                            Numeric.hexStringToByteArray(toAddress ?: "")
                        val toAddressStr = BitcoinAddress(toAddress20).description()
                        // The fee is fixed at 1 TRX, so the fiat fee equals the TRX rate, with "0"
                        // when no rate is known.
                        val rate = AppModule.provideCurrentCurrency("TRX")?.display_close
                        val legalFee = BigDecimalUtil.mulNoScale("1", rate ?: "0")
                        val formatLegalFee = BigDecimalUtil.formatLegal(legalFee, 2)
                        val legalUnit = UnitUtil.legalUnit()
                        val feeText = "1 TRX"
                        val legalFeeText = "≈ $formatLegalFee $legalUnit"
                        // Built only to fill the shared dialog; signing later uses jsonObject, not
                        // trans.
                        val trans = WCEthereumTransaction(fromAddressStr, toAddressStr, null, null, null, formatAmount, "")
                        var cancel = true
                        // Confirming opens the password dialog directly. A verified password
                        // clears cancel and signs through sign4TrxTransfer, and cancelling the
                        // password dialog replies "Canceled".
                        transferDialog = ReqTransferDialog(mCoin,
                            getString(R.string.request_transfer_auth),
                            feeText,
                            legalFeeText,
                            mDAppItem,
                            trans,
                            null,
                            false,
                            approveAmountClick = {},
                            feeClick = {},
                            confirm = {
                                PasswordUtil.showDialog(this@BrowserActivity,
                                    {
                                        web3view?.trxSendError("Canceled", id)
                                    },
                                    { verified, password ->
                                        if (verified) {
                                            cancel = false
                                            sign4TrxTransfer(password, trans, id, jsonObject)
                                        }
                                    })
                            })
                        transferDialog?.setOnDismissListener(object : OnDismissListener {
                            override fun onDismiss() {
                                if (cancel) {
                                    web3view?.post {
                                        web3view?.trxSendError("Canceled", id)
                                    }
                                }
                            }
                        })
                        transferDialog?.show(supportFragmentManager, "transferDialog")
                    } else {
                        ToastUtil.show(t.message)
                    }
                }
            })
    }

    /**
     * Returns early when this key is already the current one. Otherwise it stores the key id and
     * passes the mapped wid to AppModule. A sticky WalletUpdatedEvent is posted only when a wid
     * exists, followed by a SwitchWalletEvent.
     */
    internal fun switchWallet(storeKey: StoredKey) {
        val keyId = storeKey.identifier()
        if (!TextUtils.isEmpty(keyId) && keyId == StoredKeyUtil.getCurrentStoredKeyId()) {
            return
        }
        StoredKeyUtil.setCurrentStoredKeyId(keyId)
        val xwid = StoredKeyUtil.getWidByStoredKeyId(keyId)
        AppModule.setXWID(xwid)
        if (!TextUtils.isEmpty(xwid)) {
            EventBus.getDefault().postSticky(WalletUpdatedEvent())
        }
        EventBus.getDefault().post(SwitchWalletEvent())
    }

    /**
     * Handles three request codes: 10011 for a custom fee, 10012 for a new approve amount, and
     * 10000 for the web view's file chooser. Fee values are stored for transfer, and the open
     * dialog's fee text updates only when feeText is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 10011 && data != null) {
            val gas = data.getStringExtra("gas")
            val gasPrice = data.getStringExtra("gasPrice")
            val feeText = data.getStringExtra("feeText")
            val legalFeeText = data.getStringExtra("legalFeeText")
            LogUtil.d(TAG, "before gas: $gas, gasPrice: $gasPrice, feeText: $feeText")
            this.gas = gas
            this.gasPrice = gasPrice
            this.feeText = feeText
            this.legalFeeText = legalFeeText
            if (feeText != null) {
                transferDialog?.updateFeeText(feeText, legalFeeText)
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 10012 && data != null) {
            // Kept for transfer; the dialog text is updated only for a non-empty value.
            approveAmount = data.getStringExtra("newAuthorizationNum").toString()
            if (!AppLogger.isEmpty(approveAmount)) transferDialog?.updateApproveAmountText(approveAmount!!)
        }

        // Runs only when the chrome client holds a pending callback, and the uploadMessageAboveL
        // form takes precedence. Each callback is answered once and then cleared.
        if (requestCode == 10000) {
            if (mWebChromeClient?.uploadMessage == null && mWebChromeClient?.uploadMessageAboveL == null) return
            val uri: Uri? = if (data == null || resultCode != Activity.RESULT_OK) null else data.data

            if (mWebChromeClient?.uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data)
            } else if (mWebChromeClient?.uploadMessage != null) {
                mWebChromeClient?.uploadMessage?.onReceiveValue(uri)
                mWebChromeClient?.uploadMessage = null
            }
        }
    }

    /**
     * Collects the picked URIs, using every clip-data item when present; the single data URI
     * replaces them when dataString is set. A cancel or missing data sends null, which the WebView
     * takes as no file chosen.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        mWebChromeClient?.uploadMessageAboveL ?: return
        if (requestCode != 10000) return
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i ->
                        clipData.getItemAt(i).uri
                    }
                }
                if (dataString != null) results = arrayOf(Uri.parse(dataString))
            }
        }
        mWebChromeClient?.uploadMessageAboveL?.onReceiveValue(results)
        mWebChromeClient?.uploadMessageAboveL = null
    }

    /**
     * Back steps through the web view's history, or finishes the activity when there is none; the
     * key is consumed either way. Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var superRet = false
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            superRet = true
            if (null != web3view && web3view!!.canGoBack()) {
                web3view!!.goBack()
            } else {
                finish()
            }
        } else {
            superRet = super.onKeyDown(keyCode, event)
        }
        return superRet
    }

    /**
     * The collect and recent lists are saved on every pause, before the web view pauses.
     */
    override fun onPause() {
        DAppUtil.saveCollect()
        DAppUtil.saveRecently()
        web3view?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        web3view?.onResume()
    }

    /**
     * Releases the chrome client and web view and nulls both fields, so later web3view?. calls do
     * nothing.
     */
    private fun releaseWebView() {
        mWebChromeClient?.release()
        mWebChromeClient = null
        web3view?.release()
        web3view = null
    }

    /**
     * Stores the layout's web view, which every later web3view use depends on.
     */
    override fun initializeView() {
        super.initializeView()
        web3view = binding.webView
    }

    /**
     * The second image opens MoreDialog with the current link, link flag and item, handled by
     * MoreOperateListener. The first image closes the activity, and both ignore rapid repeat taps.
     */
    override fun registerListener() {
        super.registerListener()
        binding.imageSecond.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            if (mDAppItem == null) {
                return@setOnClickListener
            }
            val dialog = MoreDialog.newInstance(mCoin, mDAppItem!!.link, link, mDAppItem)
            dialog.setOnOperateClickListener(MoreOperateListener(this))
            dialog.show(supportFragmentManager)
        }

        binding.imageFirst.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            finish()
        }
    }

    /**
     * The web view is released after super.onDestroy returns.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseWebView()
    }
}
