/*
 * Main screen with a wallet tab and a settings tab, built on the tab base. During initData it
 * loads the coin configuration, which is cached in preferences and seeded from a bundled asset. It
 * also scans wallets and starts polling exchange rates every 30 seconds. When a wallet exists, the
 * screen wasn't opened from a language change and the system download manager is enabled, it
 * fetches update info. A backup reminder on the wallet tab asks for the password, verifies it off
 * the main thread and opens the mnemonic screen, while EventBus messages hide the spinner after a
 * download, hide the reminder after the mnemonic check and restart rate polling when the legal
 * unit changes.
 */
package com.dallavan.wallet.main;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiService;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.component.tab.BaseTabActivity;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.base.update.DownloadApkService;
import com.dallavan.wallet.base.update.DownloadCompleteEvent;
import com.dallavan.wallet.util.AmountUtils;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.AppUtils;
import com.dallavan.wallet.util.AssetUtils;
import com.dallavan.wallet.util.ClickUtils;
import com.dallavan.wallet.util.CollectionUtils;
import com.dallavan.wallet.util.NetworkUtils;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.SpUtils;
import com.dallavan.wallet.util.StatusBarUtils;
import com.dallavan.wallet.util.StringUtils;
import com.dallavan.wallet.util.ToastUtils;
import com.dallavan.wallet.util.WalletUtils;
import com.dallavan.wallet.util.locale.LocaleChecker;
import com.dallavan.wallet.util.log.AppLogger;
import com.dallavan.wallet.main.event.CoinConfigLoadedEvent;
import com.dallavan.wallet.main.event.UpdateLegalUnitEvent;
import com.dallavan.wallet.main.create.event.MnemonicCheckEvent;
import com.dallavan.wallet.main.create.mnemonic.MnemonicActivity;
import com.dallavan.wallet.main.setting.SettingFragment;
import com.dallavan.wallet.main.wallet.WalletFragment;
import com.dallavan.wallet.mode.AppUpdateInfo;
import com.dallavan.wallet.mode.CoinDetailItem;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;
import com.dallavan.wallet.widget.InputPwdDialog;
import com.dallavan.wallet.widget.UpdateDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.consenlabs.tokencore.wallet.Identity;
import org.consenlabs.tokencore.wallet.WalletManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseTabActivity implements View.OnClickListener {
    /**
     * Tab to show first. handleIntent takes it from the "checked" extra, and it feeds both
     * getDefaultTabIndex and the reminder's initial visibility.
     */
    private int currentTab = 0;
    private TextView backUpRemindView;
    /**
     * Latest update info from the server, kept so onResume can show a forced update again; each
     * successful fetch overwrites it, even with null.
     */
    private AppUpdateInfo upgradeInfo;
    private String fromPage;
    /**
     * Held so the coin configuration can be pushed into the wallet tab once it loads.
     */
    private WalletFragment walletFragment;
    private SettingFragment settingFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP, the activities above an existing instance of this screen in the task are
        // closed instead of stacking on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getDefaultTabIndex() {
        return currentTab;
    }

    @Override
    protected List<TabBean> createTabBeans() {
        String[] tabTitles = getResources().getStringArray(R.array.tabs);
        if (CollectionUtils.isNotEmpty(tabTitles)) {
            List<TabBean> beans = new ArrayList<>();
            for (int i = 0; i < tabTitles.length; i++) {
                beans.add(new TabBean(tabTitles[i]));
            }
            // Expects at least two titles: index 0 is the wallet tab and index 1 the settings tab.
            beans.get(0).setIcon(R.drawable.selector_wallet_tab_icon);
            beans.get(1).setIcon(R.drawable.selector_setting_tab_icon);
            return beans;
        }
        return null;
    }

    @Override
    protected int getTabLayoutRes() {
        return R.layout.view_custom_main_tab;
    }

    @Override
    protected List<BaseTabFragment> createFragments(List<TabBean> tabBeans) {
        // Always two fragments; the base class sets the tabs up only when the number of titles is
        // also two.
        if (CollectionUtils.isNotEmpty(tabBeans)) {
            List<BaseTabFragment> beans = new ArrayList<>();
            //主页
            walletFragment = new WalletFragment();
            beans.add(walletFragment);
            //设置
            settingFragment = new SettingFragment();
            beans.add(settingFragment);
            return beans;
        }
        return null;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Without the extra, the current value is kept, which is 0 on first use.
        currentTab = intent.getIntExtra("checked", currentTab);
    }

    @Override
    protected void onTabClicked(TabLayout.Tab tab, int pos) {
        super.onTabClicked(tab, pos);
        if (pos == 0) {
            // The "backUpWords" flag in "spOfWallet" marks the backup as done; until it is set,
            // the reminder shows on the wallet tab and is hidden on any other.
            boolean isHasShowBackUpDialog = SpUtils
                .of(this, "spOfWallet")
                .get()
                .getBoolean("backUpWords", false);
            backUpRemindView.setVisibility(isHasShowBackUpDialog ? View.GONE : View.VISIBLE);
        } else {
            backUpRemindView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        fromPage = intent.getStringExtra("from");
        loadCoinConfig();
        WalletManager.scanWallets();
        startCurrencyPolling();
        // Update info is not fetched when arriving from a language change or before any wallet
        // exists, and it also needs the download manager.
        if (!"ChangeLanguage".equals(fromPage) && WalletUtils.hasWallet()) {
            if (isDownloadManagerEnabled()) {
                fetchUpdateInfo();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        backUpRemindView = findViewById(R.id.tx_back_up_remind);
        // Same visibility rule as onTabClicked, applied to the tab opened first.
        if (currentTab == 0) {
            boolean isHasShowBackUpDialog = SpUtils
                .of(this, "spOfWallet")
                .get()
                .getBoolean("backUpWords", false);
            backUpRemindView.setVisibility(isHasShowBackUpDialog ? View.GONE : View.VISIBLE);
        } else {
            backUpRemindView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Registration lets the @Subscribe methods below receive events.
        EventBus.getDefault().register(this);
        backUpRemindView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadCompleteEvent event) {
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_back_up_remind: {
                if (ClickUtils.isFastClick()) return;
                InputPwdDialog inputPwdDialog = new InputPwdDialog();
                inputPwdDialog.setListener(new InputPwdDialog.PasswordListener() {
                    @Override
                    public void onPasswordInput(String password) {
                        verifyPasswordAndShowMnemonic(password);
                    }
                });
                inputPwdDialog.show(getSupportFragmentManager());
                break;
            }
        }
    }

    private void verifyPasswordAndShowMnemonic(final String password) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean ok = false;
                // With no current identity the result stays false, and the user sees the
                // wrong-password toast.
                Identity identity = Identity.getCurrentIdentity();
                if (identity != null) {
                    ok = identity.verifyPassword(password);
                }
                emitter.onNext(ok);
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on the main thread because of the later subscribeOn(mainThread),
                        // while the password check keeps the io thread from the earlier
                        // subscribeOn.
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        onResult(result);
                    }

                    public void onResult(Boolean result) {
                        hideLoading();
                        if (result) {
                            showMnemonic(password);
                        } else {
                            ToastUtils.show(getString(R.string.pwd_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The spinner is hidden on failure as well as on a result.
                        hideLoading();
                    }
                });
    }

    private void showMnemonic(String password) {
        MnemonicActivity.start(this, 1, password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMnemonicCheckComplete(MnemonicCheckEvent event) {
        // The reminder is hidden directly, without re-reading the preference flag.
        backUpRemindView.setVisibility(View.GONE);
    }

    @Override
    protected void setupStatusBar() {
        // Colour 0 is fully transparent in ARGB; light mode asks for dark status-bar icons.
        StatusBarUtils.setStatusBarColor(this, 0, null);
        StatusBarUtils.setLightMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen re-checks the cached update info, but only a forced update is
        // shown again here.
        checkUpdate();
    }

    private void checkAndShowUpdate(AppUpdateInfo upgradeInfo) {
        final String downloadUrl = upgradeInfo.getDownload_url();
        if (StringUtils.isEmpty(downloadUrl)) {
            return;
        }
        final String level = upgradeInfo.getUpgrade_level();
        if ("none".equals(level)) {
            return;
        }
        final String build = upgradeInfo.getUpgrade_build();
        String cancelVersion = SpUtils.of(AppContext.getContext())
                .get().getString("cancelVersion", null);
        // Example: remote build "120", local "118", level "notice" and a stored cancelVersion of
        // "120" return here with no dialog; with level "force" the dialog still shows, because
        // cancelling only silences notice-level updates.
        if (build.equals(cancelVersion) && "notice".equals(level)) {
            return;
        }

        // The dialog appears only when the remote build compares higher than the installed one.
        if (AmountUtils.compareVersion(build, AppUtils.getVersionBuild(AppContext.getContext())) > 0) {
            UpdateDialog updateDialog = new UpdateDialog(false);
            updateDialog.setUpgradeInfo(level, upgradeInfo.getUpgrade_desc());
            updateDialog.setListener(new UpdateDialog.UpdateListener() {
                @Override
                public void onUpdate() {
                    try {
                        DownloadApkService.start(MainActivity.this, downloadUrl);
                        if ("force".equals(level)) {
                            // For a forced update, the spinner stays until DownloadCompleteEvent
                            // reaches downloadComplete.
                            showLoading();
                        }
                    } catch (Exception e) {
                        AppLogger.debug("MainActivity", e.getMessage());
                    }
                }

                @Override
                public void onCancel() {
                    // Remembers the declined build, so a later notice for the same build is
                    // skipped.
                    SpUtils.of(AppContext.getContext())
                            .edit().putString("cancelVersion", build).commit();
                }
            });
            updateDialog.show(getSupportFragmentManager());
        }
    }

    private void checkUpdate() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        // Needs network, cached info, a level other than "none" and a newer build.
        if (upgradeInfo == null
                || "none".equals(upgradeInfo.getUpgrade_level())
                || AmountUtils.compareVersion(upgradeInfo.getUpgrade_build(),
                AppUtils.getVersionBuild(AppContext.getContext())) <= 0) {
            return;
        }
        if ("force".equals(upgradeInfo.getUpgrade_level())) {
            checkAndShowUpdate(upgradeInfo);
        }
    }

    /**
     * 检查系统下载管理器是否可用
     */
    public static boolean isDownloadManagerEnabled() {
        int state;
        // A missing downloads package makes the lookup throw, which counts as unavailable.
        try {
            PackageManager packageManager = AppContext.getApp().getPackageManager();
            state = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return false;
        }
        // True only for the default and enabled states; DISABLED, DISABLED_USER and
        // DISABLED_UNTIL_USED all return false.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    private void fetchUpdateInfo() {
        ServiceLocator.createService(ApiService.class)
                .getAppUpdateInfo()
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<AppUpdateInfo>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<AppUpdateInfo> result) {
                        if (result == null) return;
                        // Code 0 marks success: the data is cached and, when present, checked at
                        // once; other codes only log the message.
                        if (result.getCode() == 0) {
                            final AppUpdateInfo updateInfo = result.getData();
                            upgradeInfo = updateInfo;
                            if (updateInfo != null) {
                                checkAndShowUpdate(updateInfo);
                            }
                            return;
                        }
                        AppLogger.error("MainActivity", result.getMessage());
                    }

                    @Override
                    protected void onError(ApiException error) {
                        AppLogger.error("MainActivity", error.getMessage());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLegalUnit(UpdateLegalUnitEvent event) {
        // Starts another interval whose first tick fires at once, so rates for the new unit are
        // requested immediately.
        startCurrencyPolling();
    }

    private void startCurrencyPolling() {
        // First tick at 0 seconds, then every 30; the unit is read from preferences on each tick,
        // so a change applies to the next request.
        Observable.interval(0, 30, TimeUnit.SECONDS)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Fallback when no unit is saved: CNY for a Chinese locale, otherwise USD.
                        final String defaultLegalUnit = LocaleChecker.isChinese() ? "CNY" : "USD";
                        final String legalUnitName = SpUtils.of(AppContext.getContext())
                                .get().getString("key4LegalUnit", defaultLegalUnit);
                        ServiceLocator.createService(ApiService.class)
                                .getCurrencyList(legalUnitName)
                                .compose(ServiceLocator.forProvider(MainActivity.this))
                                .subscribe(new ServiceLocator.HttpObserver<HttpResult<List<CurrencyItem>>>(MainActivity.this) {
                                    @Override
                                    protected void onSuccess(HttpResult<List<CurrencyItem>> result) {
                                        if (result == null) return;
                                        if (result.getCode() == 0) {
                                            final List<CurrencyItem> currencyItems = result.getData();
                                            if (CollectionUtils.isNotEmpty(currencyItems)) {
                                                // Keyed by item name, so duplicate names keep the
                                                // last item; an empty list or non-zero code leaves
                                                // the previous rates in AppContext untouched.
                                                Map<String, CurrencyItem> currencyItemMap = new HashMap<>();
                                                for (int i = 0; i < currencyItems.size(); i++) {
                                                    CurrencyItem item = currencyItems.get(i);
                                                    currencyItemMap.put(item.getName(), item);
                                                }
                                                AppContext.setCurrencyMap(currencyItemMap);
                                                EventBus.getDefault().post(currencyItemMap);
                                            }
                                            return;
                                        }
                                    }

                                    @Override
                                    protected void onError(ApiException error) {
                                        AppLogger.debug("MainActivity", error.getMessage());
                                    }
                                });
                    }
                });
    }

    private void loadCoinConfig() {
        Observable.create(new ObservableOnSubscribe<Map<String, CoinDetailItem>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, CoinDetailItem>> emitter) throws Exception {
                // Preferences come first; when empty, the coin_config.json asset is read and saved
                // back, so later launches skip the asset.
                String cfg = SpUtils.of(AppContext.getContext(), "spOfCoinConfig")
                        .get().getString("keyOfCoinConfig", null);
                if (TextUtils.isEmpty(cfg)) {
                    cfg = AssetUtils.readAsset(AppContext.getContext(), "coin_config.json");
                    SpUtils.of(AppContext.getContext(), "spOfCoinConfig")
                            .edit().putString("keyOfCoinConfig", cfg)
                            .apply();
                }
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, CoinDetailItem>>() {
                }.getType();
                Map<String, CoinDetailItem> coinDetailMap = gson.fromJson(cfg, type);
                emitter.onNext(coinDetailMap);
            }
        })
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new SimpleObserver<Map<String, CoinDetailItem>>() {
                    @Override
                    public void onNext(Map<String, CoinDetailItem> result) {
                        handleCoinConfig(result);
                    }

                    public void handleCoinConfig(Map<String, CoinDetailItem> coinDetailItemMap) {
                        // Stored globally first, then pushed into the wallet tab only if
                        // createFragments has already created it, then announced with
                        // CoinConfigLoadedEvent.
                        AppContext.setCoinDetailMap(coinDetailItemMap);
                        if (walletFragment != null) {
                            walletFragment.updateCoinDetails(coinDetailItemMap);
                        }
                        EventBus.getDefault().post(new CoinConfigLoadedEvent());
                    }
                });
    }
}
