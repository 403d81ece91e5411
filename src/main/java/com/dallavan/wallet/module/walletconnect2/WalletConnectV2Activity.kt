/*
 * Shows one WalletConnect screen in two modes chosen by the "connectionId" extra: an existing
 * connection picked from the connections view model, or a pending session proposal that the user
 * can approve or reject. initializeView fills in the dapp header, the wallet address and the chain
 * icon grid. registerListener wires confirm, cancel, chain selection and disconnect, and watches
 * the connections flow so that a newly added connection gets a WalletSession saved under its
 * topic. chainOptions, selectedChains, currentChain and currentTopic are state shared by these
 * paths. The connected and disconnected layouts are switched by changing view visibility, not by
 * rebuilding views.
 */
package com.dallavan.wallet.module.walletconnect2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityWalletconnect2Binding
import com.dallavan.wallet.module.walletconnect2.ui.ChainIconAdapter
import com.dallavan.wallet.module.walletconnect2.ui.ConnectionsViewModel
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import com.walletconnect.ChainHelper
import com.walletconnect.DisconnectEvent
import com.walletconnect.ImageLoader
import com.walletconnect.SessionStore
import com.walletconnect.WCToastEvent
import com.walletconnect.WalletSession
import com.walletconnect.android.internal.common.exception.CannotFindSequenceForTopic
import com.walletconnect.android.internal.common.scope
import com.dallavan.wallet.util.ClickUtil.singleClickListener
import com.walletconnect.openDeepLink
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WalletConnectV2Activity : BaseBindingActivity<ActivityWalletconnect2Binding>() {
    /**
     * Created in initializeView; every later use goes through ?. so a null adapter only skips the
     * update.
     */
    var chainAdapter: ChainIconAdapter? = null
    /**
     * The full list offered by the chain dialog, set only by applyChains; while it is null,
     * showChainSelectDialog opens nothing.
     */
    private var chainOptions: List<String>? = null
    private val connectionsViewModel: ConnectionsViewModel by viewModels()
    private val sessionProposalViewModel: SessionProposalViewModel by viewModels()
    /**
     * Size of the connections list when it was last checked, used to spot a newly added
     * connection; -1 until registerListener reads the current size.
     */
    var chainCount = -1
    /**
     * Chains shown in the grid and sent to confirm; applyChains refills this list in place, while
     * the dialog callback replaces it with a new list.
     */
    var selectedChains: MutableList<String> = ArrayList()
    /**
     * Either "solana", the first EVM chain of the proposal, or "" when there is none; it decides
     * whether the SOL or the ETH address is saved, and it is passed to ChainHelper.collectChains.
     */
    var currentChain = ""
    /**
     * Topic of the session this screen shows; DisconnectEvent and WCToastEvent handling compare
     * against it.
     */
    var currentTopic = ""

    override fun getTitleCharSequence(): CharSequence {
        return "WalletConnectV2"
    }

    override fun initializeView() {
        super.initializeView()
        mIvBack.setImageResource(R.drawable.icon_close_cancel)

        // Chain icons are laid out in a grid of 9 columns.
        val gridLayoutManager = GridLayoutManager(this, 9)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.isNestedScrollingEnabled = false
        chainAdapter = ChainIconAdapter(this)
        binding.recyclerView.adapter = chainAdapter

        handleCoreEvents(connectionsViewModel)

        // -1 is also the default in start, so a launch without an id falls through to the proposal
        // branch.
        val currentConnectionIndex = intent.getIntExtra("connectionId", -1)
        if (currentConnectionIndex != -1) {
            connectionsViewModel.selectConnection(currentConnectionIndex)
            val currentConnection = connectionsViewModel.selectedConnection()
            updateConnectedUI()
            currentConnection?.let { connectionInfo ->
                // look up the wallet address stored for this session
                val sessionsMap = SessionStore.sessions() ?: return
                val walletSession = sessionsMap[connectionInfo.session.topic]
                currentTopic = connectionInfo.session.topic
                bindWalletInfo(
                    connectionInfo.name,
                    connectionInfo.uri,
                    connectionInfo.logo ?: "",
                    walletSession?.address
                )
                // A session with a solana namespace shows only "solana", even if it also has
                // eip155 accounts.
                if (connectionInfo.session.namespaces.containsKey("solana")) {
                    applyChains(arrayListOf("solana"))
                } else {
                    connectionInfo.session.namespaces["eip155"]?.accounts?.let {
                        applyChains(ChainHelper.collectChains(it))
                    }
                }
            }
            // Hiding imageViewFirst also turns off the chain dialog, because showChainSelectDialog
            // returns early when this view is GONE.
            binding.imageViewFirst?.visibility = View.GONE
        } else {
            val currentProposal = sessionProposalViewModel.currentProposal()
            if (currentProposal != null) {
                // The ETH receipt address is the default; only the proposal's optional namespaces
                // are checked for solana.
                var coin = StoredKeyUtil.getReceiptAddressByCoin("ETH")
                if (currentProposal.optionalNamespaces.containsKey("solana")) {
                    coin = StoredKeyUtil.getReceiptAddressByCoin("SOL")
                    applyChains(arrayListOf("solana"))
                    binding.imageViewFirst?.visibility = View.GONE
                    currentChain = "solana"
                } else {
                    // Required chains come first, then optional ones, and duplicates are skipped;
                    // e.g. required [eip155:1] and optional [eip155:1, eip155:56] give [eip155:1,
                    // eip155:56], with currentChain eip155:1.
                    val evmChains = currentProposal.requiredNamespaces["eip155"]?.chains
                    val optionalChains = currentProposal.optionalNamespaces["eip155"]?.chains
                    val chains = mutableListOf<String>()
                    evmChains?.forEach {
                        if (!chains.contains(it)) {
                            chains.add(it)
                        }
                    }
                    optionalChains?.forEach {
                        if (!chains.contains(it)) {
                            chains.add(it)
                        }
                    }
                    currentChain = if (chains.isNotEmpty()) chains[0] else ""
                    // With no chains, applyChains is not called, so chainOptions stays null,
                    // selectedChains stays empty and the dialog never opens.
                    if (chains.isNotEmpty()) {
                        applyChains(ChainHelper.collectChains(chains, currentChain))
                    }
                }

                bindWalletInfo(
                    currentProposal.metadata.name,
                    currentProposal.metadata.uri,
                    currentProposal.metadata.logo,
                    coin
                )
            } else {
                // With neither a connection id nor a pending proposal there is nothing to show, so
                // the screen closes.
                finish()
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        // Registration lets onWCToastEvent receive toast events on the main thread.
        EventBus.getDefault().register(this)

        binding.txConfirm.singleClickListener {
            scope.launch {
                showProgressDialog()
                // The callback dismisses the dialog, clears the pending proposal and opens the
                // dapp's redirect link only when one is given; after confirm returns, the block
                // below dismisses again and switches to the connected layout whatever the callback
                // did.
                sessionProposalViewModel.confirm(selectedChains) { redirectLink ->
                    dismissProgressDialog()
                    SessionStore.clearPending()
                    if (redirectLink.isNotEmpty()) {
                        this@WalletConnectV2Activity.openDeepLink(Uri.parse(redirectLink))
                    }
                }
                withContext(Dispatchers.Main) {
                    dismissProgressDialog()
                    updateConnectedUI()
                }
            }
        }

        binding.txCancel.singleClickListener {
            scope.launch {
                // Any throwable from showing the dialog or from calling reject closes the screen
                // without opening a redirect.
                try {
                    showProgressDialog()
                    sessionProposalViewModel.reject { redirectLink ->
                        redirectLink.let {
                            if (it.isNotEmpty()) {
                                this@WalletConnectV2Activity.openDeepLink(Uri.parse(it))
                            }
                        }
                        dismissProgressDialog()
                        finish()
                    }
                } catch (e: Throwable) {
                    finish()
                }
            }
        }

        // Tapping any chain icon or the chains row opens the same selection dialog.
        chainAdapter?.setOnItemClickListener(object : ChainIconAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                showChainSelectDialog()
            }
        })

        binding.rlChains.singleClickListener {
            showChainSelectDialog()
        }

        // Taken before collecting starts, so connections that already exist are never saved again;
        // only later growth triggers a save.
        chainCount = connectionsViewModel.connections.value.size
        lifecycleScope.launch {
            connectionsViewModel.connections.collect {
                // For example, a count of 2 followed by an emission of size 3 treats the last
                // element as the new session.
                if (it.isNotEmpty() && it.size > chainCount) {
                    var coin = StoredKeyUtil.getReceiptAddressByCoin("ETH")
                    val chainType = if (currentChain == "solana") {
                        coin = StoredKeyUtil.getReceiptAddressByCoin("SOL")
                        "solana"
                    } else {
                        "evm"
                    }
                    // These early returns also skip the chainCount update at the end, so the next
                    // larger emission is still compared with the old count.
                    if (TextUtil.isEmpty(coin)) {
                        return@collect
                    }
                    val walletName = StoredKeyUtil.getWalletName()
                    if (TextUtil.isEmpty(walletName)) {
                        return@collect
                    }

                    // The session is keyed by the topic of the last element in the list, and
                    // stores the current key id and wallet name.
                    val walletSession = WalletSession(
                        topic = it[it.size - 1].session.topic,
                        name = walletName,
                        keyId = StoredKeyUtil.getCurrentStoredKeyId(),
                        address = coin,
                        chainType = chainType
                    )
                    currentTopic = it[it.size - 1].session.topic
                    SessionStore.save(walletSession)
                }
                // Also updated when the list shrinks, so a connection added after a disconnect is
                // again seen as new.
                chainCount = it.size
            }
        }

        binding.txDisconnect.singleClickListener {
            showProgressDialog()
            // With no pending connection the first connection is disconnected; otherwise it is the
            // selected one.
            val currentConnection =
                if (connectionsViewModel.pendingConnection() == null) {
                    connectionsViewModel.firstConnection()
                } else {
                    connectionsViewModel.selectedConnection()
                }
            currentConnection?.let { connectionInfo ->
                try {
                    val sessionTopic = connectionInfo.session.topic
                    Web3Wallet.disconnectSession(
                        Wallet.Params.SessionDisconnect(sessionTopic),
                        onSuccess = {
                            lifecycleScope.launch {
                                updateDisconnectedUI()
                                AppLogger.showToast(
                                    this,
                                    getString(R.string.wc_disconnected)
                                )
                                dismissProgressDialog()
                                connectionsViewModel.clearSelectedConnection()
                                SessionStore.clearActive()
                                // Removes this topic's saved wallet session from the store's map.
                                SessionStore.sessions()?.remove(sessionTopic)
                            }
                        },
                        onError = {
                            AppLogger.showToast(
                                this@WalletConnectV2Activity,
                                it.toString()
                            )
                            dismissProgressDialog()
                        }
                    )
                    // Runs as soon as disconnectSession returns, before either callback has fired.
                    connectionsViewModel.clearSelectedConnection()
                } catch (e: CannotFindSequenceForTopic) {
                    updateDisconnectedUI()
                    AppLogger.showToast(this@WalletConnectV2Activity, e.message)
                    dismissProgressDialog()
                    connectionsViewModel.clearSelectedConnection()
                } catch (e: Exception) {
                    AppLogger.showToast(this@WalletConnectV2Activity, e.message)
                    dismissProgressDialog()
                    connectionsViewModel.clearSelectedConnection()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWCToastEvent(toastEvent: WCToastEvent) {
        // Events for other sessions are ignored.
        if (toastEvent.topic == this.currentTopic) {
            updateDisconnectedUI()
        }
    }

    private fun showChainSelectDialog() {
        // imageViewFirst is hidden for existing connections, for Solana proposals and in both the
        // connected and disconnected layouts, so in those states the chains cannot be edited.
        if (binding.imageViewFirst.visibility == View.GONE) {
            return
        }
        chainOptions?.let {
            // The dialog receives the options and the current selection; its result is passed
            // through collectChains with currentChain before the grid is redrawn.
            SelectWcChainDialog(this@WalletConnectV2Activity, it, selectedChains).apply {
                setOnChainSelectCallback { chains ->
                    selectedChains = ChainHelper.collectChains(chains, currentChain).toMutableList()
                    chainAdapter?.setData(selectedChains)
                    chainAdapter?.refresh()
                }
                show(supportFragmentManager)
            }
        }
    }

    private fun applyChains(chainList: List<String>) {
        // The options keep the given list, while selectedChains becomes a separate copy, so later
        // edits to the selection leave the options unchanged.
        chainOptions = chainList
        selectedChains.clear()
        selectedChains.addAll(chainList)
        chainAdapter?.setData(selectedChains)
        chainAdapter?.refresh()
    }

    private fun handleCoreEvents(connectionsViewModel: ConnectionsViewModel) {
        // Events are collected only while the activity is at least STARTED.
        connectionsViewModel.events
            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .onEach { event ->
                when (event) {
                    is DisconnectEvent -> {
                        // only reset the UI when the current topic is no longer connected
                        LogUtil.e("WalletConnectV2Activity", "Disconnect")
                        connectionsViewModel.clearSelectedConnection()
                        // The disconnected layout is shown only if currentTopic is no longer among
                        // the remaining connections; for example, a disconnect of some other
                        // session leaves this screen connected.
                        var showUI = true
                        for (connect in this@WalletConnectV2Activity.connectionsViewModel.connections.value) {
                            if (connect.session.topic == currentTopic) {
                                showUI = false
                            }
                        }
                        if (showUI) {
                            updateDisconnectedUI()
                        }
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    private fun updateConnectedUI() {
        // Shows the connected state: the proposal buttons are hidden, the disconnect button is
        // shown and chain editing is turned off.
        binding.linearLayoutContent?.visibility = View.GONE
        binding.txDisconnect?.visibility = View.VISIBLE
        binding.textWithDrawableView.text = getString(R.string.wc_dapp_connected)
        binding.textWithDrawableView.setDrawableLeft(ContextCompat.getDrawable(this, R.drawable.wc_icon_connected))
        binding.imageViewFirst?.visibility = View.GONE
    }


    private fun bindWalletInfo(
        title: String?,
        domain: String?,
        walletIcon: String?,
        address: String?
    ) {
        binding.textViewEight.text = title
        binding.textViewThirteen.text = domain
        // A null address shows nothing, and an empty one falls back to the ETH receipt address.
        binding.textViewFive.text = address?.let { it.ifEmpty { StoredKeyUtil.getReceiptAddressByCoin("ETH") } }
        // The first letter of the title acts as a text avatar until the icon loads; the empty
        // check comes before the !!.
        binding.textViewSeven.text = if (TextUtil.isEmpty(title)) "" else title!!.first().toString()

        val requestListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                AppLogger.warn(this, "WalletConnectV2Activity", "onLoadFailed")
                // Returning false lets Glide go on with its normal failure handling on the target,
                // so the letter avatar stays visible.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                AppLogger.info(this, "WalletConnectV2Activity", "onResourceReady")
                // Once the icon is ready, the letter avatar is swapped for the image.
                binding.textViewSeven.visibility = View.GONE
                binding.imageViewSecond.visibility = View.VISIBLE
                return false
            }
        }

        // The default dapp drawable and the listener are passed along with the logo URL.
        ImageLoader.loadImageFromURL(this, walletIcon, binding.imageViewSecond, resources.getDrawable(R.drawable.wc_icon_dapp_default), requestListener)
    }


    private fun updateDisconnectedUI() {
        // Shows the disconnected state: the address, chain and action views are hidden, and chain
        // editing is turned off.
        mIvBack.setImageResource(R.drawable.icon_close_cancel)
        binding.textWithDrawableView.text = getString(R.string.wc_dapp_not_connected)
        binding.textWithDrawableView.setDrawableLeft(ContextCompat.getDrawable(this, R.drawable.wc_icon_disconnected))
        binding.textViewTwo.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.textViewSix.visibility = View.GONE
        binding.textViewFive.visibility = View.GONE
        binding.textViewTen.visibility = View.GONE
        binding.textViewNine.visibility = View.GONE
        binding.textViewTwelve.visibility = View.GONE
        binding.textViewEleven.visibility = View.GONE
        binding.linearLayoutContent?.visibility = View.GONE
        binding.txDisconnect?.visibility = View.GONE
        binding.imageViewFirst?.visibility = View.GONE
    }

    companion object {
        /**
         * With the defaults, the screen opens in proposal mode.
         */
        fun start(context: Context, wcUri: String = "", connectionId: Int = -1) {
            val starter = createIntent(context, wcUri, connectionId)
            context.startActivity(starter)
        }

        fun createIntent(context: Context, wcUri: String, connectionId: Int): Intent {
            return Intent(context, WalletConnectV2Activity::class.java).apply {
                // Starting an activity from an Application context needs a new task; activity
                // contexts are left as they are.
                if (context is Application) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("wcUri", wcUri)
                // initializeView reads this extra to choose the mode.
                putExtra("connectionId", connectionId)
            }
        }
    }
}
