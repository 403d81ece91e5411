/*
 * Hosts a single WalletConnect v2 request in an activity that has no layout of its own. The "type"
 * extra picks the dialog: Ethereum message signing, Ethereum transaction confirmation, raw
 * transaction broadcast, Solana transfer or Solana message signing. The companion launchers pack
 * the request extras, and handleIntent reads them back into fields. For a transaction,
 * fetchGasPrice combines four network calls into a gas limit, gas price and fee before the dialog
 * appears; confirming asks for the password, then transfer gets a nonce and signs,
 * broadcastTransaction sends, and respondSuccess answers the session. The finished and dismissing
 * flags stop onDismiss from rejecting a request that was already answered, and from running more
 * than once.
 */
package com.dallavan.wallet.module.walletconnect2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import androidx.activity.viewModels
import com.google.gson.JsonObject
import com.dallavan.wallet.ViaWalletApplication
import com.dallavan.wallet.base.component.BaseActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeActivity2
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumSignMessage
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.module.walletconnect.ui.ModifyAuthorizationNumActivity
import com.dallavan.wallet.module.walletconnect.ui.ReqBroadcastRawTxDialog
import com.dallavan.wallet.module.walletconnect.ui.ReqTransferDialog
import com.dallavan.wallet.module.walletconnect.ui.ReqTransferSolanaDialog
import com.dallavan.wallet.module.walletconnect.ui.SignMessageDialog
import com.dallavan.wallet.module.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.openDeepLink
import com.walletconnect.android.internal.common.scope
import com.walletconnect.AppLogger
import androidx.core.os.bundleOf
import com.walletconnect.CardanoApi
import com.walletconnect.JsCallback
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.ApiException
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener
import com.walletconnect.FinishWCDialogEvent
import com.walletconnect.WalletApi2
import io.reactivex.Observable
import com.walletconnect.ServiceLocator
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.SessionRequestUI
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

/**
 * Every dialog shown here ends in onDismiss, either directly through a dismiss listener or
 * indirectly through close, which dismisses whichever dialog is showing. Whether the peer gets a
 * rejection on exit depends only on the finished flag.
 */
class WC2Dialog : BaseActivity() {

    /**
     * All five launchers follow the same pattern: bail out when the app has no foreground
     * activity, build an explicit intent to this class, and put the "id", "topic" and "type"
     * extras. Only the Ethereum launchers can carry a "chainId".
     */
    companion object Launcher {
        fun launchBroadcastRawTx(context: Context, rawTx: String, id: Long, topic: String, chainId: String?) {
            val app = AppModule.provideApplication() as Application
            // With a foreground count of zero or less the request is dropped silently. No dialog
            // is started and no response is sent from here.
            if ((app as ViaWalletApplication).getForegroundCount() <= 0) return
            val intent = Intent(context, WC2Dialog::class.java)
            // Starting an activity from a non-activity Context requires FLAG_ACTIVITY_NEW_TASK. An
            // Activity context launches into its own task.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("rawTx", rawTx)
            intent.putExtra("id", id)
            intent.putExtra("type", BROADCAST_RAW)
            // The chain id travels as a String, and handleIntent parses it with toInt. For
            // example, "1" becomes 1, and a missing extra becomes -1.
            if (chainId != null) {
                intent.putExtra("chainId", chainId)
            }
            intent.putExtra("topic", topic)
            context.startActivity(intent)
        }

        /**
         * The message is put as a Serializable, and showSignMsgDialog casts it back with
         * getSerializableExtra.
         */
        fun launchSignMessage(context: Context, msg: WCEthereumSignMessage, id: Long, topic: String, chainId: String?) {
            val app = AppModule.provideApplication() as Application
            if ((app as ViaWalletApplication).getForegroundCount() <= 0) return
            val intent = Intent(context, WC2Dialog::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("msg", msg)
            intent.putExtra("id", id)
            intent.putExtra("type", SIGN_MESSAGE)
            if (chainId != null) {
                intent.putExtra("chainId", chainId)
            }
            intent.putExtra("topic", topic)
            context.startActivity(intent)
        }

        /**
         * "tran" is read back in initializeView and passed to fetchGasPrice, which fills in gas
         * values before the dialog appears.
         */
        fun launchTransactionConfirm(context: Context, tran: WCEthereumTransaction, id: Long, topic: String, chainId: String?) {
            val app = AppModule.provideApplication() as Application
            if ((app as ViaWalletApplication).getForegroundCount() <= 0) return
            val intent = Intent(context, WC2Dialog::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("tran", tran)
            intent.putExtra("id", id)
            intent.putExtra("type", TRANSACTION_CONFIRM)
            if (chainId != null) {
                intent.putExtra("chainId", chainId)
            }
            intent.putExtra("topic", topic)
            context.startActivity(intent)
        }

        /**
         * The Solana launchers put no chainId, so handleIntent resolves coinUnit from -1.
         */
        fun launchSolanaSignMessage(context: Context, params: String, id: Long, topic: String) {
            val app = AppModule.provideApplication() as Application
            if ((app as ViaWalletApplication).getForegroundCount() <= 0) return
            val intent = Intent(context, WC2Dialog::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // This launcher uses the same "msg" key as launchSignMessage but stores a String. The
            // type constant decides whether it is read with getStringExtra in
            // showSolanaSignRequest or with getSerializableExtra in showSignMsgDialog.
            intent.putExtra("msg", params)
            intent.putExtra("id", id)
            intent.putExtra("type", SOLANA_SIGN_MESSAGE)
            intent.putExtra("topic", topic)
            context.startActivity(intent)
        }

        /**
         * "rawTx" here holds JSON that showSolanaTransferRequest converts with solanaJsonToTxRaw
         * only after the user confirms.
         */
        fun launchSolanaTransfer(context: Context, rawTx: String, id: Long, topic: String) {
            val app = AppModule.provideApplication() as Application
            if ((app as ViaWalletApplication).getForegroundCount() <= 0) return
            val intent = Intent(context, WC2Dialog::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("rawTx", rawTx)
            intent.putExtra("id", id)
            intent.putExtra("type", SOLANA_TRANSFER)
            intent.putExtra("topic", topic)
            context.startActivity(intent)
        }

        /**
         * These values go into the "type" extra and are matched in initializeView and isShowing.
         * Both of those also treat 0 as a transaction confirmation, and -1 means the extra was
         * missing.
         */
        private const val BROADCAST_RAW = 3
        private const val SIGN_MESSAGE = 2
        private const val TRANSACTION_CONFIRM = 4
        private const val SOLANA_SIGN_MESSAGE = 6
        private const val SOLANA_TRANSFER = 5
    }

    /**
     * Scoped to this activity. It supplies sessionRequest, whose peer URL labels the Solana
     * dialogs, and it sends the success, error and reject responses.
     */
    private val sessionViewModel: SessionRequestViewModel by viewModels()

    /**
     * Resolved in handleIntent from the chain id. Most paths dereference it with !!, so they rely
     * on handleIntent having returned true.
     */
    private var coinUnit: String? = null
    /**
     * The lower-case coin name is the chain parameter passed to every CardanoApi and WalletApi2
     * call here.
     */
    private var chainCoinLower: String? = null
    /**
     * Set from request 1000. When non-empty, transfer rewrites the approve amount inside tx.data
     * before signing.
     */
    private var approveAmount: String? = null

    private var signMessageDialog: SignMessageDialog? = null
    private var transferDialog: ReqTransferDialog? = null
    private var broadcastDialog: ReqBroadcastRawTxDialog? = null
    private var solanaTransferDialog: ReqTransferSolanaDialog? = null
    private var solanaSignDialog: ReqTransferSolanaDialog? = null
    /**
     * Decides which dialog field is live. Both initializeView and isShowing switch on it.
     */
    private var requestType: Int = -1
    /**
     * Parsed from the extra and used only to find the coin. Signing uses the chain_id returned
     * with the nonce instead.
     */
    private var chainId: Int = -1
    /**
     * The gas and gasPrice overrides come from CustomFeeActivity2 (request 1001) as decimal
     * strings. transfer converts them to hex and prefers them over the values already on the
     * transaction.
     */
    private var gasPrice: String? = null
    private var gas: String? = null
    /**
     * These display strings are only forwarded to the open transfer dialog.
     */
    private var feeText: String? = null
    private var legalFeeText: String? = null
    /**
     * Becomes true once the request has been answered or an external finish event arrives. From
     * then on, onDismiss skips the rejection.
     */
    private var finished = false
    /**
     * Together with id, identifies the JSON-RPC request that every success, error and reject
     * response refers to.
     */
    private var topic = ""
    private var id: Long = 0
    /**
     * A one-shot guard. A dismiss listener, a password cancel and an error path can each call
     * onDismiss for the same request.
     */
    private var dismissing = false

    override fun initializeView() {
        super.initializeView()
        // The orientation is forced to portrait only below API 26 (Android O) and left unspecified
        // from O onward.
        requestedOrientation = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // handleIntent has already turned away type -1, so the else branch throws only for an
        // unknown non-negative type.
        when (requestType) {
            SIGN_MESSAGE -> showSignMsgDialog()
            0, TRANSACTION_CONFIRM -> {
                // Nothing is shown yet. The transfer dialog appears only after fetchGasPrice's
                // four requests succeed.
                val tx = intent.getSerializableExtra("tran") as WCEthereumTransaction
                fetchGasPrice(tx)
            }
            BROADCAST_RAW -> showBroadcastRawTxDialog()
            SOLANA_TRANSFER -> showSolanaTransferRequest()
            SOLANA_SIGN_MESSAGE -> showSolanaSignRequest()
            else -> throw IllegalArgumentException("Invalid argument type: $requestType")
        }
    }

    /**
     * No content view; every visible element is a dialog fragment shown over this activity.
     */
    override fun getContentLayoutId() = 0

    override fun isFullScreen() = true

    override fun handleIntent(intent: Intent?): Boolean {
        // A null intent yields the defaults here, which makes handleIntent return false.
        requestType = intent?.getIntExtra("type", -1) ?: -1
        topic = intent?.getStringExtra("topic") ?: ""
        id = intent?.getLongExtra("id", 0L) ?: 0L
        val chainIdStr = intent?.getStringExtra("chainId") ?: "-1"
        chainId = chainIdStr.toInt()
        // The coin is looked up before validation, but it is stored only when the type and id are
        // both present.
        val coin = DAppBrowserConfig.findCoinByChainId(chainId)
        // A missing type or an id of 0 counts as invalid, and coinUnit stays null.
        if (requestType == -1 || id == 0L) {
            return false
        }
        coinUnit = coin
        chainCoinLower = coin.lowercase()
        return true
    }

    /**
     * Request 1000 returns a new approve amount, and request 1001 returns custom gas fields. A
     * cancelled result or null data keeps the earlier values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1000) {
                // A missing extra becomes an empty string, which transfer treats as "no change" to
                // the approve data.
                val amount = data.getStringExtra("newAuthorizationNum") ?: ""
                approveAmount = amount
                transferDialog?.updateApproveAmountText(amount)
            } else if (requestCode == 1001) {
                // All four fields are overwritten, so an extra missing from the result sets its
                // field to null.
                gas = data.getStringExtra("gas")
                gasPrice = data.getStringExtra("gasPrice")
                feeText = data.getStringExtra("feeText")
                legalFeeText = data.getStringExtra("legalFeeText")
                transferDialog?.updateFeeText(feeText, legalFeeText)
            }
        }
    }

    /**
     * Only clears references; dialogs are dismissed by close, not here.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this, "WC2ReqTransferDialog", "WCDialog onDestroy")
        signMessageDialog = null
        transferDialog = null
        broadcastDialog = null
        solanaTransferDialog = null
        solanaSignDialog = null
    }

    override fun registerListener() {
        super.registerListener()
        // Subscribes to FinishWCDialogEvent. Touching outside the window finishes the activity.
        EventBus.getDefault().register(this)
        setFinishOnTouchOutside(true)
    }

    /**
     * finished is set before close, so the dismiss listeners that close triggers reach onDismiss
     * without sending a rejection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishWCDialogEvent(event: FinishWCDialogEvent) {
        finished = true
        if (isShowing) {
            close()
        }
    }

    /**
     * Reports whether the dialog for the current request type is open. Type 0 maps to the transfer
     * dialog, as it does in initializeView.
     */
    private val isShowing: Boolean
        get() = when (requestType) {
            SIGN_MESSAGE -> signMessageDialog?.isShowing ?: false
            0, TRANSACTION_CONFIRM -> transferDialog?.isShowing ?: false
            BROADCAST_RAW -> broadcastDialog?.isShowing ?: false
            SOLANA_TRANSFER -> solanaTransferDialog?.isShowing ?: false
            SOLANA_SIGN_MESSAGE -> solanaSignDialog?.isShowing ?: false
            else -> false
        }

    /**
     * Wraps the result in a JsonRpcResult for this topic and id, and sends it from the
     * WalletConnect scope. sendResponse gets three callbacks: the first hides progress and closes
     * the dialogs, the second only hides progress and leaves the dialog open, and the last opens
     * the given URI as a deep link.
     */
    fun respondSuccess(result: String) {
        val response = Wallet.Params.SessionRequestResponse(
            topic,
            Wallet.Model.JsonRpcResponse.JsonRpcResult(id, result)
        )
        scope.launch {
            sessionViewModel.sendResponse(response, {
                dismissProgressDialog()
                close()
            }, {
                dismissProgressDialog()
            }) { uri -> this@WC2Dialog.openDeepLink(uri) }
        }
    }

    /**
     * finished is set before sending, so the close in the first callback, and the onDismiss it
     * triggers, do not also call sessionViewModel.reject. The error is sent with code -1.
     */
    fun respondReject() {
        finished = true
        val response = Wallet.Params.SessionRequestResponse(
            topic,
            Wallet.Model.JsonRpcResponse.JsonRpcError(id, -1, "Reject by User")
        )
        scope.launch {
            sessionViewModel.sendResponse(response, {
                dismissProgressDialog()
                close()
            }, {
                dismissProgressDialog()
            }) { uri -> this@WC2Dialog.openDeepLink(uri) }
        }
    }

    /**
     * Cancelling the password prompt closes the dialogs and ends the activity through onDismiss.
     * The callback runs only on success; a failed check does nothing further.
     */
    fun showInputPwdDialog(callback: (String) -> Unit) {
        PasswordUtil.showDialog(this, { close(); onDismiss("") }) { success, pwd ->
            if (success) callback(pwd)
        }
    }

    /**
     * This is the single exit path. On the first call it rejects an unanswered request and then
     * finishes the activity; later calls return at once.
     */
    fun onDismiss(msg: String) {
        if (dismissing) {
            return
        }
        dismissing = true
        if (!finished) {
            // the request this dialog shows, by its topic and id (the view model's pending one may be another)
            scope.launch {
                // The reject callback opens the returned URI as a deep link and then finishes.
                sessionViewModel.reject(topic, id.toString()) { uri ->
                    this@WC2Dialog.openDeepLink(uri)
                    finish()
                }
            }
        }
        // Finishing does not wait for the reject coroutine above. The liveness check skips finish
        // on an activity that is already gone.
        if (CheckLifecycleUtil.isAlive(this)) {
            finish()
        }
    }

    /**
     * Dismisses whichever dialog is showing and clears all five fields. The dismissal fires that
     * dialog's listener, so close usually also leads to onDismiss.
     */
    private fun close() {
        transferDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        transferDialog = null
        signMessageDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        signMessageDialog = null
        broadcastDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        broadcastDialog = null
        solanaTransferDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        solanaTransferDialog = null
        solanaSignDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        solanaSignDialog = null
    }

    fun showSolanaTransferRequest() {
        try {
            val txRaw = intent?.getStringExtra("rawTx") ?: ""
            val link = DAppItem().apply {
                // The peer URL is taken only when the view model holds Content; otherwise the
                // DAppItem keeps its default link.
                val response = sessionViewModel.sessionRequest
                if (response is SessionRequestUI.Content) {
                    this.link = response.peerUI.url
                }
            }
            val isTransfer = true
            // OK closes the dialog before the password step, which answers the request itself
            var confirmed = false

            solanaTransferDialog = ReqTransferSolanaDialog(
                getString(2131887288),
                link,
                txRaw,
                isTransfer,
                {
                    confirmed = true
                    showInputPwdDialog { password ->
                        val tx = WCMsgSignUtil.solanaJsonToTxRaw(txRaw)
                        val txId = WCMsgSignUtil.solanaSignTransaction(tx, password)
                        val response = JsonObject()
                        response.addProperty("signature", txId)
                        val result = response.toString()
                        // respondSuccess only launches a coroutine. Setting finished right after
                        // still happens before onDismiss, so no rejection follows the success.
                        respondSuccess(result)
                        finished = true
                        AppLogger.showToast(this@WC2Dialog, getString(2131887407))
                        this@WC2Dialog.onDismiss("")
                    }
                },
                { respondReject() }
            )
            solanaTransferDialog!!.setOnDismissListener(object : OnDismissListener {
                override fun onDismiss() {
                    if (!confirmed) this@WC2Dialog.onDismiss("")
                }
            })
            // All the request dialogs share this fragment tag.
            solanaTransferDialog!!.show(supportFragmentManager, "WC2ReqTransferDialog")
        } catch (e: Exception) {
            AppLogger.logException(this, e)
            finish()
        }
    }

    fun showSolanaSignRequest() {
        try {
            val json = intent?.getStringExtra("msg") ?: return
            val link = DAppItem().apply {
                val response = sessionViewModel.sessionRequest
                if (response is SessionRequestUI.Content) {
                    this.link = response.peerUI.url
                }
            }
            // The converted message is both what the dialog displays and what solanaSignMessage
            // signs.
            val message = WCMsgSignUtil.solanaJsonToMessage(json)
            val isTransfer = false
            var confirmed = false

            solanaSignDialog = ReqTransferSolanaDialog(
                getString(2131887288),
                link,
                message,
                isTransfer,
                {
                    confirmed = true
                    showInputPwdDialog { password ->
                        val txId = WCMsgSignUtil.solanaSignMessage(message, password)
                        val response = JsonObject()
                        response.addProperty("signature", txId)
                        val result = response.toString()
                        respondSuccess(result)
                        finished = true
                        AppLogger.showToast(this@WC2Dialog, getString(2131887407))
                        this@WC2Dialog.onDismiss("")
                    }
                },
                { respondReject() }
            )
            solanaSignDialog!!.setOnDismissListener(object : OnDismissListener {
                override fun onDismiss() {
                    if (!confirmed) this@WC2Dialog.onDismiss("")
                }
            })
            solanaSignDialog!!.show(supportFragmentManager, "WC2ReqTransferDialog")
        } catch (e: Exception) {
            AppLogger.logException(this, e)
            finish()
        }
    }

    fun showBroadcastRawTxDialog() {
        try {
            val rawTx = intent?.getStringExtra("rawTx") ?: ""

            // Confirming broadcasts the raw transaction unchanged with a null tx, so no detail
            // screen follows. Cancelling calls close, whose dismissal runs onDismiss and rejects
            // the request.
            broadcastDialog = ReqBroadcastRawTxDialog(
                rawTx,
                true,
                { broadcastTransaction(rawTx, null) },
                { close() }
            )
            broadcastDialog!!.setOnDismissListener(object : OnDismissListener {
                override fun onDismiss() {
                    this@WC2Dialog.onDismiss("")
                }
            })
            broadcastDialog?.show(supportFragmentManager, "WC2ReqTransferDialog")
        } catch (e: Exception) {
            AppLogger.logException(this, e)
            finish()
        }
    }

    fun showSignMsgDialog() {
        try {
            // isPersonal is fixed to true for every message type, while sign branches on msg.type.
            val msg = intent.getSerializableExtra("msg") as WCEthereumSignMessage
            val isPersonal = true

            // Only a confirm action is passed. Any dismissal goes through the listener below to
            // onDismiss.
            signMessageDialog = SignMessageDialog(
                msg,
                isPersonal,
                { showInputPwdDialog { pwd -> sign(pwd, msg) } }
            )
            signMessageDialog!!.setOnDismissListener(object : OnDismissListener {
                override fun onDismiss() {
                    this@WC2Dialog.onDismiss("")
                }
            })
            signMessageDialog?.show(supportFragmentManager, "WC2ReqTransferDialog")
        } catch (e: Exception) {
            AppLogger.logException(this, e)
            finish()
        }
    }

    /**
     * fee and legalFee are display strings. ethBalance and feeETH are decimal coin amounts used
     * for the balance check. contractInfo is token data for an approve call, or null.
     */
    fun showTransferDialog(
        fee: String,
        legalFee: String,
        tx: WCEthereumTransaction,
        ethBalance: String,
        feeETH: String,
        contractInfo: EthTokenBalanceInfo?
    ) {
        try {
            val title = getString(2131887674)

            transferDialog = ReqTransferDialog(
                coinUnit!!,
                title,
                fee,
                legalFee,
                null,
                tx,
                contractInfo,
                true,
                {
                    // The approve amount can be edited only for coins listed in
                    // CoinConfig.EVM_COINS, and the result comes back as request 1000.
                    if (coinUnit in CoinConfig.EVM_COINS) {
                        this@WC2Dialog.startActivityForResult(Intent(this@WC2Dialog, ModifyAuthorizationNumActivity::class.java).putExtras(bundleOf("tran" to tx, "contractInfo" to contractInfo)), 1000)
                    }
                },
                {
                    // The result comes back as request 1001 and sets the gas fields that transfer
                    // prefers.
                    if (coinUnit in CoinConfig.EVM_COINS) {
                        val coin = coinUnit!!
                        this@WC2Dialog.startActivityForResult(Intent(this@WC2Dialog, CustomFeeActivity2::class.java).putExtras(bundleOf("tran" to tx, "coin" to coin)), 1001)
                    }
                },
                {
                    // run lets return@run skip the password prompt when the balance is too low.
                    run {
                        // With a zero or empty value, only the fee is checked. For example, a
                        // balance of 0.01 passes a feeETH of 0.000252.
                        if (TextUtil.isEmptyOrZero(tx.value)) {
                            val totalFee = feeETH
                            if (BigDecimalUtil.compare(ethBalance, totalFee) < 0) {
                                showBalanceNotEnoughDialog()
                                return@run
                            }
                        } else {
                            // The hex wei value is scaled by 18 decimals: 0xde0b6b3a7640000 gives
                            // 1, so the total is 1.000252. A balance of 0.01 then fails and shows
                            // the warning.
                            val tranValue = BigDecimalUtil.parseCoin2DecimalCanShowZero(Numeric.hexToDecimal(tx.value), 18)
                            val totalFee = BigDecimalUtil.add(feeETH, tranValue)
                            AppLogger.log(this@WC2Dialog, "WC2ReqTransferDialog", "tranValue: $tranValue  var1: $totalFee")
                            if (BigDecimalUtil.compare(ethBalance, totalFee) < 0) {
                                showBalanceNotEnoughDialog()
                                return@run
                            }
                        }
                        showInputPwdDialog { pwd -> transfer(pwd, tx) }
                    }
                },
                // closing the dialog refuses the request (onDismiss)
                { close() }
            )
            transferDialog!!.setOnDismissListener(object : OnDismissListener {
                override fun onDismiss() {
                    this@WC2Dialog.onDismiss("")
                }
            })
            transferDialog?.show(supportFragmentManager, "WC2ReqTransferDialog")
        } catch (e: Exception) {
            AppLogger.error(this, "WC2ReqTransferDialog", "finish, e: ${e.message}")
            finish()
        }
    }

    /**
     * For the listed coins, the warning names the gas coin with its chain label. Dismissing the
     * warning runs onDismiss, which rejects the still-unanswered request.
     */
    fun showBalanceNotEnoughDialog() {
        val display = when (coinUnit) {
            "OP" -> "ETH(OP)"
            "ARB" -> "ETH(ARB)"
            "BASE" -> "ETH(BASE)"
            "MERL" -> "BTC(MERL)"
            else -> coinUnit
        }
        val dialog = MessageDialog(
            getString(2131886741),
            getString(2131887659, display)
        )
        dialog.setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                this@WC2Dialog.onDismiss("")
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Typed data is signed asynchronously through a JsCallback; plain and personal messages are
     * signed synchronously with coinUnit. Other types do nothing.
     */
    fun sign(pwd: String, msg: WCEthereumSignMessage) {
        AppLogger.log(this, "WC2ReqTransferDialog", "sign")
        when (msg.type) {
            WCEthereumSignMessage.WCSignType.TYPED_MESSAGE -> {
                val data = msg.data
                WCMsgSignUtil.signTypedMsg(
                    data,
                    pwd,
                    object : JsCallback {
                        override fun onError(error: String) {
                            // The error path closes without setting finished, so the resulting
                            // onDismiss rejects the request.
                            AppLogger.error(this, "WC2ReqTransferDialog", error)
                            AppLogger.showToast(this, error)
                            close()
                        }

                        override fun onResult(result: String) {
                            AppLogger.log(
                                this,
                                "WC2ReqTransferDialog",
                                "signTypedMsg result: $result"
                            )
                            // As in the other paths, finished is set before close so the dismissal
                            // does not add a rejection.
                            respondSuccess(result)
                            finished = true
                            close()
                            AppLogger.showToast(this, getString(2131887407))
                        }
                    })
            }

            WCEthereumSignMessage.WCSignType.MESSAGE,
            WCEthereumSignMessage.WCSignType.PERSONAL_MESSAGE -> {
                val data = msg.data
                val result = WCMsgSignUtil.signMsg(data, pwd, coinUnit!!)
                respondSuccess(result)
                finished = true
                close()
                AppLogger.showToast(this, getString(2131887407))
            }

            else -> {}
        }
    }

    /**
     * The progress dialog stays up across the nonce fetch, signing and broadcast;
     * broadcastTransaction or an onError hides it. The steps are: nonce from the server, fill the
     * gas fields and nonce into tx, sign, hex-encode, broadcast.
     */
    fun transfer(password: String, tx: WCEthereumTransaction) {
        AppLogger.log(this, "WC2ReqTransferDialog", "transfer")
        showProgressDialog(false)
        ServiceLocator.createService(CardanoApi::class.java).getEthNonce(chainCoinLower!!)
            .flatMap { nonceChainIdInfoHttpResult ->
                if (nonceChainIdInfoHttpResult.getCode() != 0) {
                    // Throwing inside flatMap routes a server error code to onError below, which
                    // closes and so rejects the request.
                    throw IllegalArgumentException(nonceChainIdInfoHttpResult.getMessage())
                } else {
                    val nonceChainIdInfo = nonceChainIdInfoHttpResult.getData()
                    // This local chainId shadows the field, and the value from the nonce response
                    // is the one passed to signing.
                    val chainId = nonceChainIdInfo.chain_id
                    val nonce = nonceChainIdInfo.nonce
                    // fetchGasPrice already stored decimal values in tx.gas and tx.gasPrice, so
                    // both branches pass decimals to decimalToHex. For example, a gas limit of
                    // 25200 becomes 0x6270.
                    val newGasPrice = Numeric.decimalToHex(if (AppLogger.isEmpty(gasPrice)) tx.gasPrice else gasPrice)
                    val newGas = Numeric.decimalToHex(if (AppLogger.isEmpty(gas)) tx.gas else gas)
                    tx.gasPrice = newGasPrice
                    tx.gas = newGas
                    tx.nonce = nonce
                    // tx.data is replaced only when an approve amount was set through request
                    // 1000.
                    val newData = if (AppLogger.isEmpty(approveAmount)) tx.data else DAppUtil.changeApproveAmount(tx.data!!, approveAmount!!)
                    tx.data = newData
                    // tx is mutated in place, and the same object later feeds
                    // createTransactionJson with its now-hex gas fields.
                    SignUtil.sign4EthDAppTransferObs(coinUnit!!, password, tx, chainId, nonce)
                }
            }
            .flatMap { signResult ->
                val signedTxData = Numeric.toHexString(signResult.getEncoded().toByteArray(), true)
                Observable.just(signedTxData)
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<String>(this) {
                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, e?.message)
                    AppLogger.error(this, "WC2ReqTransferDialog", e?.message)
                    close()
                }

                override fun onSuccess(txRaw: String) {
                    AppLogger.log(this, "WC2ReqTransferDialog", "txRaw = $txRaw")
                    broadcastTransaction(txRaw, tx)
                }
            })
    }

    /**
     * Used both after transfer and directly for raw broadcasts. Every outcome except a null data
     * body ends in close; only code 0 marks the request answered.
     */
    fun broadcastTransaction(txRaw: String, tx: WCEthereumTransaction?) {
        AppLogger.log(this, "WC2ReqTransferDialog", "broadcastTransaction")
        val params = SignedTxBody(txRaw, "")
        ServiceLocator.createService(CardanoApi::class.java).sendSignedTransaction(chainCoinLower!!, params)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, e.message)
                    close()
                }

                override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    if (httpResult.getCode() == 0) {
                        val sendResponse = httpResult.getData() ?: return
                        val txUrl = sendResponse.explorer_url
                        val txId = sendResponse.tx_id
                        AppLogger.log(
                            this,
                            "WC2ReqTransferDialog",
                            "Success!!!!!   $sendResponse"
                        )
                        // The peer receives the transaction id as the JSON-RPC result.
                        respondSuccess(sendResponse.tx_id)
                        // A raw transaction broadcast has no transaction to show details for
                        if (tx != null) {
                            forward2TransactionDetail(txId, txUrl, tx)
                        }
                        // finished is set after respondSuccess. On a non-zero code it stays false,
                        // so the close below rejects through onDismiss.
                        finished = true
                    } else {
                        // Code 220 gets a dedicated string resource; any other non-zero code shows
                        // the server message.
                        val msgRes = if (httpResult.getCode() == 220) getString(2131887371) else httpResult.getMessage()
                        AppLogger.showToast(this, msgRes)
                    }
                    close()
                }
            })
    }

    /**
     * Fetches gas price settings, the coin balance, dApp info and a gas estimate in parallel. zip
     * emits once all four have answered, and their results are combined into gasLimit, gasPrice
     * and balance.
     */
    fun fetchGasPrice(tx: WCEthereumTransaction) {
        if (chainCoinLower == null) return
        val ethApi = ServiceLocator.createService(WalletApi2::class.java)
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val gasPriceSetting = chainApi.getEthGasV2(chainCoinLower!!)
        // Balance request using the default value of its second argument
        val coinBalance = ServiceLocator.createService(CardanoApi::class.java).getBalance(chainCoinLower!!, null)
        val ethBalance = ethApi.getDappInfo(chainCoinLower!!, tx.to ?: "")
        val estimateGasRequestData = getEstimateGasRequestData(tx.to, tx.data ?: "", tx.value ?: "0")
        val ethEstimateGas = chainApi.estimateEthereumGas(chainCoinLower!!, estimateGasRequestData)

        Observable.zip(gasPriceSetting, coinBalance, ethBalance, ethEstimateGas) { gasInfo, balanceInfo, feeInfo, estimateGasInfo ->
            if (gasInfo.getCode() != 0 || balanceInfo.getCode() != 0 || feeInfo.getCode() != 0) {
                throw IllegalArgumentException(gasInfo.getMessage() + " & " + balanceInfo.getMessage() + " & " + feeInfo.getMessage())
            }
            val result = JsonObject()
            // is_time_limit selects the fast price over the average price when the dApp gave no
            // gas price.
            val isLimit = feeInfo.getData().get("is_time_limit").getAsBoolean()
            result.addProperty("balance", balanceInfo.getData().balance)
            val gasLimit = if (AppLogger.isEmpty(tx.gas)) {
                if (estimateGasInfo.getCode() != 0) {
                    throw IllegalArgumentException(estimateGasInfo.getMessage())
                }
                if (TextUtil.isEmptyOrZero(estimateGasInfo.getData().gas_limit)) {
                    feeInfo.getData().get("default_gas_limit").getAsString()
                } else {
                    val gasLimitEstimate = estimateGasInfo.getData().gas_limit
                    // The estimate gets 20% headroom and is then truncated to an integer. For
                    // example, 21000 becomes 25200.
                    val limit = BigDecimal(gasLimitEstimate!!).multiply(BigDecimal.valueOf(1.2))
                    limit.toInt().toString()
                }
            } else {
                // A gas limit supplied by the dApp is kept, converted from hex to decimal.
                Numeric.hexToDecimal(tx.gas)
            }
            result.addProperty("gasLimit", gasLimit)
            // The dApp's gas price is kept only when within 90%..110% of the average price
            val gasPriceVal = if (AppLogger.isEmpty(tx.gasPrice)) {
                if (isLimit) gasInfo.getData().fast else gasInfo.getData().average
            } else {
                val average = gasInfo.getData().average
                // For example, with an average of 10 the band is 9 to 11. A dApp price of 10.5 is
                // kept, while 12 or 8 is replaced by 10.
                val lower = BigDecimal(average).multiply(BigDecimal.valueOf(0.9))
                val upper = BigDecimal(gasInfo.getData().average).multiply(BigDecimal.valueOf(1.1))
                val txGasPrice = BigDecimal(Numeric.hexToDecimal(tx.gasPrice))
                if (txGasPrice.compareTo(upper) > 0 || txGasPrice.compareTo(lower) < 0) {
                    gasInfo.getData().average
                } else {
                    Numeric.hexToDecimal(tx.gasPrice)
                }
            }
            result.addProperty("gasPrice", gasPriceVal)
            result
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<JsonObject>(this) {
                // No dialog is open yet, so close alone would not end the activity. The explicit
                // onDismiss rejects the request and finishes.
                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    AppLogger.showToast(this, e?.message)
                    AppLogger.error(this, "WC2ReqTransferDialog", e?.message)
                    close()
                    onDismiss("")
                }

                override fun onSuccess(result: JsonObject) {
                    AppLogger.log(this, "WC2ReqTransferDialog", "result = $result")
                    val gasLimit = result.get("gasLimit").getAsString()
                    val gasPrice = result.get("gasPrice").getAsString()
                    val ethBalance = result.get("balance").getAsString()
                    // The fee in wei is gasLimit times gasPrice, scaled down by 18 decimals. For
                    // example, 25200 × 10,000,000,000 = 252,000,000,000,000 wei, which is
                    // 0.000252.
                    val fee = BigDecimalUtil.mulNoScale(gasLimit, gasPrice)
                    val feeETH = BigDecimalUtil.parseCoin2Decimal(fee, 18)
                    val formatFeeETH = BigDecimalUtil.formatCoinAmount(feeETH)
                    AppLogger.log(
                        this,
                        "WC2ReqTransferDialog",
                        "gasLimit: $gasLimit  gasPrice: $gasPrice, wei: $fee, feeETH: $feeETH, formatFeeETH: $formatFeeETH"
                    )
                    // The fiat fee is the formatted coin fee times the current display rate,
                    // formatted to 2 decimals.
                    val rate = AppModule.provideCurrentCurrency(coinUnit!!)?.getDisplay_close()
                    val legalFee = BigDecimalUtil.mulNoScale(formatFeeETH, rate)
                    val formatLegalFee = BigDecimalUtil.formatLegal(legalFee, 2)
                    val legalUnit = UnitUtil.legalUnit()
                    AppLogger.log(
                        this,
                        "WC2ReqTransferDialog",
                        "rate: $rate, legalFee: $legalFee, formatLegalFee: $formatLegalFee, legalUnit: $legalUnit"
                    )
                    val fm = "$formatFeeETH ${FeeUtil.getFeeUnit(coinUnit!!)}"
                    val fmLegal = "≈ $formatLegalFee $legalUnit"
                    // Decimal values are written back into tx, which transfer later converts to
                    // hex.
                    tx.gas = gasLimit
                    tx.gasPrice = gasPrice
                    // For approve calldata, the token info for tx.to is fetched first. The dialog
                    // opens either way, with null info if that lookup fails.
                    if (tx.data != null && DAppUtil.isApprove(tx.data!!)) {
                        fetchContractInfo(tx.to) { tokenInfo ->
                            showTransferDialog(fm, fmLegal, tx, ethBalance, feeETH, tokenInfo)
                        }
                    } else {
                        showTransferDialog(fm, fmLegal, tx, ethBalance, feeETH, null)
                    }
                }
            })
    }

    /**
     * Every failure, whether a network error or a non-zero code, becomes callback(null), so the
     * caller always continues.
     */
    fun fetchContractInfo(contractAddress: String?, callback: (EthTokenBalanceInfo?) -> Unit) {
        ServiceLocator.createService(CardanoApi::class.java).getEthTokenBalance(chainCoinLower!!, contractAddress ?: "")
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EthTokenBalanceInfo>>(this) {
                override fun onError(e: ApiException) {
                    callback(null)
                }

                override fun onSuccess(result: HttpResult<EthTokenBalanceInfo>) {
                    if (result.getCode() == 0) {
                        callback(result.getData())
                    } else {
                        callback(null)
                    }
                }
            })
    }

    /**
     * Opens the detail screen for the broadcast transaction, using a token built only from
     * coinUnit.
     */
    fun forward2TransactionDetail(txHash: String, txUrl: String?, tx: WCEthereumTransaction) {
        val txJson = createTransactionJson(txHash, txUrl, tx)
        AppLogger.log(this, "WC2ReqTransferDialog", "txJson = $txJson")
        val token = TokenItem().apply {
            type = coinUnit!!
            symbol = coinUnit!!
        }
        TransactionDetailActivity.startWithTxJson(this, token, txJson)
    }

    /**
     * Builds a transaction record for the detail screen. The time is in seconds; io is -1, ismem
     * is true and success is false. value is added only when the transaction has one.
     */
    fun createTransactionJson(txHash: String, txUrl: String?, tx: WCEthereumTransaction): String {
        val txData = JsonObject()
        txData.addProperty("coin", coinUnit!!)
        txData.addProperty("tx_id", txHash)
        txData.addProperty("time", System.currentTimeMillis() / 1000)
        txData.addProperty("explorer_url", txUrl ?: "")
        txData.addProperty("note", "")
        txData.addProperty("io", -1)
        txData.addProperty("addr", tx.from)
        txData.addProperty("o_addr", tx.to)
        txData.addProperty("ismem", true)
        txData.addProperty("success", false)
        txData.addProperty("type", "normal")
        if (!AppLogger.isEmpty(tx.value)) {
            val tranValue = BigDecimalUtil.parseCoin2DecimalCanShowZero(Numeric.hexToDecimal(tx.value), 18)
            txData.addProperty("value", tranValue)
        }
        // By now transfer has set tx.gas and tx.gasPrice to hex, so both are decoded before
        // multiplying, and the fee is scaled by 18 decimals.
        val fee = BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(Numeric.hexToDecimal(tx.gas), Numeric.hexToDecimal(tx.gasPrice)), 18)
        txData.addProperty("fee", BigDecimalUtil.formatCoinAmount(fee))
        return txData.toString()
    }

    /**
     * Builds the estimate request body. value is passed as given, and non-empty data gains a 0x
     * prefix when missing: for example, "abcd" becomes "0xabcd".
     */
    private fun getEstimateGasRequestData(to: String?, data: String, value: String): JsonObject {
        val json = JsonObject()
        json.addProperty("to", to)
        json.addProperty("value", value)
        if (!TextUtil.isEmpty(data)) {
            val prefixedData = if (!data.startsWith("0x")) "0x$data" else data
            json.addProperty("data", prefixedData)
        } else {
            json.addProperty("data", "")
        }
        return json
    }
}
