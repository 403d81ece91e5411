/*
 * Hosts the main tab screen: it swaps wallet, discovery and settings fragments inside one
 * container, keeps a backup reminder bar in step with the wallet's backup state, polls coin rates,
 * and routes incoming links either to WalletConnect or to a transfer screen. The base class hooks
 * handleIntent, initializeView, registerListener and requestData set it up. requestData reports
 * the push id, starts the rate poll, restores any stored WalletConnect session and schedules a
 * self-repeating session check. EventBus events re-run the matching step on the main thread.
 * WalletConnect socket callbacks arrive through WCInterface, are posted to the handler, and share
 * the sessionConnecting and pendingOpen flags with checkSession, so a reconnect is not started
 * while one is pending.
 */
package com.dallavan.wallet.main.main

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import api.ApiService
import api.CurrencyApi
import api.DeviceUtils
import applock.AppLockManager
import coinevent.UpdateDisplayCoinsEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.ViaWalletApplication
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.applock.AppLockActivity
import com.dallavan.wallet.main.create.mnemonic.MnemonicBackupActivity
import com.dallavan.wallet.main.find.FindFragment
import com.dallavan.wallet.main.setting.SettingFragment
import com.dallavan.wallet.main.wallet.WalletFragment
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.main.wallet.wallet.NoWalletsFragment
import com.dallavan.wallet.mode.report.DeviceInfo
import com.dallavan.wallet.mode.report.ReportBody
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.walletconnect.WCClient
import com.dallavan.wallet.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.walletconnect.models.session.WCSession
import com.dallavan.wallet.walletconnect.models.session.WCSessionRequest
import com.dallavan.wallet.walletconnect.ui.WalletConnectActivity
import com.dallavan.wallet.walletconnect.wcinterface.WCInterface
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity
import disposable.ProgressDisposable
import event.AppLinkEvent
import event.JumpPageEvent
import event.ReportInfoEvent
import event.UpdateLegalUnitEvent
import event.WCToastEvent
import floating.FloatingWindowManager
import io.reactivex.Observable
import language.LanguageUtil
import log.Logger
import logrecord.LogRecorder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import token.SupportCoins
import token.TokenUtils
import util.ActivityUtils
import util.AppContext
import util.ChainInfo
import util.ClickUtils
import util.DebugUtils
import util.ListUtils
import util.NetworkUtils
import util.PaymentUri
import util.SharedPrefsHelper
import util.StatusBarUtils
import util.StringUtils
import util.ToastUtils
import walletevent.BackUpSuccessEvent
import walletevent.SwitchWalletEvent
import walletmanager.WalletManager
import wctoast.WCToastRunnable
import java.util.concurrent.TimeUnit

class MainActivityNew : BaseFloatingActivity(), WCInterface {
    /**
     * Each tab fragment is created on first show, added to fl_fragment_container under its own
     * tag, and afterwards only shown or hidden. A null field means that fragment has not been
     * added yet.
     */
    private var walletFragment: WalletFragment? = null
    private var noWalletsFragment: NoWalletsFragment? = null
    private var singleNoTokenFragment: SingleNoTokenFragment? = null
    private var findFragment: FindFragment? = null
    private var settingFragment: SettingFragment? = null

    /**
     * Both are reassigned before every transaction, because a committed FragmentTransaction cannot
     * be reused.
     */
    private lateinit var fragmentManager: FragmentManager
    private lateinit var fragmentTransaction: FragmentTransaction

    /**
     * Handle to the running rate poll. refreshCoinRates disposes it before starting a new one, so
     * only one interval runs.
     */
    private var coinRateSubscription: ProgressDisposable? = null

    /**
     * Set when restoreWalletConnectSession calls connect and cleared by a later socket callback.
     * While it is true, checkSession skips its restore.
     */
    private var sessionConnecting: Boolean = false
    /**
     * Set together with sessionConnecting when a stored session is reconnected. onOpen only acts,
     * and clears both flags, when this is set.
     */
    private var pendingOpen: Boolean = false
    /**
     * Time in milliseconds of the last back press that showed the exit toast. The starting value
     * of 0 makes the first press always show the toast.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Expected to be "wallet", "find" or "mine". showCurrentTab has no branch for any other value,
     * so every fragment stays hidden.
     */
    private var currentTab: String = "wallet"
    /**
     * Bound to the looper of the thread that creates the activity. It moves socket callbacks onto
     * that thread and schedules checkSession. onDestroy removes all of its callbacks.
     */
    private val handler = Handler()


    /**
     * Sends the stored push id with the language, device id and device info for the current chain.
     * When no id is stored, the getString default is sent. Both result callbacks are empty, so
     * success and failure are both ignored.
     */
    private fun reportPushId() {
        val context = AppContext.getContext()
        val sharedPreferences = SharedPrefsHelper.get(context)
        val push_id = sharedPreferences.getPrefs().getString("push_id", "")
        val body = ReportBody(
            push_id,
            "fcm",
            LanguageUtil.getLanguage(),
            "demopay",
            DeviceUtils.getDeviceId(),
            DeviceInfo.buildDeviceInfo(
                this@MainActivityNew,
                ChainInfo.getCurrent()
            )
        )
        ServiceLocator.createService(ApiService::class.java)
            .reportPushInfo(body)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onSuccess(result: HttpResult<Any>) {
                }

                override fun onError(e: ApiException) {
                }
            })
    }



    /**
     * Hides every fragment in one transaction, then shows or adds the fragment for currentTab in a
     * second one, then syncs the tab bar. commitAllowingStateLoss lets this run after state has
     * been saved, but the change can be lost if the activity is later restored.
     */
    private fun showCurrentTab() {
        hideAllFragments()
        when (currentTab) {
            "wallet" -> showWalletFragment()
            "find" -> {
                fragmentManager = supportFragmentManager
                fragmentTransaction = fragmentManager.beginTransaction()
                // The first visit adds the fragment with a tag. Later visits only show the
                // existing instance, which keeps its state.
                if (findFragment == null) {
                    findFragment = FindFragment()
                    fragmentTransaction.add(R.id.fl_fragment_container, findFragment!!, "FindFragment")
                } else {
                    fragmentTransaction.show(findFragment!!)
                }
                fragmentTransaction.commitAllowingStateLoss()
            }
            "mine" -> {
                fragmentManager = supportFragmentManager
                fragmentTransaction = fragmentManager.beginTransaction()
                if (settingFragment == null) {
                    settingFragment = SettingFragment()
                    fragmentTransaction.add(R.id.fl_fragment_container, settingFragment!!, "SettingFragment")
                } else {
                    fragmentTransaction.show(settingFragment!!)
                }
                fragmentTransaction.commitAllowingStateLoss()
            }
        }
        // The find tab is shown only while TokenUtils enables it. The checked tab then follows
        // currentTab.
        if (TokenUtils.isFindEnabled()) {
            findViewById<MainTabLayout>(R.id.main_tab_layout).showTab("find")
        } else {
            findViewById<MainTabLayout>(R.id.main_tab_layout).hideTab("find")
        }
        findViewById<MainTabLayout>(R.id.main_tab_layout).setChecked(currentTab)
    }

    override fun isOpenFloating(): Boolean {
        return true
    }

    /**
     * Does nothing once the activity is no longer alive. It is called from requestData only in
     * debug builds.
     */
    private fun showBackupDialog() {
        if (!ActivityUtils.isAlive(this)) {
            return
        }
        val backupDialog = MessageDialog(true, getString(2131756150),
            getString(2131755869),
            getString(2131755474), false)
        backupDialog.show(supportFragmentManager)
    }

    /**
     * The reminder bar is visible only on the wallet tab and only while the current wallet is not
     * backed up. The parameter shadows the field, so callers pass the tab to judge.
     */
    private fun updateBackupRemindVisibility(currentTab: String) {
        if (currentTab == "wallet") {
            findViewById<LinearLayout>(R.id.ll_back_up_remind).visibility = if (WalletManager.isBackedUp()) View.GONE else View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_back_up_remind).visibility = View.GONE
        }
    }

    /**
     * Picks the fragment for the wallet tab. WalletFragment is used when a wallet exists and it is
     * multi-wallet or has tokens. SingleNoTokenFragment is used for a non-multi wallet with no
     * tokens. NoWalletsFragment is used when there is no wallet. Example: one wallet, not multi,
     * no tokens gives SingleNoTokenFragment. Only the chosen fragment is touched, so
     * hideAllFragments must run first or a previously shown one stays visible.
     */
    private fun showWalletFragment() {
        val hasWallets = WalletManager.hasWallet()

        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager.beginTransaction()

        if (hasWallets) {
            val hasTokens = WalletManager.hasTokens()
            if (WalletManager.isMultiWallet() || hasTokens) {
                if (walletFragment != null) {
                    fragmentTransaction.show(walletFragment!!)
                } else {
                    walletFragment = WalletFragment()
                    fragmentTransaction.add(R.id.fl_fragment_container,
                            walletFragment!!, "WalletFragment")
                }
            } else {
                if (singleNoTokenFragment != null) {
                    fragmentTransaction.show(singleNoTokenFragment!!)
                } else {
                    singleNoTokenFragment = SingleNoTokenFragment()
                    fragmentTransaction.add(R.id.fl_fragment_container,
                            singleNoTokenFragment!!, "SingleNoTokenFragment")
                }
            }
        } else {
            if (noWalletsFragment != null) {
                fragmentTransaction.show(noWalletsFragment!!)
            } else {
                noWalletsFragment = NoWalletsFragment()
                fragmentTransaction.add(R.id.fl_fragment_container,
                        noWalletsFragment!!, "NoWalletsFragment")
            }
        }

        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Passes the stored key's identifier to the mnemonic backup screen. Does nothing when
     * getStoredKey returns null.
     */
    private fun openMnemonicBackup() {
        val wallet = WalletManager.getStoredKey()

        wallet?.apply {
            MnemonicBackupActivity.jump(this@MainActivityNew, identifier(), 3)
        }
    }

    // Polls the rates of the supported coins and displayed tokens every 30 seconds
    private fun refreshCoinRates() {
        // Cancelling first means a refresh after a coin or unit change does not leave two
        // intervals running.
        coinRateSubscription?.dispose()

        val additionalCurrency = TokenUtils.getDisplayTokens()
        // The symbol list is fixed when the poll starts. It holds the supported coins minus SLP,
        // plus the rate symbol of each displayed token whose rate is supported and whose symbol is
        // non-empty. Example: supported BTC, BCH, SLP and one displayed token with rate symbol X
        // give [BTC, BCH, X]. Duplicates are kept, and remove drops only the first SLP. A display
        // change takes effect only through a new refreshCoinRates call.
        val currencies = mutableListOf<String>().apply {
            addAll(SupportCoins.SUPPORT_COINS)

            if (contains("SLP")) {
                remove("SLP")
            }

            if (ListUtils.isNotEmpty(additionalCurrency)) {
                for (item: TokenItem? in additionalCurrency) {
                    if (item != null && TokenUtils.isRateSupported(item)) {
                        val currencyName = TokenUtils.getRateSymbol(item)
                        if (!TextUtils.isEmpty(currencyName)) {
                            add(currencyName)
                        }
                    }
                }
            }
        }
        val coinsArray = currencies.toTypedArray()

        // Fires at once and then every 30 seconds. Each tick sends a new request with the same
        // array.
        coinRateSubscription = Observable.interval(0, 30, TimeUnit.SECONDS)
            .compose(ServiceLocator.forProvider(this))
            .subscribe { fetchCoinRates(coinsArray, this@MainActivityNew, it) }
    }

    /**
     * Asks for rates in the unit stored under key4LegalUnit, defaulting to CNY for Chinese and USD
     * otherwise. The stored unit is read on every tick. On code 0 with a non-empty list it builds
     * a map keyed by item name, stores it in AppContext and posts it on EventBus. A later item
     * with the same name replaces an earlier one. Any other code or an empty list leaves the
     * previous map in place, and errors are only logged.
     */
    private fun fetchCoinRates(coinsArray: Array<String>, activity: MainActivityNew, tick: Long) {
        val legalUnit = if (LanguageUtil.isChinese()) "CNY" else "USD"
        val sharedPreferences = SharedPrefsHelper.get(AppContext.getContext())
        val prefs = sharedPreferences.getPrefs()
        val storedLegalUnit = prefs.getString("key4LegalUnit", legalUnit)

        ServiceLocator.createService(CurrencyApi::class.java).getCurrencyRates(storedLegalUnit, coinsArray).compose(ServiceLocator.forProvider(activity)).
            subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<CurrencyItem>>>(activity) {
                override fun onSuccess(listHttpResult: HttpResult<List<CurrencyItem>>) {
                    if (listHttpResult.code == 0) {
                        val currencies = listHttpResult.data
                        if (ListUtils.isNotEmpty(currencies)) {
                            val currencyMap = HashMap<String, CurrencyItem>()
                            for (currencyItem in currencies) {
                                currencyMap[currencyItem.name] = currencyItem
                            }
                            AppContext.setCurrencyMap(currencyMap)
                            EventBus.getDefault().post(currencyMap)
                        }
                    }
                }

                override fun onError(e: ApiException) {
                    Logger.error("MainActivity", e.message)
                }
            })
    }

    override fun getContentLayoutId(): Int {
        return 2131492929
    }

    override fun setUpStatusBar() {
        StatusBarUtils.setColor(this, 0, null)
        StatusBarUtils.setLightMode(this)
    }

    /**
     * Takes the tab to open from the "checked" extra. A missing or empty extra falls back to the
     * wallet tab.
     */
    override fun handleIntent(intent: Intent) {
        val from = intent.getStringExtra("from")

        currentTab = intent.getStringExtra("checked") ?: "wallet"

        if (TextUtils.isEmpty(currentTab)) {
            currentTab = "wallet"
        }

        readIntentData(intent)
    }

    private fun readIntentData(intent: Intent) {
        val data = intent.getData()
    }

    override fun initializeView() {
        super.initializeView()

        updateBackupRemindVisibility(currentTab)
    }

    /**
     * Starts the background work in this order: push report, rate poll, restore of a stored
     * WalletConnect session, and the first checkSession after 10 seconds, which then reschedules
     * itself. The tab is shown after these have started.
     */
    override fun requestData() {
        super.requestData()

        reportPushId()
        refreshCoinRates()

        restoreWalletConnectSession()

        handler.postDelayed(Runnable {
            this.checkSession()
        }, 10000)

        showCurrentTab()

        if (DebugUtils.isDebug()) {
            showBackupDialog()
        }
    }

    /**
     * Takes the new checked tab, defaulting to wallet, and redraws the reminder and the tab.
     * setIntent is not called, so getIntent still returns the earlier intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        currentTab = intent.getStringExtra("checked") ?: "wallet"
        if (TextUtils.isEmpty(currentTab)) {
            currentTab = "wallet"
        }

        updateBackupRemindVisibility(currentTab)
        showCurrentTab()
    }

    /**
     * Registering on EventBus delivers any sticky events already posted at this point. Tapping the
     * tab that is already shown is ignored. The WCClient listener added here is removed in
     * onDestroy.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        findViewById<LinearLayout>(R.id.ll_back_up_remind).setOnClickListener(this)
        findViewById<MainTabLayout>(R.id.main_tab_layout).setOnTabClick({ tag ->
            if (currentTab == tag) return@setOnTabClick
            currentTab = tag
            updateBackupRemindVisibility(currentTab)
            showCurrentTab()
        })
        WCClient.addSocketListener(this)
    }

    /**
     * A wallet switch can change both the fragment that applies and the backup state, so both are
     * recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(b: SwitchWalletEvent?) {
        updateBackupRemindVisibility(currentTab)
        showCurrentTab()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(a: BackUpSuccessEvent?) {
        updateBackupRemindVisibility(currentTab)
    }

    /**
     * isFastClick drops a repeated tap, so the backup screen is not opened twice.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_back_up_remind -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }

                openMnemonicBackup()
            }
        }
    }

    /**
     * Rebuilds the poll so newly displayed tokens join its symbol list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletDisplayCoins(e: UpdateDisplayCoinsEvent?) {
        Logger.debug("MainActivity", "updateDisplayCoinsEvent")
        refreshCoinRates()
    }

    /**
     * Restarting fires a request at once with the newly stored unit instead of waiting for the
     * next tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(j: UpdateLegalUnitEvent?) {
        refreshCoinRates()
    }

    /**
     * Clearing the handler stops the checkSession loop and any socket callbacks that are still
     * queued.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        WCClient.removeSocketListener(this)
        super.onDestroy()
    }

    /**
     * Sticky, so a jump posted before registration still arrives. The sticky copy is removed
     * before the empty check, so it is handled once even when its content is empty. Both branches
     * pass false, so this path never starts the lock screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onJumpPageEvent(event: JumpPageEvent) {
        if (!ActivityUtils.isAlive(this)) {
            return
        }

        val content: String? = event.data
        val stickyEvent = EventBus.getDefault().getStickyEvent(JumpPageEvent::class.java)
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent)
        }

        if (StringUtils.isEmpty(content)) {
            return
        }

        // Content that is a valid WalletConnect link goes to WalletConnect; other content is
        // tried as a payment URI.
        if (WCSession.validate(content!!)) {
            openWalletConnect(content, false)
        } else if (TokenUtils.isSupportedScheme(content) && PaymentUri.isValid(content)) {
            val paymentUri = PaymentUri.parse(content)

            openPaymentUri(paymentUri, false)
        }
    }

    /**
     * Handles an app link and decides on the lock screen. Empty content only checks the lock. A
     * WalletConnect link or a supported payment URI opens its screen with showAppLock true. Any
     * other content falls back to the lock check. Example: a valid payment URI with the lock
     * enabled and due starts the transfer and lock screens together.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAppLockEvent(event: AppLinkEvent) {
        if (!ActivityUtils.isAlive(this)) {
            return
        }

        val content: String? = event.data
        val link = EventBus.getDefault().getStickyEvent(AppLinkEvent::class.java)
        if (link != null) {
            EventBus.getDefault().removeStickyEvent(link)
        }

        when (StringUtils.isEmpty(content)) {
            true -> {
                if (AppLockManager.isAppLockEnabled() && AppLockManager.needLock()) {
                    AppLockActivity.jump(this)
                }
            }

            false -> {
                if (WCSession.validate(content!!)) {
                    openWalletConnect(content, true)
                } else if (TokenUtils.isSupportedScheme(content) && PaymentUri.isValid(content)) {
                    val paymentUri = PaymentUri.parse(content)
                    openPaymentUri(paymentUri, true)
                } else {
                    if (AppLockManager.isAppLockEnabled() && AppLockManager.needLock()) {
                        AppLockActivity.jump(this)
                    } else {
                        return
                    }
                }
            }
        }
    }

    /**
     * Looks up token details for the URI's chain and coin, then starts the transfer screen with
     * the URI's amount and address. A non-multi wallet whose coin type differs from the token type
     * gets a toast instead. On the success path the lock intent is added whenever showAppLock is
     * true, without the enabled or due checks used in jumpAppLockIfDue.
     */
    private fun openPaymentUri(paymentUri: PaymentUri, showAppLock: Boolean) {
        showProgressDialog()
        val symbol = paymentUri.chainName
        val coinName = paymentUri.coinName ?: ""
        val value = paymentUri.amount
        val address = paymentUri.address
        LogRecorder.record(this, "ActivityManager", "request token item detail from payment uri")
        ServiceLocator.createService(ApiService::class.java)
            .getTokenItemDetail(symbol, "", coinName)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(
                object : ServiceLocator.HttpObserver<HttpResult<TokenItemDetail>>(this@MainActivityNew) {
                    override fun onSuccess(httpResult: HttpResult<TokenItemDetail>) {
                        // The progress dialog is dismissed before any branch, so no outcome leaves
                        // it showing.
                        dismissProgressDialog()
                        if (httpResult.code == 0) {
                            val item = httpResult.data
                            if (!WalletManager.isMultiWallet()) {
                                val walletType = WalletManager.getCoinType()
                                // The types are compared ignoring case. A mismatch ends the flow
                                // with a toast and the lock screen if due.
                                if (!item.type.equals(walletType, ignoreCase = true)) {
                                    ToastUtils.show(getString(2131755898))
                                    jumpAppLockIfDue(showAppLock)

                                    return
                                }
                            }

                            val intentList: MutableList<Intent> = ArrayList<Intent>()

                            val transferIntent = BaseTransferActivity.Companion.createIntent(
                                    this@MainActivityNew, item, value, address
                            )

                            // When createIntent returns null, only the lock intent, if any, is in
                            // the list.
                            if (transferIntent != null) {
                                intentList.add(transferIntent)
                            }
                            if (showAppLock) {
                                val lockIntent = Intent(this@MainActivityNew, AppLockActivity::class.java)
                                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intentList.add(lockIntent)
                            }
                            // startActivities stacks the intents in list order, so the lock
                            // screen, when added last, ends up on top of the transfer screen.
                            startActivities(intentList.toTypedArray())
                        } else {
                            ToastUtils.show(httpResult.message)
                            jumpAppLockIfDue(showAppLock)
                        }
                    }

                    override fun onError(e: ApiException) {
                        ToastUtils.show(e.message)
                        dismissProgressDialog()
                        jumpAppLockIfDue(showAppLock)
                    }
                }
            )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWCToastEvent(event: WCToastEvent) {
        // Posting runs the toast after the current main-thread work instead of inline.
        handler.post(WCToastRunnable(this, event))
    }

    /**
     * Ends any live session before opening the WalletConnect screen for the new link, so only one
     * session is connected. When requested and due, the lock screen is started right after the
     * connect screen.
     */
    private fun openWalletConnect(content: String, showAppLock: Boolean) {
        // Each guard returns without feedback, so an invalid link, no wallet or no network makes
        // the link open nothing but the lock screen when it is due.
        if (!WCSession.validate(content)) {
            jumpAppLockIfDue(showAppLock)
            return
        }

        if (!WalletManager.hasWallet()) {
            jumpAppLockIfDue(showAppLock)
            return
        }

        if (!NetworkUtils.isConnected(AppContext.getContext())) {
            jumpAppLockIfDue(showAppLock)
            return
        }

        val connected = WCClient.isConnected()
        if (connected) {
            WCClient.killSession()
        }
        WalletConnectActivity.jump(this, content)
        if (showAppLock) {
            if (AppLockManager.isAppLockEnabled() && AppLockManager.needLock()) {
                AppLockActivity.jump(this)
            }
        }
    }

    /**
     * The lock screen starts only when it was requested, app lock is enabled and a lock is due.
     */
    private fun jumpAppLockIfDue(showAppLock: Boolean) {
        if (showAppLock && AppLockManager.isAppLockEnabled() && AppLockManager.needLock()) {
            AppLockActivity.jump(this)
        }
    }

    /**
     * Reconnects the session kept by FloatingWindowManager when the client is not connected. It
     * needs the session, both non-empty peer ids and the remote metadata; if any is missing, the
     * session is killed instead. Both flags are set before connect so checkSession waits, and an
     * exception thrown by connect clears them so the next check can retry. Does nothing when there
     * is no stored session or the client is already connected.
     */
    private fun restoreWalletConnectSession() {
        val sessionItem = FloatingWindowManager.getStoredSession() ?: return
        val opened = WCClient.isConnected()
        if (!opened) {
            val wcPeerMeta = WCPeerMeta("DemoPay", "https://demopay.example", "", ArrayList())
            val wcSession = sessionItem.session

            val peerId = sessionItem.peerId
            val remotePeerId = sessionItem.remotePeerId
            val remoteMeta = sessionItem.remotePeerMeta
            Log.d("WCClient", "session: $wcSession, peerId: $peerId, remotePeerId: $remotePeerId")
            if (wcSession != null && !StringUtils.isEmpty(peerId) &&
                       !StringUtils.isEmpty(remotePeerId) && remoteMeta != null) {
                try {
                    sessionConnecting = true
                    pendingOpen = true
                    WCClient.connect(
                            wcSession,
                            wcPeerMeta,
                            peerId!!,
                            remotePeerId
                    )
                } catch (e: Exception) {
                    sessionConnecting = false
                    pendingOpen = false
                    e.printStackTrace()
                }
            } else {
                WCClient.killSession()
            }
        }
    }

    /**
     * Each socket callback posts its work to the handler and returns if the activity is no longer
     * alive, so the flags change only on the handler's thread. Approval clears sessionConnecting
     * but leaves pendingOpen set.
     */
    override fun approveSession(request: WCSessionRequest) {
        handler.post {
            if (!ActivityUtils.isAlive(this@MainActivityNew)) {
                return@post
            }
            sessionConnecting = false
            Log.d("WalletConnect---->", "approveSession")
        }
    }

    override fun onSessionRequest(sessionId: Long, request: WCSessionRequest) {
    }

    /**
     * Only an open that follows a restore clears the flags. An open with pendingOpen false changes
     * nothing.
     */
    override fun onOpen() {
        handler.post {
            if (!ActivityUtils.isAlive(this@MainActivityNew)) {
                return@post
            }
            if (pendingOpen) {
                sessionConnecting = false
                pendingOpen = false
                Log.d("WalletConnect---->", "onOpen")
            }
        }
    }

    /**
     * Retries the restore at once only while the application's activityCount is above zero, this
     * activity is alive and the network is up. Otherwise the next checkSession tick may retry.
     */
    override fun onFailure(throwable: Throwable) {
        handler.post {
            if (!ActivityUtils.isAlive(this@MainActivityNew)) {
                return@post
            }
            sessionConnecting = false
            if (AppContext.getApplication() != null) {
                if ((AppContext.getApplication() as ViaWalletApplication).activityCount > 0) {
                    if (!ActivityUtils.isAlive(this@MainActivityNew)) {
                        return@post
                    }
                    if (!NetworkUtils.isConnected(AppContext.getContext())) {
                        return@post
                    }
                    Log.d("WalletConnect---->", "onFailure")
                    restoreWalletConnectSession()
                } else {
                    return@post
                }
            }
        }
    }

    /**
     * Only clears sessionConnecting, so the next checkSession tick can reconnect.
     */
    override fun onDisconnect(code: Int, reason: String) {
        handler.post {
            if (!ActivityUtils.isAlive(this@MainActivityNew)) {
                return@post
            }
            sessionConnecting = false
            Log.d("WalletConnect---->", "onDisconnect")
        }
    }

    // Retries the stored WalletConnect session every 10 seconds while no connection is pending
    private fun checkSession() {
        // Restores only when no attempt is pending, the application's activityCount is above zero,
        // the activity is alive and the network is up. A null application or a dead activity
        // returns before the reschedule below, which ends the loop for good.
        if (!sessionConnecting) {
            if (AppContext.getApplication() == null) {
                return
            }
            if ((AppContext.getApplication() as ViaWalletApplication).activityCount > 0) {
                if (!ActivityUtils.isAlive(this)) {
                    return
                }
                if (NetworkUtils.isConnected(AppContext.getContext())) {
                    restoreWalletConnectSession()
                }
            }
        }

        // Reached when a connection attempt is pending, a restore was just issued, or the restore
        // was skipped for lack of network or foreground, so the loop stays alive without starting
        // a second connect.
        handler.postDelayed({
            this.checkSession()
        }, 10 * 1000L)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReportInfoEvent(event: ReportInfoEvent) {
        // Removing the sticky copy means each posted event triggers one report.
        val stickyEvent = EventBus.getDefault().getStickyEvent(ReportInfoEvent::class.java)
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent)
        }
        reportPushId()
    }

    /**
     * Hides only fragments that exist and are visible, all in one transaction. showCurrentTab
     * relies on this running before it shows the target.
     */
    private fun hideAllFragments() {
        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager.beginTransaction()

        walletFragment?.let {
            if (it.isVisible) fragmentTransaction.hide(it)
        }

        singleNoTokenFragment?.let {
            if (it.isVisible) fragmentTransaction.hide(it)
        }

        noWalletsFragment?.let {
            if (it.isVisible) fragmentTransaction.hide(it)
        }

        findFragment?.let {
            if (it.isVisible) fragmentTransaction.hide(it)
        }

        settingFragment?.let {
            if (it.isVisible) fragmentTransaction.hide(it)
        }

        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Back must be pressed twice to exit. A press 2 seconds or more after the last toast shows the
     * toast and records the time; a press sooner cancels the toast and finishes. Example: presses
     * at 10000 and 11500 ms exit, while presses at 10000 and 12500 only show the toast again. Back
     * is always consumed on key down, and every other key goes to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    val currentTime = System.currentTimeMillis()

                    if (currentTime - lastBackPressTime >= 2000) {
                        ToastUtils.show(getString(2131755381))
                        lastBackPressTime = currentTime
                    } else {
                        ToastUtils.cancel()
                        finish()
                    }

                    return true
                }

                else -> return super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Opens the screen on the given tab. FLAG_ACTIVITY_CLEAR_TOP removes any activities above
         * an existing instance in the task.
         */
        fun start(context: Context, checked: String) {
            val intent = Intent(context, MainActivityNew::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("checked", checked)
            }

            context.startActivity(intent)
        }
    }
}
