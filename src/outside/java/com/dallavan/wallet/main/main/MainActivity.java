/*
 * Runs the tabbed main screen. It picks the starting tab from a "checked" extra, shows a backup
 * prompt on the first tab while the current wallet is not backed up, polls fiat rates every 30
 * seconds and publishes them, and keeps a stored WalletConnect session connected. The
 * WalletConnect path starts in requestDatas with an immediate reconnect and a 10-second check
 * loop. Socket callbacks are reposted to the handler and clear the sessionPending flag that gates
 * further attempts. initializeView reads checkedTab set by handleIntent, registerListener needs
 * floatingView from initializeView, and onDestroy drops pending handler work and the socket
 * listener.
 */
package com.dallavan.wallet.main.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import b.a.a0.f_2;
import b.a.y.b_2;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.ViaWalletApplication;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.common.event.UpdateLegalUnitEvent;
import com.dallavan.wallet.common.event.WCToastEvent;
import com.dallavan.wallet.utils.ActivityUtil;
import com.dallavan.wallet.utils.AppUtil;
import com.dallavan.wallet.utils.ClickUtil;
import com.dallavan.wallet.utils.CollectionUtil;
import com.dallavan.wallet.utils.NetworkUtil;
import com.dallavan.wallet.utils.PreferenceUtil;
import com.dallavan.wallet.utils.StatusBarUtil;
import com.dallavan.wallet.utils.StringUtil;
import com.dallavan.wallet.utils.ToastUtil;
import com.dallavan.wallet.utils.language.LanguageUtil;
import com.dallavan.wallet.utils.log.LogUtil;
import com.dallavan.wallet.utils.wallet.WalletStore;
import com.dallavan.wallet.main.create.mnemonic.MnemonicBackupActivity;
import com.dallavan.wallet.main.create.mnemonic.event.BackupSuccessEvent;
import com.dallavan.wallet.main.create.mnemonic.event.SwitchWalletEvent;
import com.dallavan.wallet.main.wallet.event.UpdateDisplayCoinsEvent;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinList;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;
import com.dallavan.wallet.walletconnect.WCClient;
import com.dallavan.wallet.walletconnect.models.WCPeerMeta;
import com.dallavan.wallet.walletconnect.models.session.WCSession;
import com.dallavan.wallet.walletconnect.models.session.WCSessionRequest;
import com.dallavan.wallet.walletconnect.storage.WCSessionStoreItem;
import com.dallavan.wallet.walletconnect.wcinterface.WCInterface;
import com.dallavan.wallet.widget.walletconnect.session.WCSessionStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wallet.core.jni.StoredKey;

@Deprecated
public class MainActivity extends MainTabActivity implements View.OnClickListener, WCInterface {
    private static final String TAG = "MainActivity";
    /**
     * The backup prompt view, which stays null until initializeView runs.
     */
    private View floatingView;
    /**
     * Holds the current rates polling subscription, so a refresh can dispose it before starting
     * another.
     */
    private b_2 ratesDisposable;
    /**
     * Time of the last back press that showed the exit toast, in epoch milliseconds, or 0 until
     * the first press.
     */
    private long lastBackPressTime;
    /**
     * Tab key taken from the "checked" extra; an empty or missing value falls back to "wallet".
     */
    private String checkedTab = "wallet";
    private int currentTab = 0;
    /**
     * ViewPager position last reported by onPageSelected; the backup and wallet-switch events use
     * it to re-evaluate the prompt.
     */
    private int currentPage = 0;
    /**
     * Created on the looper of the thread that constructs the activity. The WalletConnect
     * callbacks and the 10-second check loop both run through it, and onDestroy clears all of its
     * pending work.
     */
    private final Handler handler = new Handler();
    /**
     * True from a reconnect attempt until onOpen arrives, so handleOpen can ignore opens this
     * activity did not start.
     */
    private boolean connectingSession = false;
    /**
     * True while a reconnect attempt waits for an open, disconnect, approval or failure; the check
     * loop skips reconnecting while it is set.
     */
    private boolean sessionPending = false;

    /**
     * Posts a check 10 seconds ahead that reposts itself, so one call keeps a repeating loop alive
     * until onDestroy removes the handler's callbacks.
     */
    private void scheduleWalletConnectCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While a reconnect is waiting for its result, this tick does not start another
                // one.
                if (!sessionPending) {
                    ViaWalletApplication application = (ViaWalletApplication) AppUtil.getApplication();
                    if (application == null) {
                        return;
                    }
                    if (!ActivityUtil.isAlive(MainActivity.this)) {
                        return;
                    }
                    // Skips reconnecting while no activity is counted as running, so the app does
                    // not reconnect in the background, or while offline; the check still goes on.
                    if (application.activityCount > 0 && NetworkUtil.isConnected(AppUtil.getContext())) {
                        reconnectWalletConnect();
                    }
                }
                // Rescheduled on every path except a missing application or a dead activity,
                // including ticks in the background or offline.
                scheduleWalletConnectCheck();
            }
        }, 10 * 1000);
    }

    /**
     * Reconnects only when a session is stored and the client is not connected. A stored item that
     * lacks the session, either peer id or the remote peer meta cannot be resumed, so the session
     * is killed instead. Both flags are raised before connect, so the callbacks that follow can
     * clear them.
     */
    private void reconnectWalletConnect() {
        WCSessionStoreItem sessionStore = WCSessionStore.INSTANCE.getSessionItem();
        if (sessionStore != null && !WCClient.INSTANCE.isConnected()) {
            WCPeerMeta peerMeta = new WCPeerMeta("SampleApp", "https://sampleapp.example", "", new ArrayList<>());
            WCSession session = sessionStore.getSession();
            String peerId = sessionStore.getPeerId();
            String remotePeerId = sessionStore.getRemotePeerId();
            WCPeerMeta remotePeerMeta = sessionStore.getRemotePeerMeta();
            Log.d("WCClient", "session: " + session + ", peerId: " + peerId + ", remotePeerId: " + remotePeerId);
            if (session != null && !StringUtil.isEmpty(peerId) && !StringUtil.isEmpty(remotePeerId) && remotePeerMeta != null) {
                try {
                    sessionPending = true;
                    connectingSession = true;
                    WCClient.INSTANCE.connect(session, peerMeta, peerId, remotePeerId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WCClient.INSTANCE.killSession();
            }
        }
    }

    private void updateFloatingVisibility(int index) {
        // Shown on the first tab only, while the current wallet is not backed up
        if (index == 0) {
            floatingView.setVisibility(WalletStore.isCurrentWalletBackedUp() ? View.GONE : View.VISIBLE);
        } else {
            floatingView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens mnemonic backup for the current wallet by its stored key identifier; with no current
     * stored key, nothing happens.
     */
    private void showMnemonicBackup() {
        StoredKey storedKey = WalletStore.getCurrentStoredKey();
        if (storedKey != null) {
            MnemonicBackupActivity.Companion.start(MainActivity.this, storedKey.identifier(), 3);
        }
    }

    /**
     * 법정화폐금액을 30초마다 다시 가져온다
     */
    private void refreshLegalUnitRates() {
        // Disposing first keeps a single polling stream alive when events call this repeatedly.
        if (ratesDisposable != null) {
            ratesDisposable.dispose();
        }

        // Rate names are the default coins minus SLP, plus the price name of each displayed coin
        // that has one. They are not de-duplicated, and remove drops only the first SLP entry.
        List<TokenItem> coins = CoinUtil.getDisplayCoins();
        final List<String> names = new ArrayList<>();
        names.addAll(Arrays.asList(CoinList.DEFAULT_COINS));
        names.remove("SLP");

        if (CollectionUtil.isNotEmpty(coins)) {
            TokenItem coin;
            for (int i = 0; i < coins.size(); i++) {
                coin = coins.get(i);
                if (coin != null && CoinUtil.hasPriceName(coin)) {
                    String lpName = CoinUtil.getPriceName(coin);
                    if (!TextUtils.isEmpty(lpName)) {
                        names.add(lpName);
                    }
                }
            }
        }

        // The name array is fixed here, so coins displayed later need another call, which the
        // display-coin event makes.
        final String[] rateNames = names.toArray(new String[0]);

        // The first tick fires at once, then one every 30 seconds, and each tick makes one rates
        // request.
        ratesDisposable = b.a.l.interval(0, 30, TimeUnit.SECONDS)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new f_2<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        String defaultLegalUnit;
                        if (LanguageUtil.isChinese()) {
                            defaultLegalUnit = "CNY";
                        } else {
                            defaultLegalUnit = "USD";
                        }

                        // Read on every tick, so a changed unit preference applies at the next
                        // request. The default is CNY for Chinese and USD otherwise.
                        String unit = PreferenceUtil.getInstance(AppUtil.getContext()).getPreferences().
                                getString("key4LegalUnit", defaultLegalUnit);

                        ServiceLocator.createService(WalletApi.class).getCurrencyRates(unit, rateNames)
                                .compose(ServiceLocator.forProvider(MainActivity.this))
                                .subscribe(new ServiceLocator.HttpObserver<HttpResult<List<CurrencyItem>>>(MainActivity.this) {
                                    @Override
                                    protected void onError(ApiException error) {
                                        LogUtil.error(TAG, error.getMessage());
                                    }

                                    @Override
                                    protected void onSuccess(HttpResult<List<CurrencyItem>> result) {
                                        if (result == null) {
                                            return;
                                        }
                                        // A non-zero code or an empty list leaves the previous
                                        // rates in place. The map is keyed by item name, so a
                                        // repeated name keeps the last item; items named BTC and
                                        // ETH give keys BTC and ETH. The map is stored app-wide
                                        // and also posted as the raw map to EventBus subscribers.
                                        if (result.getCode() == 0) {
                                            List<CurrencyItem> rates = result.getData();
                                            if (CollectionUtil.isNotEmpty(rates)) {
                                                Map<String, CurrencyItem> currencyMap = new HashMap<>();
                                                for (int i = 0; i < rates.size(); i++) {
                                                    CurrencyItem currencyItem = rates.get(i);
                                                    currencyMap.put(currencyItem.getName(), currencyItem);
                                                }
                                                AppUtil.setCurrencyMap(currencyMap);
                                                EventBus.getDefault().post(currencyMap);
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    private void readIntentData(Intent intent) {
        intent.getData();
    }

    /**
     * Only clears the pending flag; the approval itself is not acted on here.
     */
    private void handleApproveSession() {
        if (ActivityUtil.isAlive(this)) {
            sessionPending = false;
            Log.d("WalletConnect---->", "approveSession");
        }
    }

    @Override
    public void approveSession(WCSessionRequest session) {
        // This and the other socket callbacks are reposted to the handler, so flag changes happen
        // on its thread and only after an alive check.
        handler.post(() -> handleApproveSession());
    }

    @Override
    protected List<BaseTabFragment> createFragments(List<TabBean> tabBeans, boolean isFirstOpen) {
        return null;
    }

    @Override
    protected List<TabBean> createTabs(boolean isFirstOpen) {
        // Expects at least three entries in the tabs array, since icons are set on indexes 0 to 2;
        // an empty array yields null.
        String[] tabArrays = getResources().getStringArray(R.array.tabs);
        if (CollectionUtil.isNotEmptyArray(tabArrays)) {
            List<TabBean> tabBeans = new ArrayList<>();
            for (int i = 0; i < tabArrays.length; i++) {
                tabBeans.add(new TabBean(tabArrays[i]));
            }
            tabBeans.get(0).setIcon(R.drawable.tab_selector_wallet);
            tabBeans.get(1).setIcon(R.drawable.tab_selector_explore);
            tabBeans.get(2).setIcon(R.drawable.tab_selector_setting);
            return tabBeans;
        }
        return null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getCurrentChecked() {
        // Maps checkedTab to a tab index that depends on how many tabs exist. Example: "setting"
        // gives 2 with three tabs and 3 with four, while "dex" gives 0 with three tabs and 2 with
        // four. Any other tab count, or an unknown key, gives 0.
        switch (checkedTab) {
            case "wallet":
                currentTab = 0;
                return 0;
            case "find":
                return 1;
            case "setting":
                if (tabList.size() == 3) {
                    currentTab = 2;
                    return 2;
                } else if (tabList.size() == 4) {
                    currentTab = 3;
                    return 3;
                } else {
                    currentTab = 0;
                    return 0;
                }
            case "staking":
                currentTab = 1;
                return 1;
            case "dex":
                if (tabList.size() == 3) {
                    currentTab = 0;
                    return 0;
                } else if (tabList.size() == 4) {
                    currentTab = 2;
                    return 2;
                } else {
                    currentTab = 0;
                    return 0;
                }
            default:
                return 0;
        }
    }

    @Override
    protected int getCustomTabLayout() {
        return R.layout.tab_main;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A null intent leaves checkedTab at its current value, which is "wallet" on first use.
        if (intent == null) {
            return;
        }

        this.checkedTab = intent.getStringExtra("checked");
        if (TextUtils.isEmpty(this.checkedTab)) {
            this.checkedTab = "wallet";
        }

        readIntentData(intent);
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        floatingView = findViewById(R.id.fl_wallet);
        // Uses the same rule as updateFloatingVisibility, keyed by checkedTab because no page has
        // been selected yet.
        switch (checkedTab) {
            case "wallet":
                floatingView.setVisibility(WalletStore.isCurrentWalletBackedUp() ? View.GONE : View.VISIBLE);
                break;
            default:
                floatingView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected boolean isOpenFloating() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupSuccess(BackupSuccessEvent event) {
        // Re-evaluates with currentPage, which stays 0 until a page change is reported.
        updateFloatingVisibility(currentPage);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.fl_wallet) {
            // Rapid repeat taps are dropped, so only one backup screen opens.
            if (ClickUtil.isFastClick()) {
                return;
            }
            showMnemonicBackup();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler stops the 10-second loop and any reposted callbacks, and removing
        // the socket listener stops new callbacks from reaching this activity.
        handler.removeCallbacksAndMessages(null);
        WCClient.INSTANCE.removeSocketListener(this);
        super.onDestroy();
    }

    private void handleDisconnect() {
        if (ActivityUtil.isAlive(this)) {
            sessionPending = false;
            Log.d("WalletConnect---->", "onDisconnect");
        }
    }

    @Override
    public void onDisconnect(int code, String reason) {
        handler.post(() -> handleDisconnect());
    }

    /**
     * On failure, the pending flag is cleared. When an activity is counted as running, this one is
     * alive and the network is up, a reconnect starts at once instead of waiting for the next
     * 10-second check.
     */
    private void handleFailure() {
        if (ActivityUtil.isAlive(this)) {
            sessionPending = false;
            ViaWalletApplication application = (ViaWalletApplication) AppUtil.getApplication();
            if (application == null) {
                return;
            }
            if (application.activityCount <= 0) {
                return;
            }
            if (!ActivityUtil.isAlive(this)) {
                return;
            }
            if (!NetworkUtil.isConnected(AppUtil.getContext())) {
                return;
            }
            Log.d("WalletConnect---->", "onFailure");
            reconnectWalletConnect();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        handler.post(() -> handleFailure());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听到返回按钮点击事件
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Two presses within 2000 ms exit. Example: a press at 0 shows the toast and one at
            // 1500 finishes, while one at 2500 instead shows the toast again and restarts the
            // window.
            if ((currentTime - lastBackPressTime) >= 2000) {
                ToastUtil.show(getString(R.string.exit_by_press_back_key));
                lastBackPressTime = currentTime;
            } else {
                ToastUtil.cancel();
                finish();
            }
            return true;//不再触发后续事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the same fallback as handleIntent, then updateCheckedTab reselects the tab for
        // the new key.
        this.checkedTab = intent.getStringExtra("checked");
        if (TextUtils.isEmpty(this.checkedTab)) {
            this.checkedTab = "wallet";
        }
        updateCheckedTab();
    }

    private void handleOpen() {
        if (ActivityUtil.isAlive(this)) {
            // Opens not started by reconnectWalletConnect are ignored and leave both flags
            // unchanged.
            if (connectingSession) {
                sessionPending = false;
                connectingSession = false;
                Log.d("WalletConnect---->", "onOpen");
            }
        }
    }

    @Override
    public void onOpen() {
        handler.post(() -> handleOpen());
    }

    @Override
    public void onSessionRequest(long requestId, WCSessionRequest peer) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchWallet(SwitchWalletEvent event) {
        updateFloatingVisibility(currentPage);
    }

    @Override
    protected void onTabClick(TabLayout.Tab tab, int position) {
        // The prompt is updated from the clicked position before the base click handling runs.
        updateFloatingVisibility(position);
        super.onTabClick(tab, position);
        currentTab = position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLegalUnit(UpdateLegalUnitEvent event) {
        refreshLegalUnitRates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateWalletDisplayCoins(UpdateDisplayCoinsEvent event) {
        LogUtil.debug(TAG, "updateDisplayCoinsEvent");
        refreshLegalUnitRates();
    }

    private void handleWcToast(WCToastEvent event) {
        if (ActivityUtil.isAlive(this)) {
            ToastUtil.show(getString(R.string.wc_disconnected));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWCToastEvent(WCToastEvent event) {
        // The event is already delivered on the main thread, yet it is reposted, so the toast
        // shows on a later turn of the handler's loop and only if the activity is still alive.
        handler.post(() -> handleWcToast(event));
    }

    @Override
    protected void registerListener() {
        // Requires floatingView from initializeView. Registers for EventBus events and
        // WalletConnect socket callbacks, and the page listener keeps currentPage current for the
        // event handlers.
        super.registerListener();
        EventBus.getDefault().register(this);
        floatingView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.error(TAG, "onPageSelected =" + position);
                currentPage = position;
                updateFloatingVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        WCClient.INSTANCE.addSocketListener(this);
    }

    @Override
    protected void requestDatas() {
        // Disables swiping, starts rates polling, tries an immediate reconnect, then starts the
        // 10-second check loop.
        super.requestDatas();
        setViewPagerScrollable(false);
        refreshLegalUnitRates();
        reconnectWalletConnect();
        scheduleWalletConnectCheck();
    }

    @Override
    protected void setUpStatusBar() {
        StatusBarUtil.setColor(this, 0, null);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Public entry that shows the disconnect toast directly, without the handler repost that
     * onWCToastEvent adds.
     */
    public void showWcToast(WCToastEvent event) {
        handleWcToast(event);
    }
}
