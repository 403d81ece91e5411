/*
 * Runs the screen that pairs the wallet with a dApp over WCClient and shows the pairing's state.
 * The companion helpers start it in one of two modes: with a session URI, where requestData opens
 * a session, or with an already connected peer's metadata, where it draws the connected layout at
 * once. The activity registers itself as the WCInterface listener, and each WCClient callback is
 * posted through handler before touching views. Approve, connected and disconnected layouts are
 * made by toggling visibility on the same binding views. The visibility of linearLayoutContent
 * marks a request still awaiting approval, and onFailure and onDestroy read it.
 */
package com.dallavan.wallet.module.walletconnect.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityWalletconnectBinding
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import com.dallavan.wallet.module.walletconnect.models.session.WCSessionRequest
import com.dallavan.wallet.module.walletconnect.wcinterface.WCInterface
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.MessageDialog
import com.bumptech.glide.load.engine.GlideException
import com.walletconnect.AppLogger
import com.walletconnect.ImageLoader
import com.walletconnect.FloatingDataManager
import com.bumptech.glide.load.DataSource
import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.RequestListener
import java.util.Locale

class WalletConnectActivity : BaseBindingActivity<ActivityWalletconnectBinding>(),
    WCInterface {
    /**
     * Built with the no-argument constructor on the thread creating the activity, so it runs on
     * the main looper; callbacks post here so view updates happen on the UI thread, whatever
     * thread WCClient calls from.
     */
    private val handler = Handler()
    /**
     * Mnemonic wallets always use the "ETH" address and single-coin wallets use their one coin;
     * computed on first use and then kept, it picks both the address shown and the one sent on
     * approval.
     */
    private val coin by lazy { if (StoredKeyUtil.isMnemonic()) "ETH" else StoredKeyUtil.getSingleWalletCoin() }

    override fun getTitleCharSequence(): CharSequence {
        return "WalletConnect"
    }

    override fun initializeView() {
        super.initializeView()
        // Starts with the close icon; updateConnectedUI swaps in the back icon, and the approve
        // and disconnected layouts put the close icon back.
        mIvBack.setImageResource(R.drawable.ic_close)
    }

    override fun registerListener() {
        super.registerListener()
        // From here until onDestroy removes it, every WCClient socket callback reaches this
        // activity.
        WCClient.addSocketListener(this)
    }

    override fun requestData() {
        super.requestData()
        // A missing extra gives PARAM_INVALID and throws; any other unknown value matches no
        // branch, so nothing is loaded.
        val type = intent.getIntExtra(KEY_TYPE, PARAM_INVALID)
        when (type) {
            PARAM_CONNECT -> connectDApp()
            PARAM_SHOW_DETAIL -> {
                // Cast to a nullable type and then forced, so an intent without peer data throws;
                // jumpToConnected and jumpToConnectedIntent always put it.
                val peerData = intent.getSerializableExtra(KEY_PEER_DATA) as WCPeerMeta?
                updateConnectedUI(peerData!!)
            }

            PARAM_INVALID -> throw IllegalArgumentException("invalid param of type: $type")
        }
    }

    private fun connectDApp() {
        val uriString = intent.getStringExtra(PARAM_URI)
        // A URI that WCSession cannot parse gives null, and the screen closes without any message.
        val session = WCSession.from(uriString)
        if (session == null) {
            finish()
            return
        }
        // The progress stays up until onSessionRequest or onDisconnect calls showContent.
        showProgress()
        // Metadata describing this wallet, sent to the dApp during connect.
        val peerMeta = WCPeerMeta(
            name = "Demo App",
            url = "https://app.example/",
            description = "",
            icons = ArrayList(),
        )
        // The answer comes back asynchronously through onSessionRequest, onDisconnect or onFailure
        // on this listener.
        WCClient.connect(session, peerMeta)
    }

    /**
     * Rejects the request by clearing the stored session item, showing a message and finishing
     * when the chain id is not in SUPPORT_CHAIN_ID, or when a single-coin wallet's coin differs
     * from the coin mapped to that chain. Otherwise it fills the approve layout and replaces the
     * progress with it.
     */
    @SuppressLint("WrongConstant")
    override fun onSessionRequest(id: Long, request: WCSessionRequest) {
        handler.post {
            if (!CheckLifecycleUtil.isAlive(this@WalletConnectActivity)) {
                return@post
            }
            // 检查是否是支持的代币
            if (!DAppBrowserConfig.SUPPORT_CHAIN_ID.contains(request.chainId)) {
                // Clears the stored session item, which updateConnectedUI later reads for its
                // chain id.
                FloatingDataManager.setSessionItem(null)
                AppLogger.showToast(
                    this@WalletConnectActivity,
                    this@WalletConnectActivity.getString(R.string.can_not_support)
                )
                finish()
                return@post
            }
            // 检查是否是在正确的钱包操作
            val chainId = request.chainId
            val coinType = DAppBrowserConfig.findCoinByChainId(chainId)
            // Mnemonic wallets skip the coin match and go straight to the approve layout.
            if (!StoredKeyUtil.isMnemonic()) {
                val singleWalletCoin = StoredKeyUtil.getSingleWalletCoin()
                if (singleWalletCoin != coinType) {
                    FloatingDataManager.setSessionItem(null)
                    // Maps the coin back to a chain label so the message names the network.
                    val coinString = DAppBrowserConfig.findChainByCoin(coinType)
                    ToastUtil.show(
                        this@WalletConnectActivity.getString(
                            R.string.canot_support_coin,
                            coinString
                        ),
                        1
                    )
                    finish()
                    return@post
                }
            }
            // The layout is filled before showContent, so the progress gives way to complete
            // content.
            updateApproveUI(request)
            showContent()
        }
    }

    private fun updateApproveUI(request: WCSessionRequest) {
        // Logs the thread id, which shows the work runs on the handler's thread.
        AppLogger.log(this@WalletConnectActivity, "WCClient", "thread: " + Thread.currentThread().id)
        mIvBack.setImageResource(R.drawable.ic_close)

        // request peer meta
        val peerMeta = request.peerMeta
        // A blank name becomes empty text; this text stands in for the icon until onResourceReady
        // hides it.
        binding!!.textViewSeven.text =
            if (TextUtil.isEmpty(peerMeta.name)) "" else peerMeta.name.trim()

        // load icon
        val requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.error(this, "WCClient", "onLoadFailed")
                // Returning false leaves Glide to update the target itself, so the name text stays
                // visible after a failed load.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.log(this, "WCClient", "onResourceReady")
                // Swaps the name placeholder for the loaded icon; this happens only on success.
                binding!!.textViewSeven.visibility = View.GONE
                binding!!.imageViewSecond.visibility = View.VISIBLE
                return false
            }
        }
        // Only the first icon URL is used; a peer with no icons passes an empty string rather than
        // null.
        ImageLoader.load(
            this@WalletConnectActivity,
            peerMeta.icons.firstOrNull() ?: "",
            binding!!.imageViewSecond,
            resources.getDrawable(R.drawable.ic_default_wallet, null),
            requestListener
        )

        // domain url
        binding!!.textViewEight.text = peerMeta.name
        binding!!.textViewThirteen.text = peerMeta.url

        // link
        binding!!.textWithDrawableView.text = getString(R.string.waiting_for_connection)
        binding!!.textWithDrawableView.setDrawableLeft(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_binding_pending
            )
        )
        // The approve layout shows the address and request rows, and a visible linearLayoutContent
        // marks the request as pending for onFailure and onDestroy; textViewFour, the kill action
        // of the connected layout, is hidden.
        binding!!.textViewSix.visibility = View.VISIBLE
        binding!!.textViewFive.visibility = View.VISIBLE
        binding!!.textViewTen.visibility = View.VISIBLE
        binding!!.textViewNine.visibility = View.VISIBLE
        binding!!.textViewTen.visibility = View.VISIBLE
        binding!!.textViewTwelve.visibility = View.VISIBLE
        binding!!.textViewEleven.visibility = View.VISIBLE
        binding!!.linearLayoutContent.visibility = View.VISIBLE
        binding!!.textViewFour.visibility = View.GONE

        // wallet address
        binding!!.textViewFive.text = StoredKeyUtil.getReceiptAddressByCoin(coin)
        // This local coin is the chain's coin and shadows the property from here on; an empty
        // value hides the network row.
        val coin = DAppBrowserConfig.findCoinByChainId(request.chainId)
        if (!TextUtil.isEmpty(coin)) {
            binding!!.textViewTwo.visibility = View.VISIBLE
            binding!!.imageViewFirst.visibility = View.VISIBLE
            // The lower-cased code is used as the resource name, so "ETH" looks up "eth".
            val code = coin.lowercase(Locale.ROOT)
            val resourceId = ResourceUtil.getResourceId(code, true)
            binding!!.imageViewFirst.setImageResource(resourceId)
        } else {
            binding!!.textViewTwo.visibility = View.GONE
            binding!!.imageViewFirst.visibility = View.GONE
            // Resource 0 clears any icon left by an earlier layout.
            binding!!.imageViewFirst.setImageResource(0)
        }

        // click listener
        binding!!.textViewThree.setOnClickListener {
            // Approval is sent only when the request carries a chain id, with a one-element list
            // holding the wallet's receipt address.
            val chainId = request.chainId
            chainId?.let {
                // Qualified with this@WalletConnectActivity so it reads the wallet coin property
                // and not the chain coin local above.
                val receiptAddressByCoin = StoredKeyUtil.getReceiptAddressByCoin(this@WalletConnectActivity.coin)
                WCClient.approveSession(listOf(receiptAddressByCoin), chainId, request)
            }
        }
        // Rejecting kills the session and closes the screen.
        binding!!.textViewOne.setOnClickListener { WCClient.killSession();finish() }
    }

    /**
     * Reached from the detail mode of requestData and from approveSession; the back icon replaces
     * close because the session outlives this screen.
     */
    private fun updateConnectedUI(remotePeerMeta: WCPeerMeta) {
        mIvBack.setImageResource(R.drawable.ic_back)

        // request peer meta
        binding!!.textViewSeven.text = if (TextUtil.isEmpty(remotePeerMeta.name)) "" else
            remotePeerMeta.name.trim()

        // load icon
        val requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.error(this, "WCClient", "onLoadFailed")
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.log(this, "WCClient", "onResourceReady")
                binding!!.textViewSeven.visibility = View.GONE
                binding!!.imageViewSecond.visibility = View.VISIBLE
                return false
            }
        }
        ImageLoader.load(
            this@WalletConnectActivity,
            remotePeerMeta.icons.firstOrNull() ?: "",
            binding!!.imageViewSecond,
            resources.getDrawable(R.drawable.ic_default_wallet, null),
            requestListener
        )

        // domain url
        binding!!.textViewEight.text = remotePeerMeta.name
        binding!!.textViewThirteen.text = remotePeerMeta.url

        // link
        binding!!.textWithDrawableView.text = getString(R.string.connected)
        binding!!.textWithDrawableView.setDrawableLeft(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_dapp_browser_succeed
            )
        )
        // The connected layout hides the request rows and linearLayoutContent, so onFailure no
        // longer opens a dialog and onDestroy no longer kills the session.
        binding!!.textViewTwo.visibility = View.VISIBLE
        binding!!.imageViewFirst.visibility = View.VISIBLE
        binding!!.textViewSix.visibility = View.VISIBLE
        binding!!.textViewFive.visibility = View.VISIBLE
        binding!!.textViewTen.visibility = View.GONE
        binding!!.textViewNine.visibility = View.GONE
        binding!!.textViewTen.visibility = View.GONE
        binding!!.textViewTwelve.visibility = View.GONE
        binding!!.textViewEleven.visibility = View.GONE
        binding!!.linearLayoutContent.visibility = View.GONE
        binding!!.textViewFour.visibility = View.VISIBLE

        // network name
        val item = FloatingDataManager.getSessionItem()
        // The network comes from FloatingDataManager's stored item, and 0 is passed when no item
        // is stored.
        var chainId = 0
        if (null != item) {
            chainId = item.chainId
        }
        val coin = DAppBrowserConfig.findCoinByChainId(chainId)
        if (!TextUtil.isEmpty(coin)) {
            binding!!.textViewTwo.visibility = View.VISIBLE
            binding!!.imageViewFirst.visibility = View.VISIBLE
            val code = coin.lowercase(Locale.ROOT)
            val resourceId = ResourceUtil.getResourceId(code, true)
            binding!!.imageViewFirst.setImageResource(resourceId)
        } else {
            binding!!.textViewTwo.visibility = View.GONE
            binding!!.imageViewFirst.visibility = View.GONE
            binding!!.imageViewFirst.setImageResource(0)
        }

        // wallet address
        binding!!.textViewFive.text = StoredKeyUtil.getReceiptAddressByCoin(this@WalletConnectActivity.coin)

        // click listener
        binding!!.textViewFour.setOnClickListener {
            // Ignores rapid repeat taps so killSession runs once per deliberate tap.
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // The screen stays open here; any switch to the disconnected layout waits for the
            // onDisconnect callback.
            WCClient.killSession()
            AppLogger.showToast(
                this@WalletConnectActivity,
                this@WalletConnectActivity.getString(2131887666)
            )
        }
    }

    /**
     * Leaves only the header and a failed status line visible; hiding linearLayoutContent also
     * stops onDestroy from killing the session again.
     */
    private fun updateDisconnectedUI() {
        mIvBack.setImageResource(R.drawable.ic_close)
        binding!!.textWithDrawableView.text = getString(R.string.disconnected)
        binding!!.textWithDrawableView.setDrawableLeft(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_binding_failed
            )
        )
        binding!!.textViewTwo.visibility = View.GONE
        binding!!.imageViewFirst.visibility = View.GONE
        binding!!.textViewSix.visibility = View.GONE
        binding!!.textViewFive.visibility = View.GONE
        binding!!.textViewTen.visibility = View.GONE
        binding!!.textViewNine.visibility = View.GONE
        binding!!.textViewTen.visibility = View.GONE
        binding!!.textViewTwelve.visibility = View.GONE
        binding!!.textViewEleven.visibility = View.GONE
        binding!!.linearLayoutContent.visibility = View.GONE
        binding!!.textViewFour.visibility = View.GONE
    }

    /**
     * Confirming and cancelling the dialog both finish the activity.
     */
    private fun updateFailureUI() {
        MessageDialog(getString(R.string.connect_fail), getString(R.string.tip_connect_error))
            .setClickListener { finish() }
            .setCancelListener(object : OnDialogCancelListener {
                override fun onCancel() {
                    finish()
                }
            })
            .show(supportFragmentManager)
    }

    /**
     * Called once the session is approved; it shows a success message and redraws with the
     * requesting peer's metadata.
     */
    override fun approveSession(request: WCSessionRequest) {
        handler.post {
            AppLogger.showToast(
                this@WalletConnectActivity,
                this@WalletConnectActivity.getString(R.string.connection_success)
            )
            updateConnectedUI(request.peerMeta)
        }
    }

    override fun onDisconnect(code: Int, reason: String) {
        handler.post {
            if (!CheckLifecycleUtil.isAlive(
                    this@WalletConnectActivity
                )
            ) return@post
            AppLogger.log(
                this@WalletConnectActivity,
                "WCClient",
                "onDisconnect, reason: $reason"
            )
            // While the connect progress is still showing, only the end of the session being
            // connected replaces it with the disconnected layout; the end of an earlier session,
            // which WCClient.connect kills, does not.
            if (isProgressShowing && WCClient.session != null) return@post
            // The redraw comes before showContent, so a disconnect during connecting removes the
            // progress and shows the failed layout.
            updateDisconnectedUI()
            showContent()
        }
    }

    override fun onFailure(throwable: Throwable) {
        handler.post {
            if (!CheckLifecycleUtil.isAlive(
                    this@WalletConnectActivity
                )
            ) return@post
            AppLogger.error(
                this@WalletConnectActivity,
                "WCClient",
                "WCClient onFailure: " + throwable.message
            )
            // Only a failure while approval is pending opens the dialog; in the connected or
            // disconnected layout it is only logged.
            if (binding!!.linearLayoutContent.visibility == View.VISIBLE) {
                updateFailureUI()
            }
        }
    }

    override fun onDestroy() {
        // A request left unapproved when the screen closes is killed, while an approved session
        // keeps running after the screen is gone.
        if (binding!!.linearLayoutContent.visibility == View.VISIBLE) {
            WCClient.killSession()
        }
        // Removed before super.onDestroy so no further callbacks are delivered; runnables already
        // posted still pass the isAlive check first.
        WCClient.removeSocketListener(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Public extra keys are shared with callers, while the private PARAM_ values pick the mode
         * read in requestData.
         */
        const val PARAM_URI = "wcUri"
        const val KEY_TYPE = "type"
        const val KEY_PEER_DATA = "peerData"
        private const val PARAM_CONNECT = 0
        private const val PARAM_SHOW_DETAIL = 1
        private const val PARAM_INVALID = -1
        const val TAG: String = "WalletConnectActivity"

        @JvmStatic
        fun jump(context: Context, wcUri: String) {
            val intent = Intent(context, WalletConnectActivity::class.java)
            // An Application context has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(PARAM_URI, wcUri)
            intent.putExtra(KEY_TYPE, PARAM_CONNECT)
            context.startActivity(intent)
        }

        @JvmStatic
        fun jumpToConnected(context: Context, data: WCPeerMeta) {
            val intent = Intent(context, WalletConnectActivity::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(KEY_TYPE, PARAM_SHOW_DETAIL)
            intent.putExtra(KEY_PEER_DATA, data)
            context.startActivity(intent)
        }

        @JvmStatic
        fun jumpToConnectedIntent(context: Context, data: WCPeerMeta): Intent {
            val intent = Intent(context, WalletConnectActivity::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(KEY_TYPE, PARAM_SHOW_DETAIL)
            intent.putExtra(KEY_PEER_DATA, data)
            return intent
        }
    }
}
