/*
 * Shows one WalletConnect pairing with a DApp in three states: an approval request, a connected
 * summary and a disconnected notice, with a dialog for failures. The activity is started either to
 * connect from a wc URI, which it parses and hands to WCClient while a progress shows, or to show
 * an already connected peer passed as an extra. It registers itself as a WCClient socket listener,
 * and each of its callbacks posts to a handler before touching views. Which views are visible also
 * serves as state: onDestroy and onFailure check the progress and the connect buttons to tell
 * whether a session is still pending.
 */
package com.dallavan.wallet.walletconnect.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.walletconnect.WCClient
import com.dallavan.wallet.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.walletconnect.models.session.WCSession
import com.dallavan.wallet.walletconnect.models.session.WCSessionRequest
import com.dallavan.wallet.walletconnect.storage.WCSessionStoreItem
import com.dallavan.wallet.walletconnect.wcinterface.WCInterface
import com.dallavan.wallet.widget.MessageDialog
import common.ToastUtils
import floating.FloatingWindowManager
import image.ImageLoader
import utils.ActivityUtils
import utils.ClickUtils
import utils.StringUtils
import utils.ToastHelper
import wallet.WalletManager

class WalletConnectActivity : BaseActionbarActivity(), WCInterface {
    /**
     * Built with the constructor's default looper, the one of the thread creating the activity, so
     * posted callbacks run on that thread, where views may be changed.
     */
    private val handler = Handler()
    /**
     * Resolved once on first use and kept for the activity's life. On testnet the address shown
     * and approved is always the ETH one; otherwise it belongs to the wallet's current coin.
     */
    private val coin: String by lazy { if (WalletManager.isTestnet()) "ETH" else WalletManager.currentCoin() }

    companion object {
        const val TAG = "WalletConnectActivity"
        /**
         * Intent extra that picks the mode; requestData reads it with PARAM_INVALID as the
         * default.
         */
        const val KEY_TYPE = "type"
        /**
         * Extra carrying a WCPeerMeta as a Serializable for the connected view.
         */
        const val KEY_PEER_DATA: String = "peerData"

        const val PARAM_URI = "wcUri"

        /**
         * Default for a missing mode extra; requestData throws when it sees this value.
         */
        private const val PARAM_INVALID = -1
        private const val PARAM_CONNECT = 0
        private const val PARAM_SHOW_DETAIL = 1

        /**
         * Starts the connect flow for a wc URI.
         */
        @JvmStatic
        fun jump(context: Context, wcUri: String) {
            val intent = Intent(context, WalletConnectActivity::class.java)
            // An Application context has no task of its own, so the activity must be started in a
            // new one.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(PARAM_URI, wcUri)
            intent.putExtra(KEY_TYPE, PARAM_CONNECT)
            context.startActivity(intent)
        }

        /**
         * Opens the connected view for a peer that is already paired, without connecting again.
         */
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
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_wallet_connect
    }

    override fun getTitleCharSequence(): CharSequence {
        return "WalletConnect"
    }

    override fun initializeView() {
        super.initializeView()
        // The approval and disconnected states use this icon; updateConnectedUI switches to
        // ic_nav_back.
        mImageBack.setImageResource(R.mipmap.ic_nav_back1)
    }

    override fun onDestroy() {
        // The progress shows while connecting and the connect buttons while a session request
        // awaits approval, so leaving then rejects the pending session instead of leaving it half open.
        if (isProgressShowing || findViewById<LinearLayout>(R.id.ll_connect).visibility == View.VISIBLE) {
            WCClient.killSession()
        }
        // Undoes the addSocketListener made in registerListener.
        WCClient.removeSocketListener(this)
        super.onDestroy()
    }

    override fun approveSession(request: WCSessionRequest) {
        // Switching to the connected layout hides ll_connect, so from here on leaving the screen
        // no longer kills the session in onDestroy.
        handler.post {
            ToastUtils.show(this, getString(R.string.connect_success))
            updateConnectedUI(request.peerMeta)
        }
    }

    override fun onDisconnect(code: Int, reason: String) {
        handler.post {
            // A posted callback can run after the activity has finished, when its views should no
            // longer be changed.
            if (!ActivityUtils.isAlive(this)) {
                return@post
            }
            ToastUtils.logD(this, "WCClient", "onDisconnect, reason: $reason")
            // While the connect progress is still showing, only the end of the session being
            // connected is shown here, not that of an earlier session, which WCClient.connect
            // kills; a failure is handled separately by onFailure.
            if (isProgressShowing && WCClient.session != null) {
                return@post
            }
            updateDisconnectedUI()
            showContent()
        }
    }

    override fun onFailure(throwable: Throwable) {
        handler.post {
            if (!ActivityUtils.isAlive(this)) {
                return@post
            }
            ToastUtils.logE(this, "WCClient", "WCClient onFailure: ${throwable.message}")
            // Failure is shown as a dialog only while connecting or during the approval step; on
            // other screens it is only logged.
            if (isProgressShowing || findViewById<LinearLayout>(R.id.ll_connect).visibility == View.VISIBLE) {
                updateFailureUI()
            }
        }
    }

    @SuppressLint("WrongConstant")
    override fun onSessionRequest(id: Long, request: WCSessionRequest) {
        handler.post {
            if (!ActivityUtils.isAlive(this)) {
                return@post
            }

            // An unsupported chain clears the stored floating session and closes the screen;
            // onDestroy then kills the still-pending session.
            if (!DAppBrowserConfig.SUPPORT_CHAIN_ID.contains(request.chainId)) {
                FloatingWindowManager.save(null)
                ToastUtils.show(this, getString(R.string.un_support_chain_id))
                finish()
                return@post
            }

            val isTestnet = WalletManager.isTestnet()
            val coin = WalletManager.currentCoin()
            val requestCoin = DAppBrowserConfig.findCoinByChainId(request.chainId)
            // On testnet any supported chain is accepted. On mainnet the coin that the request's
            // chain maps to must equal the wallet's current coin; otherwise the stored floating
            // session is cleared and the screen closes with a hint naming the chain of the
            // requested coin.
            if (isTestnet || coin == requestCoin) {
                updateApproveUI(request)
                showContent()
            } else {
                FloatingWindowManager.save(null)
                ToastHelper.show(
                    getString(
                        R.string.chain_id_not_identical,
                        DAppBrowserConfig.findChainByCoin(requestCoin)
                    ),
                    5000
                )
                finish()
            }
        }
    }


    override fun registerListener() {
        super.registerListener()
        WCClient.addSocketListener(this)
    }

    override fun requestData() {
        super.requestData()
        // A missing extra yields PARAM_INVALID and fails at once with an exception instead of
        // showing an empty screen.
        val type = intent.getIntExtra(KEY_TYPE, PARAM_INVALID)
        if (type == PARAM_INVALID) {
            throw IllegalArgumentException("invalid param of type: $type")
        }
        // A value other than the two known modes leaves the screen as it is.
        when (type) {
            PARAM_CONNECT -> connectDApp()
            PARAM_SHOW_DETAIL -> {
                // The cast fails if the extra is absent or of another type; jumpToConnected always
                // puts it together with PARAM_SHOW_DETAIL.
                val peerData = intent.getSerializableExtra(KEY_PEER_DATA) as WCPeerMeta
                updateConnectedUI(peerData)
            }
        }
    }

    private fun connectDApp() {
        // When WCSession.from returns no session, the screen closes without connecting.
        val session = WCSession.from(intent.getStringExtra(PARAM_URI))
        if (session == null) {
            finish()
            return
        }
        // Shown before connecting so that isProgressShowing marks the connecting phase for
        // onDisconnect, onFailure and onDestroy.
        showProgress()

        // Metadata that describes this wallet to the DApp, passed to WCClient.connect as the local
        // peer.
        val peerMeta = WCPeerMeta(
            name = "AcmeApp",
            url = "https://acmeapp.example",
            description = "",
            icons = arrayListOf()
        )
        // The result comes back through this activity's listener callbacks, not through a return
        // value.
        WCClient.connect(session, peerMeta)
    }

    private fun updateApproveUI(request: WCSessionRequest) {
        ToastUtils.logD(this, "WCClient", "thread: ${Thread.currentThread().id}")
        mImageBack.setImageResource(R.mipmap.ic_nav_back1)
        val meta = request.peerMeta
        // The first letter of the name is a placeholder until the icon loads; an empty name leaves
        // it blank.
        findViewById<TextView>(R.id.tx_image).text = meta.name.firstOrNull()?.toString() ?: ""
        // Both callbacks return false, so the image loader still applies its normal handling. Only
        // a loaded icon replaces the letter placeholder; after a failure the letter stays.
        val listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                ToastUtils.logE(this, "WCClient", "onLoadFailed")
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                ToastUtils.logD(this, "WCClient", "onResourceReady")
                findViewById<TextView>(R.id.tx_image).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
                return false
            }
        }
        // Only the first icon the DApp lists is used.
        val iconUrl = meta.icons.firstOrNull()
        ImageLoader.loadImage(
            this,
            iconUrl ?: "",
            findViewById<ImageView>(R.id.iv_image),
            resources.getDrawable(R.mipmap.bg_default),
            listener
        )
        findViewById<TextView>(R.id.tx_name).text = meta.name
        findViewById<TextView>(R.id.tx_url).text = meta.url
        findViewById<TextWithDrawableView>(R.id.tx_title).text =
            getString(R.string.request_connect)
        findViewById<TextWithDrawableView>(R.id.tx_title).setDrawableLeft(
            ContextCompat.getDrawable(this, R.mipmap.ic_connect)
        )
        findViewById<TextView>(R.id.tx_from_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_from).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_permission_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_permission).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_permission_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_tip_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_tip).visibility = View.VISIBLE
        // A visible ll_connect is what marks the session as pending for onDestroy and onFailure.
        findViewById<LinearLayout>(R.id.ll_connect).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_disconnect).visibility = View.GONE
        // The address shown here is the same one approved below; both come from coin.
        findViewById<TextView>(R.id.tx_from).text = WalletManager.addressOf(coin)
        // The chain row is shown only when the requested chain id maps to a coin symbol; otherwise
        // it is hidden and its text cleared.
        val symbol = DAppBrowserConfig.findCoinByChainId(request.chainId)
        if (!StringUtils.isEmpty(symbol)) {
            findViewById<TextView>(R.id.tx_chain_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_chain).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_chain).text = symbol
        } else {
            findViewById<TextView>(R.id.tx_chain_title).visibility = View.GONE
            findViewById<TextView>(R.id.tx_chain).visibility = View.GONE
            findViewById<TextView>(R.id.tx_chain).text = ""
        }

        findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            // A request without a chain id cannot be approved, so a tap does nothing in that case.
            val id = request.chainId ?: return@setOnClickListener
            val myAddress = WalletManager.addressOf(coin)
            // A single account, this wallet's address for coin, is offered to the DApp.
            val accounts = listOf(myAddress)
            WCClient.approveSession(accounts, id, request)
        }
        findViewById<TextView>(R.id.tx_cancel).setOnClickListener {
            // Rejects the pending session before closing; at this point ll_connect is still
            // visible, which onDestroy also checks.
            WCClient.killSession()
            finish()
        }
    }

    /**
     * Reached both after approval and from jumpToConnected. The chain shown comes from the stored
     * floating session rather than from the peer, and the chain id falls back to 0 when nothing is
     * stored.
     */
    private fun updateConnectedUI(data: WCPeerMeta) {
        mImageBack.setImageResource(R.mipmap.ic_nav_back)
        findViewById<TextView>(R.id.tx_image).text = data.name.firstOrNull()?.toString() ?: ""

        val listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                ToastUtils.logE(this, "WCClient", "onLoadFailed")
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                ToastUtils.logD(this, "WCClient", "onResourceReady")
                findViewById<TextView>(R.id.tx_image).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
                return false
            }
        }
        val iconUrl = data.icons.firstOrNull()
        ImageLoader.loadImage(
            this,
            iconUrl ?: "",
            findViewById<ImageView>(R.id.iv_image),
            resources.getDrawable(R.mipmap.bg_default),
            listener
        )

        findViewById<TextView>(R.id.tx_name).text = data.name
        findViewById<TextView>(R.id.tx_url).text = data.url
        findViewById<TextWithDrawableView>(R.id.tx_title).text =
            getString(R.string.wc_title_dapp_connect)
        findViewById<TextWithDrawableView>(R.id.tx_title).setDrawableLeft(
            ContextCompat.getDrawable(this, R.mipmap.ic_connect_accept)
        )
        findViewById<TextView>(R.id.tx_chain_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_chain).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_from_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_from).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_permission_title).visibility = View.GONE
        findViewById<TextView>(R.id.tx_permission).visibility = View.GONE
        findViewById<TextView>(R.id.tx_permission_title).visibility = View.GONE
        findViewById<TextView>(R.id.tx_tip_title).visibility = View.GONE
        findViewById<TextView>(R.id.tx_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_connect).visibility = View.GONE
        findViewById<TextView>(R.id.tx_disconnect).visibility = View.VISIBLE

        val store: WCSessionStoreItem? = FloatingWindowManager.load()
        val chainId = store?.chainId ?: 0

        val symbol = DAppBrowserConfig.findCoinByChainId(chainId)
        if (!StringUtils.isEmpty(symbol)) {
            findViewById<TextView>(R.id.tx_chain_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_chain).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_chain).text = symbol
        } else {
            findViewById<TextView>(R.id.tx_chain_title).visibility = View.GONE
            findViewById<TextView>(R.id.tx_chain).visibility = View.GONE
            findViewById<TextView>(R.id.tx_chain).text = ""
        }
        findViewById<TextView>(R.id.tx_from).text = WalletManager.addressOf(coin)
        findViewById<TextView>(R.id.tx_disconnect).setOnClickListener {
            // Repeated fast taps are ignored, so killSession is not sent twice.
            if (ClickUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            // The layout is not changed here; only onDisconnect switches to updateDisconnectedUI.
            WCClient.killSession()
            ToastUtils.show(this, getString(R.string.disconnected))
        }
    }

    /**
     * Leaves only the title, icon, name and url visible. With ll_connect hidden, onDestroy no
     * longer kills a session when the screen is left.
     */
    private fun updateDisconnectedUI() {
        mImageBack.setImageResource(R.mipmap.ic_nav_back1)
        findViewById<TextWithDrawableView>(R.id.tx_title).text =
            getString(R.string.disconnected_with_exclamation_mark)
        findViewById<TextWithDrawableView>(R.id.tx_title).setDrawableLeft(
            ContextCompat.getDrawable(this, R.mipmap.ic_disconnect)
        )
        findViewById<TextView>(R.id.tx_chain_title).visibility = View.GONE
        findViewById<TextView>(R.id.tx_chain).visibility = View.GONE
        findViewById<TextView>(R.id.tx_from_title).visibility = View.GONE
        findViewById<TextView>(R.id.tx_from).visibility = View.GONE
        findViewById<TextView>(R.id.tx_permission_title).visibility = View.GONE
        findViewById<TextView>(R.id.tx_permission).visibility = View.GONE
        findViewById<TextView>(R.id.tx_permission_title).visibility = View.GONE
        findViewById<TextView>(R.id.tx_tip_title).visibility = View.GONE
        findViewById<TextView>(R.id.tx_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_connect).visibility = View.GONE
        findViewById<TextView>(R.id.tx_disconnect).visibility = View.GONE
    }

    private fun updateFailureUI() {
        val dialog = MessageDialog(
            getString(R.string.connection_failed_with_exclamation_mark),
            getString(R.string.connection_failed_tip)
        )
        // Either button closes the screen, and onDestroy then kills the session if the progress or
        // the approval buttons are still showing.
        dialog.setOnConfirmListener { finish() }.setOnCancelListener { finish() }.show(supportFragmentManager)
    }
}
