/*
 * Hosts the main tabs (wallet, exchange, find, mine). Each tab's fragment is created on first use,
 * added once into frame_container and then shown by FragmentUtils.show. checkedTab holds the
 * current tab: tab clicks, new intents, restored state and SwitchWalletEvent set it, and each then
 * calls updateBackupReminder and refreshCurrentTab. Sticky AppLockEvent and JumpPageEvent data is
 * routed to WalletConnect v1 handling, v2 pairing or a payment transfer, and WalletConnect v2
 * events are collected from the view models. A v1 socket listener and a 10-second handler loop
 * keep the wallet session reconnected, and the handshaking and openPending flags keep reconnects
 * from overlapping.
 */
package com.dallavan.wallet.module.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.dallavan.wallet.R
import com.dallavan.wallet.ViaWalletApplication
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ActivityMainBinding
import com.dallavan.wallet.model.report.DeviceInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.module.applock.AppLockActivity
import com.dallavan.wallet.module.applock.AppLockManager
import com.dallavan.wallet.module.create.mnemonic.MnemonicBackupActivity
import com.dallavan.wallet.module.mine.SettingFragment
import com.dallavan.wallet.module.wallet.exchange.ExchangeFragment
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.browser.DAppFragment
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import com.dallavan.wallet.module.walletconnect.models.session.WCSessionRequest
import com.dallavan.wallet.module.walletconnect.ui.WalletConnectActivity
import com.dallavan.wallet.module.walletconnect.wcinterface.WCInterface
import com.dallavan.wallet.module.walletconnect2.SessionRequestViewModel
import com.dallavan.wallet.module.walletconnect2.WalletConnectV2Activity
import com.dallavan.wallet.module.walletconnect2.SignEvent
import com.dallavan.wallet.module.walletconnect2.Web3WalletViewModel
import com.dallavan.wallet.module.walletconnect2.ui.ConnectionsViewModel
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.widget.ShieldIPDialog
import com.dallavan.wallet.widget.SwitchWalletDialog
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.PaymentURI
import com.dallavan.wallet.util.SystemConfigUtil
import com.walletconnect.ChainHelper
import com.walletconnect.DebugConfig
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.JumpPageEvent
import com.walletconnect.android.internal.common.scope
import com.walletconnect.UpdateDisplayCoinsEvent
import com.walletconnect.FragmentUtils
import org.greenrobot.eventbus.EventBus
import com.walletconnect.AppLockEvent
import com.walletconnect.DisconnectEvent
import com.walletconnect.openDeepLink
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.walletconnect.FloatingManager
import com.walletconnect.SwitchWalletEvent
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.LogUtil
import com.walletconnect.AppLogger
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.UpdateLegalUnitEvent
import com.walletconnect.ReportInfoEvent
import com.walletconnect.WCToastEvent
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered as the WCClient socket listener in registerListener and removed in onDestroy; the
 * WCInterface callbacks that do work post it to handler and check that the activity is alive
 * first.
 */
class MainActivity : BaseFloatingActivity<ActivityMainBinding>(), WCInterface {
    private var exchangeFragment: ExchangeFragment? = null
    private var dAppFragment: DAppFragment? = null
    private var settingFragment: SettingFragment? = null
    /**
     * True only from a reconnect started by refreshSessionState until the next onOpen, which is
     * the only place that clears it.
     */
    private var openPending = false
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press always toasts, because currentTime - 0 is at least 2000.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Set by the reconnect callback and cleared by approveSession, onFailure, onDisconnect or a
     * pending onOpen; while it is true the 10-second loop skips reconnecting.
     */
    private var handshaking = false

    /**
     * Does nothing when no stored key loads; the 3 is passed to MnemonicBackupActivity as is.
     */
    private fun openMnemonicBackup() {
        StoredKeyUtil.loadStoredKey()?.let {
            MnemonicBackupActivity.start(this, it.identifier(), 3)
        }
    }

    /**
     * These three, like the other tab fragments, stay null until first needed and are then kept
     * for the activity's life, so a tab switch shows the existing instance rather than building a
     * new one.
     */
    private var noWalletsFragment: NoWalletsFragment? = null
    private var walletFragment: WalletFragment? = null
    private var singleNoTokenFragment: SingleNoTokenFragment? = null

    /**
     * Expected values are "wallet", "exchange", "find" and "mine"; getFragmentForTab sends any
     * other value, "wallet" included, to the default fragment.
     */
    private var checkedTab: String = "wallet"

    /**
     * Handler() with no looper binds to the thread that builds the activity, which is the main
     * thread, so every posted block runs there.
     */
    private val handler = Handler()

    private val mainViewModel: MainViewModel by viewModels()
    /**
     * coinType and address are filled from intent extras in onNewIntent and read by the exchange
     * tab through getExchangeFromParam and getExchangeToParam.
     */
    var coinType = ""
    var address = ""
    /**
     * The last URI given to connectWcUri; a v2 SessionProposal passes it to
     * WalletConnectV2Activity.
     */
    private var wcUri: String = ""

    private val web3ViewModel: Web3WalletViewModel by viewModels()
    private val sessionRequestViewModel: SessionRequestViewModel by viewModels()
    // Named apart from getConnectionsViewModel(), which the floating window calls.
    @get:JvmName("connectionsViewModelDelegate")
    private val connectionsViewModel: ConnectionsViewModel by viewModels()

    companion object {
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in the
        // task; the "checked" extra is read only in onNewIntent.
        fun start(context: Context, checked: String) {
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            intent.putExtra("checked", checked)
            context.startActivity(intent)
        }

        // Like start, but also passes the coin type and address that onNewIntent stores for the
        // exchange tab.
        fun launchWithCoinAndAddress(
            context: Context,
            checked: String,
            coinType: String,
            address: String
        ) {
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            intent.putExtra("checked", checked)
            intent.putExtra("coinType", coinType)
            intent.putExtra("address", address)
            context.startActivity(intent)
        }
    }

    /**
     * Creates and adds the fragment on the first call only; later calls return the same instance
     * without adding it again.
     */
    fun getExchangeFragment(): Fragment {
        if (exchangeFragment == null) {
            exchangeFragment = ExchangeFragment()
            FragmentUtils.add(
                this, R.id.frame_container,
                0, mutableListOf(exchangeFragment!!)
            )
        }
        return exchangeFragment!!
    }

    fun getDAppFragment(): Fragment {
        if (dAppFragment == null) {
            dAppFragment = DAppFragment()
            FragmentUtils.add(
                this, R.id.frame_container,
                0, mutableListOf(dAppFragment!!)
            )
        }
        return dAppFragment!!
    }

    private fun getSettingFragment(): Fragment {
        if (settingFragment == null) {
            settingFragment = SettingFragment()
            FragmentUtils.add(
                this, R.id.frame_container,
                0, mutableListOf(settingFragment!!)
            )
        }
        return settingFragment!!
    }

    /**
     * Each of the three candidates is cached on its own, so when the wallet state changes, the
     * other fragment is created and added while the one shown before stays in the container.
     */
    private fun getDefaultFragment(): Fragment {
        var fragment: Fragment
        // The fragment choice depends on wallet state. With no wallets, NoWalletsFragment is
        // shown; with wallets, WalletFragment is shown when StoredKeyUtil.isMnemonic() or StoredKeyUtil.isSingleWalletHasToken() holds, and
        // SingleNoTokenFragment otherwise.
        if (StoredKeyUtil.isMultiStoredKeyExist()) {
            if (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isSingleWalletHasToken()) {
                if (walletFragment == null) {
                    walletFragment = WalletFragment()
                    FragmentUtils.add(
                        this, R.id.frame_container,
                        0, mutableListOf(walletFragment!!)
                    )
                }
                fragment = walletFragment!!
            } else {
                if (singleNoTokenFragment == null) {
                    singleNoTokenFragment = SingleNoTokenFragment()
                    FragmentUtils.add(
                        this, R.id.frame_container,
                        0, mutableListOf(singleNoTokenFragment!!)
                    )
                }
                fragment = singleNoTokenFragment!!
            }
        } else {
            if (noWalletsFragment == null) {
                noWalletsFragment = NoWalletsFragment()
                FragmentUtils.add(
                    this, R.id.frame_container,
                    0, mutableListOf(noWalletsFragment!!)
                )
            }
            fragment = noWalletsFragment!!
        }
        return fragment
    }

    private fun getFragmentForTab(tab: String): Fragment {
        return when (tab) {
            "exchange" -> getExchangeFragment()
            "find" -> getDAppFragment()
            "mine" -> getSettingFragment()
            else -> getDefaultFragment()
        }
    }

    private fun getWcUri(): String {
        return wcUri
    }

    fun getExchangeFromParam(): String = coinType

    fun getExchangeToParam(): String = address

    fun getConnectionsViewModel(): ConnectionsViewModel = connectionsViewModel

    /**
     * Collection runs in lifecycleScope while the lifecycle is at least CREATED, so it keeps going
     * while the activity is stopped and ends when it is destroyed.
     */
    private fun handleWeb3WalletEvents(
        walletViewModel: Web3WalletViewModel,
        connectionsViewModel: ConnectionsViewModel
    ) {
        val eventFlow = walletViewModel.walletEvents()
        val lifecycle = lifecycle
        eventFlow.flowWithLifecycle(lifecycle, Lifecycle.State.CREATED).onEach { event ->
            when (event) {
                is SignEvent.SessionProposal -> {
                    LogUtil.d("wallet", "SessionProposal")
                    WalletConnectV2Activity.start(this, getWcUri())
                }

                is SignEvent.SessionRequest -> {
                    LogUtil.d("wallet", "SessionRequest")
                    // The request sits at index 0 and its id at index 3 of arrayOfArgs; both are
                    // cast to String, so another type there throws ClassCastException.
                    val sessionRequest = event.arrayOfArgs[0] as String
                    val requestId = event.arrayOfArgs[3] as String
                    val requestAddress =
                        sessionRequestViewModel.getRequestAddress(sessionRequest)
                    // Approves at once when the request names no address, or when the address
                    // matches this wallet's receipt address for the request's coin type; any other
                    // address leads to the switch-wallet dialog.
                    if (requestAddress.isEmpty()
                        || StoredKeyUtil.getReceiptAddressByCoin(
                            sessionRequestViewModel.getRequestCoinType(sessionRequest)
                        ) == requestAddress
                    ) {
                        scope.launch {
                            sessionRequestViewModel.approve { uri ->
                                this@MainActivity.openDeepLink(uri)
                            }
                        }
                    } else {
                        val coinType =
                            sessionRequestViewModel.getRequestCoinType(sessionRequest)
                        // Falls back to the raw coin type when the coin config has no symbol.
                        val coinSymbol = AppModule.provideCoinConfigInfo(coinType).symbol ?: coinType

                        // Confirming kills a connected v1 session and then switches to the wallet
                        // the request names; cancelling rejects the request with its id and opens
                        // the returned deep link.
                        SwitchWalletDialog(
                            requestAddress,
                            coinSymbol
                        ).setClickListener {
                            scope.launch {
                                if (WCClient.isConnected()) {
                                    WCClient.killSession()
                                }
                                mainViewModel.switchWallet(
                                    sessionRequestViewModel.getRequestWallet(sessionRequest)
                                )
                            }
                        }.setCancelListener {
                            scope.launch {
                                sessionRequestViewModel.reject(
                                    sessionRequest,
                                    requestId
                                ) { uri ->
                                    this@MainActivity.openDeepLink(uri)
                                }
                            }
                        }.show(supportFragmentManager)
                    }
                }

                is SignEvent.Disconnect -> {
                    // Refreshes the connection list and syncs the floating window's item count, so
                    // both match what is left after the disconnect.
                    connectionsViewModel.refreshConnections()
                    FloatingManager.syncItemCount(this)
                    LogUtil.e("wallet", "Disconnect")
                }

                else -> {}
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Unlike the wallet events, which run from CREATED, core events are collected only while the
     * lifecycle is at least STARTED.
     */
    private fun handleCoreEvents(connectionsViewModel: ConnectionsViewModel) {
        val eventFlow = connectionsViewModel.coreEvents()
        val lifecycle = lifecycle
        eventFlow.flowWithLifecycle(
            lifecycle,
            Lifecycle.State.STARTED
        ).onEach { event ->
            when (event) {
                is DisconnectEvent -> {
                    LogUtil.e("wallet", "Disconnect")
                    connectionsViewModel.refreshConnections()
                }

                else -> {}
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Builds a task stack in which the transfer screen comes first and, for a URI from the lock
     * path, the app lock screen is placed on top of it, so the lock shows first and the transfer
     * is waiting beneath.
     */
    private fun startTransfer(
        tokenItem: TokenItemDetail,
        amount: String,
        address: String,
        isUri: Boolean
    ) {
        val activities: MutableList<Intent> = mutableListOf()
        BaseTransferActivity.createTransferIntent(this, tokenItem, amount, address)?.let {
            activities.add(it)
        }

        if (isUri) {
            Intent(this, AppLockActivity::class.java)
                .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                .also { activities.add(it) }
        }
        startActivities(activities.toTypedArray())
    }

    override fun initializeView() {
        super.initializeView()
        // The sticky post is delivered even when it happens before EventBus registration; since it
        // carries no data argument, onAppLockEvent takes it as a plain lock request. reset drops
        // the recorded background time.
        if (AppLockManager.isEnabled()) {
            EventBus.getDefault().postSticky(AppLockEvent())
            AppLockManager.reset()
        }
        // The fragment is shown before the reminder is set, and both happen before the event flows
        // begin to be collected.
        refreshCurrentTab()
        // 初始化
        updateBackupReminder(checkedTab)
        handleWeb3WalletEvents(web3ViewModel, connectionsViewModel)
        handleCoreEvents(connectionsViewModel)
    }

    /**
     * Stores the URI for a later SessionProposal. The progress dialog is dismissed when pairing
     * succeeds; when it fails, the retry dialog is shown and then the progress dialog is
     * dismissed.
     */
    fun connectWcUri(wcUri: String) {
        this.wcUri = wcUri
        showProgressDialog()
        web3ViewModel.pair(wcUri,
            {
                dismissProgressDialog()
            },
            {
                showRetryDialog()
                dismissProgressDialog()
            })
    }

    /**
     * Both buttons only dismiss the progress dialog.
     */
    private fun showRetryDialog() {
        MessageDialog(
            getString(R.string.connect_fail),
            getString(R.string.retry_info)
        )
            .setClickListener { v ->
                dismissProgressDialog()
            }
            .setCancelListener {
                dismissProgressDialog()
            }
            .show(supportFragmentManager)
    }

    override fun isOpenFloating(): Boolean {
        return true
    }

    /**
     * Reports the device with the stored push id (empty when none), starts rate polling, loads
     * articles, starts server time sync and makes one reconnect before the 10-second loop begins.
     */
    override fun requestData() {
        super.requestData()
        mainViewModel.reportDevice(
            DeviceInfo.buildDeviceInfo(
                this,
                MMKVUtil.getString2("push_id", "")
            )
        )
        mainViewModel.startRatePolling()
        mainViewModel.fetchArticles()
        mainViewModel.startServerTimeSync()
        refreshSessionState()

        scheduleSessionCheck()

        checkBackupReminder()
        // The flag is cleared before the tip is shown, so the tip appears once each time the flag
        // is set.
        if (MMKVUtil.getBoolean2("app_title_bar_string_flag", false)) {
            MMKVUtil.saveBool("app_title_bar_string_flag", false)
            showTitleBarTip()
        }
        // the exchange tab shows only once the config says the device is outside mainland China
        mainViewModel.requestAppConfig { if (CheckLifecycleUtil.isAlive(this)) refreshTabs() }
    }

    // Every 10 seconds, reconnects the session when no handshake is pending, then checks again
    private fun scheduleSessionCheck() {
        // The loop reschedules itself on every tick, including ticks in the background or
        // offline, which skip the reconnect. Only a missing application, a dead activity or
        // onDestroy's removeCallbacksAndMessages(null) stops it.
        handler.postDelayed({
            if (!handshaking) {
                val application = AppModule.provideApplication() ?: return@postDelayed
                if (!CheckLifecycleUtil.isAlive(this)) {
                    return@postDelayed
                }
                if ((application as ViaWalletApplication).getActivityCount() > 0 &&
                    NetworkUtil.isNetworkConnected(AppModule.provideContext())) {
                    refreshSessionState()
                }
            }
            scheduleSessionCheck()
        }, 10000)
    }

    private fun refreshSessionState() {
        // Both flags are raised only when reconnectWalletSession invokes this callback.
        // openPending lets onOpen tell a reconnect it started apart from any other socket open.
        mainViewModel.reconnectWalletSession {
            handshaking = true
            openPending = true
        }
    }

    /**
     * Runs on every resume, so the dialog is shown again on each return while isChina2 holds.
     */
    override fun onResume() {
        super.onResume()
        if (SystemConfigUtil.isChina2()) {
            ShieldIPDialog().show(supportFragmentManager)
        }
    }

    /**
     * Only acts when DebugConfig is enabled: it shows a dialog whose confirm button finishes this
     * activity. The boolean arguments are passed to MessageDialog as is.
     */
    private fun checkBackupReminder() {
        if (DebugConfig.isEnabled()) {
            if (!CheckLifecycleUtil.isAlive(this)) {
                return
            }
            MessageDialog(
                true,
                getString(R.string.debug_env_title),
                getString(R.string.debug_env_content),
                getString(R.string.confirm),
                false,
                false
            ).setClickListener { v ->
                finish()
            }
                .show(supportFragmentManager)
        }
    }

    private fun updateBackupReminder(checked: String) {
        if (checked == "wallet") {
            val layoutBackUpReminder = findViewById<LinearLayout>(R.id.ll_back_up_remind)
            // The reminder is visible when StoredKeyUtil.getCurrentBackupStatus() is false, and only on the wallet tab. Every
            // other tab hides it.
            val isBackup = !StoredKeyUtil.getCurrentBackupStatus()
            layoutBackUpReminder?.visibility = if (isBackup) View.VISIBLE else View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_back_up_remind)?.visibility = View.GONE
        }
    }

    /**
     * Every tab change goes through here, so tab visibility and selection are recomputed after
     * each fragment switch.
     */
    private fun refreshCurrentTab() {
        FragmentUtils.show(this, getFragmentForTab(checkedTab))
        refreshTabs()
    }

    /**
     * With no wallet the whole tab bar is hidden; find and exchange are shown or hidden from
     * CoinUtil, and selectTab runs last so the selection matches checkedTab after those changes.
     */
    private fun refreshTabs() {
        val mainTabLayout = binding.tabLayout
        mainTabLayout?.setVisibility(if (StoredKeyUtil.isMultiStoredKeyExist()) View.VISIBLE else View.GONE)

        if (CoinUtil.hasFind()) {
            mainTabLayout.showTab("find")
        } else {
            mainTabLayout.hideTab("find")
        }

        if (CoinUtil.hasExchange()) {
            mainTabLayout.showTab("exchange")
        } else {
            mainTabLayout.hideTab("exchange")
        }

        mainTabLayout.selectTab(checkedTab)
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        findViewById<LinearLayout>(R.id.ll_back_up_remind)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Ignores a click on the same view within 500 ms of the last recorded click.
                    // The time is recorded even for ignored clicks, so taps at t, t+400 and t+800
                    // open the backup only once; a click on another view in between resets the
                    // view id.
                    val currentTime = System.currentTimeMillis()
                    val isFastClick = (ClickUtil.lastClickTime != 0L && currentTime - ClickUtil.lastClickTime < 500
                            && ClickUtil.lastClickViewId == v.id)
                    ClickUtil.lastClickTime = currentTime
                    ClickUtil.lastClickViewId = v.id
                    if (!isFastClick) {
                        openMnemonicBackup()
                    }
                }
            })
        // Tapping the tab that is already checked does nothing; otherwise the tab is stored, then
        // the reminder is updated, then the fragment is shown.
        binding.tabLayout.setOnTabClick { checked ->
            if (checkedTab == checked) {
                return@setOnTabClick
            }
            checkedTab = checked
            updateBackupReminder(checked)
            refreshCurrentTab()
        }
        // Paired with removeSocketListener in onDestroy; the callbacks drive the handshaking and
        // openPending flags.
        WCClient.addSocketListener(this)
    }

    /**
     * The sticky event is removed once read, so a later registration does not deliver it again.
     * Empty data only opens the lock screen, "wc" data goes to the v1 handler with the lock check,
     * a valid payment URI opens a transfer with the lock on top, and any other data falls through
     * to the lock screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppLockEvent(event: AppLockEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        val dataString = event.data
        EventBus.getDefault().getStickyEvent(AppLockEvent::class.java)?.let {
            EventBus.getDefault().removeStickyEvent(it)
        }
        if (AppLogger.isEmpty(dataString)) {
            if (AppLockManager.isEnabled()) {
                AppLockActivity.start(this@MainActivity)
            }
            return
        }
        // Every "wc" string takes the v1 path here, unlike onJumpPageEvent, which first checks the
        // chain id.
        if (dataString.startsWith("wc")) {
            handleWalletConnectData(dataString, true)
            return
        }
        // Both the chain prefix and PaymentURI.validate must hold; a string that fails either
        // reaches the lock screen check below.
        if (CoinUtil.startWithPaymentChain(dataString) && PaymentURI.validate(dataString)) {
            val paymentURI = PaymentURI.parse(dataString)
            mainViewModel.fetchTokenDetail(
                getString(R.string.not_supported_coin_qr),
                paymentURI,
                transferCallback
            ) { tokenItem, amount, address ->
                startTransfer(tokenItem, amount, address, true)
            }
            return
        }
        if (AppLockManager.isEnabled()) {
            AppLockActivity.start(this@MainActivity)
        }
    }

    /**
     * Same routing as onAppLockEvent, but empty or unknown data is simply dropped, and a payment
     * transfer opens without the lock screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onJumpPageEvent(event: JumpPageEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        val dataString = event.data
        EventBus.getDefault().getStickyEvent(JumpPageEvent::class.java)?.let {
            EventBus.getDefault().removeStickyEvent(it)
        }
        if (AppLogger.isEmpty(dataString)) {
            return
        }
        if (dataString.startsWith("wc")) {
            // When ChainHelper.parseChainId returns 1, the data goes through the v1 handler. Otherwise it is paired
            // through Web3 (v2), unless an existing connection's identifier already appears in the
            // URI, in which case the pairing is skipped.
            if (ChainHelper.parseChainId(dataString) == 1) {
                handleWalletConnectData(dataString, false)
            } else {
                connectionsViewModel.getConnections()
                    .any { dataString.contains(it.session.pairingTopic) }.let {
                        if (it) {
                            return
                        }
                        connectWcUri(dataString)
                    }
            }
            return
        }
        if (CoinUtil.startWithPaymentChain(dataString) && PaymentURI.validate(dataString)) {
            val paymentURI = PaymentURI.parse(dataString)
            mainViewModel.fetchTokenDetail(
                getString(R.string.not_supported_coin_qr),
                paymentURI,
                transferCallback
            ) { tokenItem, amount, address ->
                startTransfer(tokenItem, amount, address, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(event: BackUpSuccessEvent) {
        updateBackupReminder(checkedTab)
    }

    /**
     * A change of shown coins or of the legal unit restarts rate polling, so the displayed values
     * are computed with the new settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletDisplayCoins(event: UpdateDisplayCoinsEvent) {
        LogUtil.d("MainActivity", "updateDisplayCoinsEvent")
        mainViewModel.startRatePolling()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(UpdateLegalUnitEvent: UpdateLegalUnitEvent) {
        mainViewModel.startRatePolling()
    }

    /**
     * Posted to handler and checked against the lifecycle, so no toast is shown once the activity
     * is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWCToastEvent(event: WCToastEvent) {
        handler.post {
            if (CheckLifecycleUtil.isAlive(this)) {
                ToastUtil.show(getString(R.string.wc_disconnected))
            }
        }
    }

    /**
     * A null event or an empty tab keeps the current tab. The reminder and fragment are always
     * refreshed, since the switched wallet can change which default fragment applies. setDefault
     * also approves the pending v2 session request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(event: SwitchWalletEvent?) {
        val checked = event?.tab ?: ""
        val setDefault = event?.setDefault ?: false
        if (!AppLogger.isEmpty(checked)) {
            checkedTab = checked
        }
        updateBackupReminder(checkedTab)
        refreshCurrentTab()
        if (setDefault) {
            scope.launch {
                sessionRequestViewModel.approve { uri ->
                    this@MainActivity.openDeepLink(uri)
                }
            }
        }
    }

    /**
     * Removes the sticky event, then reports the device info again with the current push id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReportInfoEvent(event: ReportInfoEvent) {
        EventBus.getDefault().getStickyEvent(ReportInfoEvent::class.java)?.let {
            EventBus.getDefault().removeStickyEvent(it)
        }
        mainViewModel.reportDevice(
            DeviceInfo.buildDeviceInfo(
                this,
                MMKVUtil.getString2("push_id", "")
            )
        )
    }

    /**
     * A v1 session approval ends the handshake, so the next loop tick may reconnect again.
     */
    override fun approveSession(request: WCSessionRequest) {
        handler.post {
            if (!CheckLifecycleUtil.isAlive(this)) {
                return@post
            }
            handshaking = false
            LogUtil.d("WalletConnect---->", "approveSession")
        }
    }

    override fun onSessionRequest(id: Long, request: WCSessionRequest) {

    }

    /**
     * A second back press within 2000 ms of the toast finishes the activity. Toast at t, press at
     * t+1500: the activity finishes; press at t+2500: a new toast, with t reset.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressTime >= 2000) {
                lastBackPressTime = currentTime
                ToastUtil.show(getString(R.string.exit_by_press_back_key))
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Missing extras fall back to "wallet" and empty strings, so a plain start() clears any
        // coinType and address left by an earlier launchWithCoinAndAddress.
        checkedTab = intent.getStringExtra("checked") ?: "wallet"
        coinType = intent.getStringExtra("coinType") ?: ""
        address = intent.getStringExtra("address") ?: ""
        updateBackupReminder(checkedTab)
        refreshCurrentTab()
    }

    /**
     * Clears the handshake, then reconnects at once, with no delay, but only while the application
     * has activities and the network is up.
     */
    override fun onFailure(throwable: Throwable) {
        handler.post {
            if (!CheckLifecycleUtil.isAlive(this)) {
                return@post
            }
            handshaking = false
            val application = AppModule.provideApplication() ?: return@post
            if (((application as ViaWalletApplication).getActivityCount()) <= 0) {
                return@post
            }
            if (!CheckLifecycleUtil.isAlive(this)) {
                return@post
            }
            if (!NetworkUtil.isNetworkConnected(AppModule.provideContext())) {
                return@post
            }
            LogUtil.d("WalletConnect---->", "onFailure")
            refreshSessionState()
        }
    }

    /**
     * Acts only when openPending is set, so a socket open that refreshSessionState did not start
     * leaves handshaking as it is.
     */
    override fun onOpen() {
        handler.post {
            if (!CheckLifecycleUtil.isAlive(this)) {
                return@post
            }
            if (!openPending) {
                return@post
            }
            handshaking = false
            openPending = false
            LogUtil.d("WalletConnect---->", "onOpen")
        }
    }

    /**
     * Clears handshaking so that the next loop tick can reconnect when its other conditions hold.
     */
    override fun onDisconnect(code: Int, reason: String) {
        handler.post {
            if (!CheckLifecycleUtil.isAlive(this)) {
                return@post
            }
            handshaking = false
            LogUtil.d("WalletConnect---->", "onDisconnect")
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The tab is restored from "pagePos", defaulting to "wallet", and shown at once.
        checkedTab = savedInstanceState.getString("pagePos") ?: "wallet"
        refreshCurrentTab()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pagePos", checkedTab)
    }

    override fun onDestroy() {
        // Removing every callback and message stops the 10-second loop and drops any pending posts
        // before the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        WCClient.removeSocketListener(this)
        super.onDestroy()
    }

    /**
     * The button opens the safety settings only when a wallet exists; otherwise it only closes the
     * dialog.
     */
    private fun showTitleBarTip() {
        MessageDialog(
            getString(R.string.notice),
            getString(R.string.safe_notice),
            getString(R.string.setting_safe)
        )
            .setClickListener { v ->
                if (StoredKeyUtil.isMultiStoredKeyExist()) {
                    ComposeMainActivity.start(this, "safe_setting")
                }
            }
            .show(supportFragmentManager)
    }

    /**
     * Passed to fetchTokenDetail so that the progress dialog covers the token lookup from start to
     * finish.
     */
    private var transferCallback = object : HttpCallback {
        override fun start() {
            showProgressDialog()
        }

        override fun finish() {
            dismissProgressDialog()
        }
    }

    /**
     * Returns silently for invalid data, no wallet or no network. Otherwise it kills any connected
     * v1 session and opens WalletConnectActivity with the application context; on the lock path,
     * the lock screen is started after it only when the lock is enabled and needLock holds.
     */
    private fun handleWalletConnectData(dataString: String, isAppLock: Boolean) {
        if (!WCSession.validate(dataString)) {
            return
        }
        if (!StoredKeyUtil.isMultiStoredKeyExist()) {
            return
        }
        if (!NetworkUtil.isNetworkConnected(this@MainActivity)) {
            return
        }
        if (WCClient.isConnected()) {
            WCClient.killSession()
        }
        WalletConnectActivity.jump(AppModule.provideContext(), dataString)
        if (isAppLock && AppLockManager.isEnabled() && AppLockManager.needLock()) {
            AppLockActivity.start(this@MainActivity)
        }
    }
}
