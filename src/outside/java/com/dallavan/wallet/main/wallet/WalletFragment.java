/*
 * Runs the wallet home screen: a total balance, a searchable list of coin balances with swipe
 * actions, an unread-message dot and QR scanning. Loads start from requestDatas, retries,
 * pull-to-refresh and EventBus events, and all go through loadHomeAssets. That method picks the
 * coin list, asks the server, drops unsupported or hidden coins, saves the rest as the display set
 * and refills the master list coinBalanceItems. filterCoins then hands the part matching the
 * search box to the adapter. Coin actions need an initialized coin (password dialog, unlockWallet,
 * registerDevice, reload) and a backed-up wallet. After the first successful load, a one-time
 * chain of guide tips can run.
 */
package com.dallavan.wallet.main.wallet;

import events.BalanceUpdateEvent;
import events.UpdateCoinDisplayEvent;
import events.UpdateLegalUnitEvent;
import events.UpdateMarketInfoEvent;
import events.UpdateUnreadMsgEvent;

import coins.SupportCoins;
import coins.TokenUtils;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.PermissionConsumer;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BasePageFragment;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration;
import com.dallavan.wallet.main.create.mnemonic.CustomEditText;
import com.dallavan.wallet.main.create.mnemonic.MnemonicBackupActivity;
import com.dallavan.wallet.main.wallet.assetdetail.base.CoinAssetActivity;
import com.dallavan.wallet.main.wallet.assetmanage.AssetManageActivity;
import com.dallavan.wallet.main.wallet.message.TxMessageListActivity;
import com.dallavan.wallet.main.wallet.receipt.ReceiveActivity;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.main.wallet.wallet.ChooseWalletsActivity;
import com.dallavan.wallet.mode.response.message.MessageCount;
import com.dallavan.wallet.mode.response.wallet.CoinBalanceItem;
import com.dallavan.wallet.mode.response.wallet.HomeAssetList;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItemDetail;
import com.dallavan.wallet.scan.ScanBusiness;
import com.dallavan.wallet.scan.ScanV2Activity;
import com.dallavan.wallet.walletconnect.WCClient;
import com.dallavan.wallet.walletconnect.models.session.WCSession;
import com.dallavan.wallet.walletconnect.ui.WalletConnectActivity;
import com.dallavan.wallet.widget.InputPwdDialog;
import com.dallavan.wallet.widget.ViewWrapper;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import language.LanguageUtil;

import mainthread.MainSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import swipe.OnItemMenuClickListener;
import swipe.SwipeMenu;
import swipe.SwipeMenuCreator;
import swipe.SwipeMenuItem;

import switchwallet.SwitchWalletEvent;

import tip.TipBuilder;
import tip.TipPopup;

import utils.AmountUtils;
import utils.ActivityUtils;
import utils.AppContext;
import utils.ClickUtils;
import utils.CoinIconUtils;
import utils.DefaultObserver;
import utils.DensityUtils;
import utils.FontUtils;
import utils.KeyboardObserver;
import utils.ListUtils;
import utils.NetworkUtils;
import utils.PaymentUri;
import utils.SharedPrefsHelper;
import utils.StringUtils;
import utils.ToastUtils;
import utils.UuidGenerator;

import api.ApiService;
import api.CurrencyApi;
import api.DeviceUtils;
import api.CoinListApi;

import walletevents.UpdateDisplayCoinsEvent;
import walletevents.WalletNameChangedEvent;

import wallet.core.jni.StoredKey;

import worker.WorkerSchedulers;

import guide.GuideTipBalance;
import guide.GuideTipCenter;
import guide.GuideTipEmpty;
import guide.GuideTipItem;
import guide.GuideTipToggle;
import guide.TipAnimator;

import manager.WalletManager;

public class WalletFragment extends BasePageFragment {
    /**
     * Created in the constructor and used only by connectWalletConnectUri for its delayed retries.
     * onDestroy clears every pending callback on it, so no retry runs after the fragment is
     * destroyed.
     */
    private final Handler handler;
    private SwipeRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WalletAdapter adapter;
    private TextWithDrawableView legalUnitView;
    private TextView balanceText;
    private ImageView txRedDot;
    private ImageView scanButton;
    private RelativeLayout messageLayout;
    private ImageView manageAssetsButton;
    /**
     * Unfiltered master list from the last successful load. It is passed to the adapter in
     * requestDatas. filterCoins gives the adapter either this list or a new filtered list, and
     * never changes this one.
     */
    private List<CoinBalanceItem> coinBalanceItems = new ArrayList<>();
    private TextView newBalanceCountText;
    /**
     * Formatted total kept even while balances are masked, so toggling visibility back can restore
     * it without a reload. "--" shows before any load and when the loaded list is empty.
     */
    private String totalBalanceValue = "--";
    private TextWithDrawableView walletNameView;
    private TextWithDrawableView coinNameView;
    private CustomEditText searchEditText;
    private View animatedView;
    /**
     * Set by a balance-update event and used in onResume. Several updates that arrive while the
     * screen is in the background lead to a single reload when the user returns.
     */
    private boolean needRefresh = false;
    /**
     * Stays false until the first successful home-asset load. This keeps maybeShowGuide from
     * showing tips over a loading or error page.
     */
    private boolean guideEnabled = false;
    /**
     * Anchor for the first and last guide tips. Its message queue also runs the deferred guide
     * start.
     */
    private View guideView;

    public WalletFragment() {
        // The no-argument Handler binds to the Looper of the thread that constructs the fragment,
        // and postDelayed runs the retries on that thread.
        this.handler = new Handler();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // Views are looked up once here and kept in fields for the listeners, loaders and event
        // handlers below.
        recyclerView = mRootView.findViewById(R.id.recycler_view);
        guideView = mRootView.findViewById(R.id.guide);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 添加分割线
        int dividerColor = Color.parseColor("#ecedf4");
        // Rows are split by a 0.5dp line converted to pixels, so the divider stays thin on every
        // screen density.
        int dividerHeight = DensityUtils.dp2px(0.5f);
        LinearItemDecoration itemDecoration = new LinearItemDecoration(dividerColor, dividerHeight, false, true);
        recyclerView.addItemDecoration(itemDecoration);

        // 账户余额单位
        legalUnitView = mRootView.findViewById(R.id.legal_unit);
        balanceText = mRootView.findViewById(R.id.balance);
        // The balance uses the typeface from FontUtils, loaded with the application context rather
        // than the fragment's.
        balanceText.setTypeface(FontUtils.getTypeface(AppContext.getApplication()));
        // 消息按钮
        ImageView messageButton = mRootView.findViewById(R.id.message);
        txRedDot = mRootView.findViewById(R.id.tx_red_dot);
        messageLayout = mRootView.findViewById(R.id.message_layout);
        scanButton = mRootView.findViewById(R.id.scan_button);
        manageAssetsButton = mRootView.findViewById(R.id.manage_assets_button);
        newBalanceCountText = mRootView.findViewById(R.id.new_balance_count);
        walletNameView = mRootView.findViewById(R.id.wallet_name);
        coinNameView = mRootView.findViewById(R.id.coin_name);
        searchEditText = mRootView.findViewById(R.id.search_edt);
        animatedView = mRootView.findViewById(R.id.animated_view);
        // The three header updates read the current wallet from WalletManager. onSwitchWallet
        // repeats them in the same order when the user changes wallets.
        updateWalletName();
        // 更新币种名称
        updateChainLabel();
        // 根据钱包类型，显示/隐藏扫码
        updateScanButtonVisibility();

        RelativeLayout sortSearchBar = mRootView.findViewById(R.id.sort_search_bar);
        ConstraintLayout.LayoutParams searchBarLayoutParams = (ConstraintLayout.LayoutParams) sortSearchBar.getLayoutParams();
        // Pushes the top bar down by the status bar height. The cast requires the bar's parent to
        // be a ConstraintLayout, or it throws ClassCastException.
        searchBarLayoutParams.topMargin = DensityUtils.getStatusBarHeight();
        sortSearchBar.setLayoutParams(searchBarLayoutParams);
        // Every row gets the same menus: one left item (transfer) and two right items, each 60dp
        // wide. On the right, receive is at index 0 and hide at index 1. The click handler below
        // relies on these positions.
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                int width = DensityUtils.dp2px(60);
                leftMenu.a(new SwipeMenuItem(getContext())
                        .l(Color.parseColor("#33ff7b5d"))
                        .n(R.drawable.asset_transfer)
                        .q(getString(R.string.transfer))
                        .r(Color.parseColor("#fc3e21"))
                        .s(12)
                        .u(width)
                        .m(-1));
                rightMenu.a(new SwipeMenuItem(getContext())
                        .l(Color.parseColor("#3321d08e"))
                        .n(R.drawable.asset_receive)
                        .q(getString(R.string.receive))
                        .r(Color.parseColor("#11b979"))
                        .s(12)
                        .u(width)
                        .m(-1));
                rightMenu.a(new SwipeMenuItem(getContext())
                        .l(Color.parseColor("#382a92fd"))
                        .p(DensityUtils.dp2px(2))
                        .n(R.drawable.asset_hide)
                        .q(getString(R.string.hide_the_wallet))
                        .r(Color.parseColor("#2a64fd"))
                        .s(12)
                        .u(width)
                        .m(-1));
            }
        });
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.a();
                int direction = menuBridge.b();
                int menuPosition = menuBridge.c();
                // A reload or a search filter may have changed the rows since the menu opened.
                // Each lookup step therefore returns quietly when data is missing.
                if (adapter == null || !adapter.hasData()) {
                    return;
                }
                CoinBalanceItem item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                TokenItem tokenItem = item.getCoin();
                if (tokenItem == null) {
                    return;
                }
                // With the menus built above, direction 1 is the left transfer item and right
                // index 0 is receive, so both take this branch. Only right index 1, hide, reaches
                // the else branch. Example: direction -1 with menu index 1 hides the coin, while
                // direction -1 with index 0 opens receive.
                if (direction == 1 || menuPosition == 0) {
                    // Drops a second tap that arrives right after the first, so one gesture cannot
                    // open two screens.
                    if (ClickUtils.isQuickClick()) {
                        return;
                    }
                    // An initialized coin still needs a backed-up wallet before receive or
                    // transfer opens. Otherwise the backup dialog appears, and its confirm button
                    // leads to openMnemonicBackup.
                    if (TokenUtils.isCoinInitialized(tokenItem)) {
                        if (!WalletManager.isBackedUp()) {
                            BackUpMnemonicDialog dialog = new BackUpMnemonicDialog();
                            dialog.setListener(new BackUpMnemonicDialog.BackUpConfirmListener() {
                                @Override
                                public void onConfirmClick() {
                                    openMnemonicBackup();
                                }
                            });
                            // Returning here means receive and transfer stay closed until the
                            // backup is done and the user taps again.
                            dialog.show(getFragmentManager());
                            return;
                        }
                        // Receive on the right menu and transfer on the left menu are told apart
                        // by direction.
                        switch (direction) {
                            case -1:
                                ReceiveActivity.start(getContext(), tokenItem);
                                break;
                            case 1:
                                FragmentActivity activity = getActivity();
                                BaseTransferActivity.Companion.jump(activity, tokenItem);
                                break;
                        }
                    } else {
                        // An uninitialized coin can be set up again only in a multi-coin wallet. A
                        // single-coin wallet just gets the reimport message.
                        if (!WalletManager.isMultiCoinWallet()) {
                            ToastUtils.show("Single-cryptocurrency wallet of " + tokenItem.getType() +
                                    " is not init. Please reimport.");
                            return;
                        }
                        // The password dialog reports whether the password was verified. Only a
                        // verified password starts unlockWallet, which leads to registerDevice and
                        // then a list reload.
                        InputPwdDialog dialog = new InputPwdDialog();
                        dialog.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
                            @Override
                            public void onVerify(boolean result, String password) {
                                if (result) {
                                    unlockWallet(password);
                                }
                            }
                        });
                        dialog.show(getFragmentManager());
                    }
                } else if (direction == -1) {
                    // The token moves from the display set to the hidden set. Later calls to
                    // requestHomeAssets therefore also strip it from the server result.
                    TokenUtils.removeDisplayToken(tokenItem);
                    TokenUtils.addHiddenToken(tokenItem);
                    String symbolName = tokenItem.getSymbol();
                    // Example: symbol "eth" of a type that is not case-sensitive is shown as "ETH"
                    // in the toast. Case-sensitive types keep the symbol as returned.
                    if (!TokenUtils.isCaseSensitive(tokenItem.getType())) {
                        symbolName = symbolName.toUpperCase();
                    }
                    ToastUtils.show(getString(R.string.asset_hidden, symbolName));
                    // The reload removes the hidden row and saves the new display set.
                    loadHomeAssets();
                }
            }
        });
    }

    // 恢复/连接钱包
    private void unlockWallet(String password) {
        // The progress dialog stays up across the chain. It closes on any failure along the way,
        // or when loadHomeAssets finishes, because the success paths of unlockWallet and
        // registerDevice never dismiss it themselves.
        showProgressDialog(false);
        Observable.create(new ObservableOnSubscribe<StoredKey>() {
            @Override
            public void subscribe(ObservableEmitter<StoredKey> emitter) throws Exception {
                // Mnemonics are read and the stored key is unlocked with the entered password
                // inside the emitter. RxJava's create routes any exception thrown here to onError,
                // which shows its message.
                String[] mnemonics = WalletManager.getMnemonics();
                StoredKey key = WalletManager.unlockStoredKey(password, mnemonics);
                emitter.onNext(key);
            }
        }).compose(ServiceLocator.forProvider(this))
                .subscribe(new DefaultObserver<StoredKey>(this) {
                    @Override
                    protected void onSuccess(StoredKey storedKey) {
                        // A null key ends the chain quietly: no toast and no reload.
                        if (storedKey == null) {
                            dismissProgressDialog();
                            return;
                        }
                        registerDevice();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    // 上报钱包后刷新首页余额
    private void registerDevice() {
        // Reports this device's id and info to the server. Only result code 0 continues into
        // loadHomeAssets. Any other code, a null result or a request error closes the dialog, and
        // the first and third also show a message.
        ServiceLocator.createService(CurrencyApi.class)
                .registerDevice(DeviceUtils.getDeviceId(), DeviceUtils.getDeviceInfo())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult>(this) {
                    @Override
                    protected void onError(ApiException throwable) {
                        dismissProgressDialog();
                        ToastUtils.show(throwable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult result) {
                        if (result == null) {
                            dismissProgressDialog();
                            return;
                        }
                        if (result.getCode() == 0) {
                            loadHomeAssets();
                        } else {
                            dismissProgressDialog();
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request code 131 is handled. That is the code
        // requestScanPermission uses to start the scanner.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode != 131) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        // The scanned text arrives in the "scanData" extra of the result bundle. Empty or missing
        // text is reported as an invalid QR code.
        String uri = bundle.getString("scanData");
        Log.d("WalletFragment", uri);
        if (TextUtils.isEmpty(uri)) {
            ToastUtils.show(getString(R.string.invalid_qr_code));
            return;
        }
        // Text starting with "wc:" is treated as a WalletConnect session link, and anything else
        // is tried as a payment URI. Text that fits neither is ignored without a message.
        if (uri.startsWith("wc:")) {
            WCSession session = WCSession.from(uri);
            if (session == null) {
                ToastUtils.show(getString(R.string.invalid_qr_code));
            } else {
                // A network check runs before any session change, so an existing session is not
                // killed while offline.
                if (!NetworkUtils.isConnected(AppContext.getContext())) {
                    ToastUtils.show(getString(R.string.no_network));
                    return;
                }
                // Only one session runs at a time. An existing session is killed, and
                // connectWalletConnectUri waits for WCClient to report it closed before opening
                // the new link. Without an existing session the link opens at once.
                if (WCClient.INSTANCE.isConnected()) {
                    dismissProgressDialog();
                    WCClient.INSTANCE.killSession();
                    connectWalletConnectUri(uri);
                } else {
                    WalletConnectActivity.jump(getActivity(), uri);
                }
            }
        } else if (PaymentUri.isPaymentUri(uri)) {
            handleTransferUri(uri);
        }
    }

    private void handleTransferUri(String content) {
        // Empty content is ignored. A missing amount becomes "", so the request always sends a
        // string.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        showProgressDialog();
        PaymentUri paymentUri = PaymentUri.parse(content);
        String tokenAddress = paymentUri.getTokenAddress();
        String amount = paymentUri.getAmount();
        if (amount == null) {
            amount = "";
        }
        String comment = paymentUri.getComment();
        String gasLimit = paymentUri.getGasLimit();
        // Token details are looked up by the token address and amount from the URI. The comment
        // and gas limit skip the server and go straight to the transfer screen.
        ServiceLocator.createService(ApiService.class)
                .getTokenDetail(tokenAddress, "", amount)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<TokenItemDetail>>(this) {
                    @Override
                    protected void onError(ApiException throwable) {
                        ToastUtils.show(throwable.getMessage());
                        dismissProgressDialog();
                    }

                    @Override
                    protected void onSuccess(HttpResult<TokenItemDetail> result) {
                        dismissProgressDialog();
                        // The dialog closes before the result is checked, so every outcome below
                        // leaves it closed.
                        if (result.getCode() == 0) {
                            TokenItem token = result.getData();
                            // A single-coin wallet accepts only tokens whose type matches its own
                            // coin type, ignoring case. Example: token type "btc" passes for coin
                            // type "BTC", while "eth" shows the not-supported message.
                            if (!WalletManager.isMultiCoinWallet()) {
                                String coinType = WalletManager.getCoinType();
                                if (!token.getType().equalsIgnoreCase(coinType)) {
                                    ToastUtils.show(getString(R.string.not_supported_coin_qr));
                                    return;
                                }
                            }
                            FragmentActivity activity = getActivity();
                            // The fragment may have detached while the request was running,
                            // leaving no activity to start the transfer from.
                            if (activity == null) {
                                return;
                            }
                            BaseTransferActivity.Companion.jumpWithPayment(activity, token, comment, gasLimit);
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Retries every 300 ms: each run posts itself again while WCClient still reports a connection,
     * then opens WalletConnectActivity once it reports none. The alive check ends the chain if the
     * fragment is no longer usable, and an empty uri also stops it.
     */
    private void connectWalletConnectUri(String uri) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isFragmentAlive(WalletFragment.this)) {
                    return;
                }
                Log.d("WCClient", "Runnable, wcUri: " + uri);
                if (StringUtils.isEmpty(uri)) {
                    dismissProgressDialog();
                    return;
                }
                if (WCClient.INSTANCE.isConnected()) {
                    connectWalletConnectUri(uri);
                } else {
                    Log.d("WCClient", "Runnable, jump to WalletConnectActivity");
                    dismissProgressDialog();
                    WalletConnectActivity.jump(getActivity(), uri);
                }
            }
        }, 300);
    }

    /**
     * Multi-coin wallets always show the scan button. A single-coin wallet shows it only when its
     * coin type exactly equals, case included, an entry of SupportCoins.SCAN_SUPPORTED. Example:
     * "BTC" matches only the entry "BTC", not "btc".
     */
    private void updateScanButtonVisibility() {
        int visibility = View.GONE;
        if (WalletManager.isMultiCoinWallet()) {
            visibility = View.VISIBLE;
        } else {
            String coinType = WalletManager.getCoinType();
            boolean btc = false;
            for (String type : SupportCoins.SCAN_SUPPORTED) {
                if (coinType.equals(type)) {
                    btc = true;
                    break;
                }
            }
            if (btc) {
                visibility = View.VISIBLE;
            }
        }
        scanButton.setVisibility(visibility);
    }

    @SuppressLint("CheckResult")
    private void requestScanPermission() {
        // Asks for the camera permission. bindUntilEvent(DESTROY) drops the result if the fragment
        // is destroyed first, so the callback never runs on a destroyed fragment.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(WorkerSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new PermissionConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            try {
                                Intent intent = new Intent(getActivity(), ScanV2Activity.class);
                                intent.putExtra("business", ScanBusiness.HOME_SCAN);
                                // Started from the fragment, so the result comes back to this
                                // fragment's onActivityResult, which checks for the same request
                                // code 131.
                                startActivityForResult(intent, 131);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A refused permission only shows a toast telling the user to allow
                            // the camera in settings. The scanner never opens.
                            ToastUtils.show(getString(R.string.open_camera_setting));
                        }
                    }
                });
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // EventBus throws an exception if the same subscriber registers twice, so registration is
        // guarded by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestScanPermission();
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check is keyed on the tapped view and drops rapid repeat taps.
                // The null-context check skips taps on a detached fragment.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                FragmentActivity activity = getActivity();
                TxMessageListActivity.start(activity);
            }
        });
        manageAssetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                AssetManageActivity.Companion.jump(getContext());
            }
        });
        legalUnitView.setOnDrawableRightClickListener(new TextWithDrawableView.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                // The show-balance setting is stored as "isDisplayAsset" in the "config"
                // preferences and defaults to shown. Each tap flips it and redraws the icon, the
                // total and the rows. Example: stored true becomes false and the total shows
                // "****". The next tap stores true and restores totalBalanceValue.
                SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance(AppContext.getContext(), "config");
                boolean isShow = sharedPrefsHelper.getPreferences().getBoolean("isDisplayAsset", true);
                sharedPrefsHelper.getEditor().putBoolean("isDisplayAsset", !isShow).apply();
                updateBalanceToggleIcon();
                balanceText.setText(!isShow ? totalBalanceValue : "****");
                adapter.refresh();
            }
        });
        walletNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                ChooseWalletsActivity.Companion.jump(getContext());
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering waits until the adapter exists (it is created in requestDatas).
                // Surrounding spaces are trimmed before matching.
                if (adapter == null) return;
                String text = s.toString().trim();
                filterCoins(text);
            }
        });
        // The search area widens to 150dp when the soft keyboard opens and shrinks to 115dp when
        // it closes.
        KeyboardObserver.with(getActivity()).setListener(new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                expandView();
            }

            @Override
            public void onKeyboardHide() {
                collapseView();
            }
        });
    }

    private void showSearchEmptyState() {
        // Two outcomes. A non-empty search with no rows shows the empty page with an action that
        // opens asset management. A blank search shows the generic not-found message. If the
        // progress layout or adapter is missing during a search, the page stays as it is.
        if (searchEditText != null && !StringUtils.isEmpty(searchEditText.getText().toString().trim())) {
            if (mProgressLayout != null && adapter != null && !adapter.hasData()) {
                mProgressLayout.showEmptyWithAction(v -> {
                    if (ClickUtils.isFastClick(v)) return;
                    FragmentActivity activity = getActivity();
                    if (activity == null) return;
                    AssetManageActivity.Companion.jump(activity);
                });
            }
        } else {
            showEmpty(getString(R.string.not_find_wallet));
        }
    }

    /**
     * Matches the search text against each coin's symbol or name as a substring, ignoring case,
     * and keeps the master list order. Example: "ET" matches symbol "ETH" and also name
     * "Ethereum". Entries with a null item or null coin are skipped.
     */
    private void filterCoins(String searchText) {
        if (!TextUtils.isEmpty(searchText)) {
            List<CoinBalanceItem> result = new ArrayList<>();
            for (CoinBalanceItem item : coinBalanceItems) {
                if (item != null && item.getCoin() != null) {
                    String coinName = item.getCoin().getName();
                    String coinSymbol = item.getCoin().getSymbol();
                    if (coinSymbol.toLowerCase().contains(searchText.toLowerCase()) ||
                            coinName.toLowerCase().contains(searchText.toLowerCase())) {
                        result.add(item);
                    }
                }
            }
            adapter.setItems(result);
            // A non-empty result shows the list. An empty one picks the empty page through
            // showSearchEmptyState.
            if (ListUtils.isNotEmpty(result)) {
                showContent();
            } else {
                showSearchEmptyState();
            }
        } else {
            // A blank search gives the adapter the full master list again.
            adapter.setItems(coinBalanceItems);
            if (ListUtils.isNotEmpty(coinBalanceItems)) {
                showContent();
            } else {
                showSearchEmptyState();
            }
        }
    }

    // 首页余额
    private void loadHomeAssets() {
        // The coin list is picked in this order. First come the saved display coins, which each
        // requestHomeAssets run writes and hiding changes. Next comes SupportCoins.DEFAULT_COINS
        // for a multi-coin wallet, then the single chain's own type. ONT and VET each add one
        // fixed extra entry after the base type. Example: a single-coin "BTC" wallet with nothing
        // saved requests {"BTC"}.
        String[] customCoins;
        if (TokenUtils.hasDisplayCoins()) {
            customCoins = DeviceUtils.toArray(TokenUtils.getDisplayCoins());
        } else {
            if (WalletManager.isMultiCoinWallet()) {
                customCoins = SupportCoins.DEFAULT_COINS;
            } else {
                String type = WalletManager.getCoinType();
                switch (type) {
                    case "ONT":
                        customCoins = new String[]{"ONT", "ONT.0200000000000000000000000000000000000000"};
                        break;
                    case "VET":
                        customCoins = new String[]{"VET", "VET.0x0000000000000000000000000000456e65726779"};
                        break;
                    default:
                        customCoins = new String[]{type};
                        break;
                }
            }
        }
        requestHomeAssets(customCoins);
    }

    private void requestHomeAssets(String[] customCoins) {
        SharedPrefsHelper mSharedPrefsHelper = SharedPrefsHelper.getDefault(AppContext.getContext());
        SharedPreferences preferences = mSharedPrefsHelper.getPreferences();
        // The sort order is saved per device as "<deviceId>_home_sort_type" in the default
        // preferences, with 0 when unset. Each call sends a new request id.
        String key = DeviceUtils.getDeviceId() + "_home_sort_type";
        int sortType = preferences.getInt(key, 0);
        String requestId = UuidGenerator.generate();
        ServiceLocator.createService(ApiService.class)
                .getHomeAssets(customCoins, requestId, sortType)
                .flatMap(result -> {
                    if (result.getCode() == 0) {
                        HomeAssetList homeAssetList = result.getData();
                        List<CoinBalanceItem> balanceItems = homeAssetList.getBalance_list();
                        if (ListUtils.isNotEmpty(balanceItems)) {
                            List<TokenItem> tokenItems = TokenUtils.getHiddenTokens();
                            // Removes rows in place with the iterator, which avoids
                            // ConcurrentModificationException. A row goes if its coin type is not
                            // in SUPPORTED_TYPES or its coin equals an entry of the hidden list
                            // (found with TokenItem.equals).
                            Iterator<CoinBalanceItem> iterator = balanceItems.iterator();
                            while (iterator.hasNext()) {
                                TokenItem item = iterator.next().getCoin();
                                String type = item.getType();
                                boolean hidden = ListUtils.isNotEmpty(tokenItems) && tokenItems.contains(item);
                                if (Arrays.asList(SupportCoins.SUPPORTED_TYPES).contains(type) && !hidden) {
                                    continue;
                                }
                                iterator.remove();
                            }
                        }
                        // The coins left after filtering become the new saved display set, so the
                        // next loadHomeAssets asks for exactly these. Null rows are skipped, and
                        // an empty or missing list saves an empty set.
                        List<TokenItem> visibleCoins = new ArrayList<>();
                        if (ListUtils.isNotEmpty(balanceItems)) {
                            for (CoinBalanceItem balanceItem : balanceItems) {
                                if (balanceItem == null) {
                                    continue;
                                }
                                visibleCoins.add(balanceItem.getCoin());
                            }
                        }
                        TokenUtils.saveDisplayTokens(visibleCoins);
                        EventBus.getDefault().m(new UpdateDisplayCoinsEvent());
                        return Observable.just(homeAssetList);
                    }
                    return Observable.error(new Throwable(result.getMessage()));
                })
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HomeAssetList>(this) {
                    @Override
                    protected void onSuccess(HomeAssetList homeAssetList) {
                        // Ends both the progress dialog and the pull-to-refresh spinner, whichever
                        // started this load.
                        dismissProgressDialog();
                        onSwipeRefreshComplete();
                        int newCount = homeAssetList.getNew_balance_count();
                        String totalBalance = homeAssetList.getTotal_balance();
                        List<CoinBalanceItem> balance_list = homeAssetList.getBalance_list();
                        // The total shows "--" when no rows remain. Otherwise it is the server
                        // total passed through AmountUtils.format with 2 digits, and "****"
                        // replaces it while balances are hidden.
                        totalBalanceValue = ListUtils.isNotEmpty(balance_list) ? AmountUtils.format(totalBalance, 2) : "--";
                        SharedPrefsHelper mSharedPrefsHelper = SharedPrefsHelper.getInstance(AppContext.getContext(), "config");
                        SharedPreferences preferences = mSharedPrefsHelper.getPreferences();
                        boolean isShowStr = preferences.getBoolean("isDisplayAsset", true);
                        balanceText.setText(isShowStr ? totalBalanceValue : "****");
                        // The new-balance badge shows only when the count is above zero, but its
                        // text is set every time.
                        int visible = newCount > 0 ? View.VISIBLE : View.GONE;
                        newBalanceCountText.setVisibility(visible);
                        newBalanceCountText.setText(String.valueOf(newCount));
                        // The list object is cleared and refilled rather than replaced, so the
                        // reference passed to the adapter in requestDatas stays the master list.
                        coinBalanceItems.clear();
                        // coinBalanceItems is the unfiltered master list, and the adapter may hold
                        // a filtered copy. A null balance_list leaves it empty.
                        if (balance_list != null) {
                            coinBalanceItems.addAll(balance_list);
                        }
                        // The current search text is applied again, so a filter typed before the
                        // reload still holds afterwards.
                        Editable editable = searchEditText.getText();
                        String text = "";
                        if (editable != null) {
                            text = editable.toString().trim();
                        }
                        filterCoins(text);
                        // The first successful load allows the guide to run. maybeShowGuide still
                        // checks visibility and the one-time preference.
                        guideEnabled = true;
                        maybeShowGuide();
                    }

                    @Override
                    protected void onError(ApiException throwable) {
                        // On failure coinBalanceItems is left as it was, but the network error
                        // page is shown and the server message appears as a toast.
                        dismissProgressDialog();
                        showNetError();
                        onSwipeRefreshComplete();
                        String msg = throwable.getMessage();
                        ToastUtils.show(msg);
                    }
                });
    }

    private void openMnemonicBackup() {
        // Without a current stored key nothing opens. Otherwise the backup screen starts with the
        // key's identifier.
        StoredKey key = WalletManager.getCurrentStoredKey();
        if (key == null) {
            return;
        }
        MnemonicBackupActivity.Companion.jump(getActivity(), key.identifier(), 3);
    }

    /**
     * Fetches the unread-message counts. The red dot shows only when the transaction count parses
     * to more than zero. A null result or null data changes nothing, and a non-zero code shows the
     * server message.
     */
    private void loadMessageCount() {
        ServiceLocator.createService(CoinListApi.class)
                .getMessageCount()
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<MessageCount>>(this) {
                    @Override
                    protected void onError(ApiException throwable) {
                        String msg = throwable.getMessage();
                        ToastUtils.show(msg);
                    }

                    @Override
                    protected void onSuccess(HttpResult<MessageCount> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            MessageCount count = result.getData();
                            if (count == null) {
                                return;
                            }
                            if (AmountUtils.parseInt(count.getTx()) > 0) {
                                txRedDot.setVisibility(View.VISIBLE);
                            } else {
                                txRedDot.setVisibility(View.GONE);
                            }
                        } else {
                            String msg = result.getMessage();
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    /**
     * The icon follows the same "isDisplayAsset" preference as the balance text, with shown as the
     * default, so icon and text stay in step.
     */
    private void updateBalanceToggleIcon() {
        SharedPrefsHelper mSharedPrefsHelper = SharedPrefsHelper.getInstance(AppContext.getContext(), "config");
        SharedPreferences preferences = mSharedPrefsHelper.getPreferences();
        boolean isShow = preferences.getBoolean("isDisplayAsset", true);
        int resourceId = isShow ? R.drawable.csb_open : R.drawable.csb_close;
        legalUnitView.setDrawableRight(ContextCompat.getDrawable(AppContext.getContext(), resourceId));
    }

    private void updateWalletName() {
        // With no current stored key, the previous name stays on screen.
        StoredKey storedKey = WalletManager.getCurrentStoredKey();
        if (storedKey != null) {
            String walletName = storedKey.name();
            walletNameView.setText(walletName);
        }
    }

    /**
     * A multi-coin wallet hides the chain label and shows the manage button. A single-coin wallet
     * shows its type with an icon looked up by the lowercase type, skipped when the lookup returns
     * 0. The manage button is INVISIBLE, which keeps its layout space, for VET and ONT, and
     * visible otherwise.
     */
    private void updateChainLabel() {
        int visibility;
        if (WalletManager.isMultiCoinWallet()) {
            coinNameView.setVisibility(View.GONE);
            visibility = View.VISIBLE;
        } else {
            coinNameView.setVisibility(View.VISIBLE);
            String chainType = WalletManager.getCoinType();
            coinNameView.setText(chainType);
            // 主链 icon
            Context context = getContext();
            if (context != null) {
                int iconId = CoinIconUtils.getIconRes(context, chainType.toLowerCase());
                if (iconId != 0) {
                    coinNameView.setDrawableLeft(ContextCompat.getDrawable(context, iconId));
                }
            }
            visibility = "VET".equals(chainType) || "ONT".equals(chainType) ? View.INVISIBLE : View.VISIBLE;
        }
        manageAssetsButton.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the reload deferred by onUpdateBalance, with the spinner shown. The flag is cleared
        // after both loads start, so another event can set it again.
        if (needRefresh) {
            mSwipeRefreshLayout.setRefreshing(true);
            loadHomeAssets();
            loadMessageCount();
            needRefresh = false;
        }
        // Checked on every resume, because maybeShowGuide needs the fragment resumed and may have
        // been skipped when the first load finished.
        maybeShowGuide();
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();
        // The adapter is created here, not in initializeView. Search and filter calls made earlier
        // are skipped by their adapter-null checks.
        adapter = new WalletAdapter(getContext(), this, coinBalanceItems);
        adapter.setOnItemClickListener(new WalletAdapter.WalletItemClickListener() {
            @Override
            public void onItemClick(View v, int position, CoinBalanceItem balanceItem) {
                // Same checks as the swipe actions. An uninitialized coin leads to the password
                // dialog (multi-coin) or the reimport message (single-coin). An initialized coin
                // opens the asset screen only once the wallet is backed up.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                if (balanceItem == null) {
                    return;
                }
                TokenItem item = balanceItem.getCoin();
                if (!TokenUtils.isCoinInitialized(item)) {
                    if (!WalletManager.isMultiCoinWallet()) {
                        ToastUtils.show("Single-cryptocurrency wallet of " + item.getType() +
                                " is not init. Please reimport.");
                        return;
                    }
                    InputPwdDialog dialog = new InputPwdDialog();
                    dialog.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
                        @Override
                        public void onVerify(boolean result, String password) {
                            if (result) {
                                unlockWallet(password);
                            }
                        }
                    });
                    dialog.show(getFragmentManager());
                    return;
                }
                if (WalletManager.isBackedUp()) {
                    FragmentActivity activity = getActivity();
                    CoinAssetActivity.Companion.jump(activity, item);
                } else {
                    BackUpMnemonicDialog dialog = new BackUpMnemonicDialog();
                    dialog.setListener(new BackUpMnemonicDialog.BackUpConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                            openMnemonicBackup();
                        }
                    });
                    dialog.show(getFragmentManager());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The currency unit comes from "key4LegalUnit" in the default preferences. If none is
        // saved, it is CNY when the app language is Chinese and USD otherwise, shown in uppercase.
        // Example: a saved "usd" shows as "USD".
        String legalUnitKey = LanguageUtil.isChinese() ? "CNY" : "USD";
        SharedPrefsHelper mSharedPrefsHelper = SharedPrefsHelper.getDefault(AppContext.getContext());
        SharedPreferences preferences = mSharedPrefsHelper.getPreferences();
        String legalUnit = preferences.getString("key4LegalUnit", legalUnitKey);
        legalUnitView.setText(getString(R.string.balance_legal_unit, legalUnit.toUpperCase()));
        updateBalanceToggleIcon();
        // The full-page progress covers the first load. Balances and message count are requested
        // at the same time and finish separately.
        showProgress();
        loadHomeAssets();
        loadMessageCount();
    }

    private void expandView() {
        if (animatedView == null) {
            return;
        }
        ViewWrapper viewWrapper = new ViewWrapper(animatedView);
        int trueWidth = viewWrapper.getTrueWidth();
        // ObjectAnimator finds the "trueWidth" property on ViewWrapper by name and animates it
        // from the current width to 150dp over 200 ms. A new wrapper starts from whatever width
        // the last animation left.
        ObjectAnimator offAnim = ObjectAnimator.ofInt(viewWrapper, "trueWidth", trueWidth, DensityUtils.dp2px(150));
        offAnim.setDuration(200);
        offAnim.start();
    }

    private void collapseView() {
        if (animatedView == null) {
            return;
        }
        ViewWrapper viewWrapper = new ViewWrapper(animatedView);
        int trueWidth = viewWrapper.getTrueWidth();
        // Same animation in reverse, shrinking to 115dp, so repeated keyboard toggles move between
        // the two widths.
        ObjectAnimator offAnim = ObjectAnimator.ofInt(viewWrapper, "trueWidth", trueWidth, DensityUtils.dp2px(115));
        offAnim.setDuration(200);
        offAnim.start();
    }

    @Override
    protected void onRetryLoadData() {
        // A retry shows the progress page again, because the previous failure left the error page
        // on screen.
        showProgress();
        loadHomeAssets();
        loadMessageCount();
    }

    @Override
    protected void onSwipeRefresh() {
        // No progress page here. requestHomeAssets stops the spinner through
        // onSwipeRefreshComplete whether it succeeds or fails.
        loadHomeAssets();
        loadMessageCount();
    }

    @Override
    public void onDestroy() {
        // Pending WalletConnect retries are removed before the fragment is torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchWallet(SwitchWalletEvent event) {
        // Only a multi-coin or single-coin wallet triggers the reset. Clearing the search text
        // runs the TextWatcher, which filters the already-emptied list before the new load refills
        // it.
        if (!WalletManager.hasWallet()) {
            return;
        }
        if (WalletManager.isMultiCoinWallet() || WalletManager.isSingleCoinWallet()) {
            mSwipeRefreshLayout.setRefreshing(true);
            coinBalanceItems.clear();
            searchEditText.setText("");
            updateWalletName();
            // 更新币种名称
            updateChainLabel();
            // 根据钱包类型，显示/隐藏扫码
            updateScanButtonVisibility();
            loadHomeAssets();
            loadMessageCount();
        }
    }

    // 账户余额更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBalance(BalanceUpdateEvent event) {
        // Only marks the screen as stale. Loading waits for onResume, so a background fragment
        // sends no requests.
        needRefresh = true;
    }

    // 更新货币展示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDisplayCoins(UpdateCoinDisplayEvent event) {
        // The display set may have changed on another screen, so the list reloads with the spinner
        // shown.
        mSwipeRefreshLayout.setRefreshing(true);
        loadHomeAssets();
    }

    // 更新计价单位
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLegalUnit(UpdateLegalUnitEvent event) {
        if (event != null) {
            // The new unit is shown in uppercase, and balances are reloaded so amounts match that
            // unit. A null event is ignored.
            legalUnitView.setText(getString(R.string.balance_legal_unit, event.getLegalUnit().toUpperCase()));
            loadHomeAssets();
        }
    }

    // 更新币种行情
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMarketInfo(UpdateMarketInfoEvent event) {
        // Rows are redrawn only when the adapter holds data, because there is nothing to update
        // otherwise.
        if (adapter == null || !adapter.hasData()) {
            return;
        }
        adapter.refresh();
    }

    // 更新未读消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUnreadMsg(UpdateUnreadMsgEvent event) {
        loadMessageCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateWalletName(WalletNameChangedEvent event) {
        updateWalletName();
    }

    private void showWalletGuide() {
        // Starts the guide chain. Each tip's onDismiss opens the next one.
        showGuideTipOnView();
    }

    // 显示钱包导航
    @SuppressLint("ResourceType")
    public void showGuideTipOnView() {
        TipBuilder builder = new TipBuilder();
        // First step: an auto-dismissing centered tip over guideView. Its dismissal opens the
        // wallet-name tip. The order after that is wallet name, manage assets, first coin row,
        // then the empty-state tip, which ends the chain.
        builder.setTargetView(guideView)
                .setFillColorId(R.drawable.bg_wallet_tip)
                .setAlpha(127)
                .setOverlayTarget(false)
                .setAutoDismiss(true);

        builder.setTipListener(new TipBuilder.TipListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showWalletNameTip();
            }
        });
        GuideTipCenter tipView = new GuideTipCenter();
        builder.addComponent(tipView);

        TipPopup popup = builder.create();
        popup.show(getActivity());
        tipView.setPopup(popup);
    }

    @SuppressLint("ResourceType")
    public void showWalletNameTip() {
        TipBuilder builder = new TipBuilder();
        // Highlights the wallet-name view with 7dp rounded corners and an animator. Dismissing it
        // moves to the manage-assets tip.
        builder.setTargetView(walletNameView)
                .setFillColorId(R.drawable.bg_wallet_tip)
                .setAlpha(127)
                .setOverlayTarget(false)
                .setHighlightCorner(DensityUtils.dp2px(7))
                .setPaddingLeft(DensityUtils.dp2px(-10))
                .setPaddingTop(DensityUtils.dp2px(-10))
                .setPaddingRight(DensityUtils.dp2px(-7))
                .setPaddingBottom(DensityUtils.dp2px(-7));

        builder.setTipListener(new TipBuilder.TipListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showManageAssetTip();
            }
        });
        GuideTipBalance tipView = new GuideTipBalance();
        builder.addComponent(tipView);
        TipAnimator animator = new TipAnimator();
        builder.addAnimator(animator);
        TipPopup popup = builder.create();
        popup.show(getActivity());
        tipView.setPopup(popup);
        animator.setPopup(popup);
    }

    @SuppressLint("ResourceType")
    public void showManageAssetTip() {
        TipBuilder builder = new TipBuilder();
        // Highlights the manage-assets button with 7dp corners and no highlight padding.
        // Dismissing it moves to the row tip.
        builder.setTargetView(manageAssetsButton)
                .setFillColorId(R.drawable.bg_wallet_tip)
                .setAlpha(127)
                .setOverlayTarget(false)
                .setHighlightCorner(DensityUtils.dp2px(7))
                .setHighlightPadding(0);

        builder.setTipListener(new TipBuilder.TipListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showItemMenuTip();
            }
        });
        // GuideTipToggle receives the result of WalletManager.isMultiCoinWallet.
        boolean isSingle = WalletManager.isMultiCoinWallet();
        GuideTipToggle tipView = new GuideTipToggle(isSingle);
        builder.addComponent(tipView);
        TipAnimator animator = new TipAnimator();
        builder.addAnimator(animator);
        TipPopup popup = builder.create();
        popup.show(getActivity());
        tipView.setPopup(popup);
        animator.setPopup(popup);
    }

    @SuppressLint("ResourceType")
    public void showItemMenuTip() {
        // With no rows, or no view for the first row, the guide jumps straight to the empty-state
        // tip, so the chain still reaches its last step.
        if (adapter == null || adapter.getItemCount() == 0) {
            showEmptyTip();
            return;
        }
        View view = adapter.getFirstItemView();
        if (view == null) {
            showEmptyTip();
            return;
        }

        TipBuilder builder = new TipBuilder();
        // Highlights the first row view with 7dp corners and 10 padding. Dismissing it moves to
        // the final tip.
        builder.setTargetView(view)
                .setFillColorId(R.drawable.bg_wallet_tip)
                .setAlpha(127)
                .setOverlayTarget(false)
                .setHighlightCorner(DensityUtils.dp2px(7))
                .setHighlightPadding(10);

        builder.setTipListener(new TipBuilder.TipListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showEmptyTip();
            }
        });
        GuideTipItem tipView = new GuideTipItem();
        builder.addComponent(tipView);
        TipAnimator animator = new TipAnimator();
        builder.addAnimator(animator);
        TipPopup popup = builder.create();
        popup.show(getActivity());
        tipView.setPopup(popup);
        animator.setPopup(popup);
    }

    @SuppressLint("ResourceType")
    public void showEmptyTip() {
        TipBuilder builder = new TipBuilder();
        // Last step: an auto-dismissing tip on guideView again. Its onDismiss is empty, which ends
        // the chain.
        builder.setTargetView(guideView)
                .setFillColorId(R.drawable.bg_wallet_tip)
                .setAlpha(127)
                .setOverlayTarget(false)
                .setAutoDismiss(true);

        builder.setTipListener(new TipBuilder.TipListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
            }
        });
        GuideTipEmpty tipView = new GuideTipEmpty();
        builder.addComponent(tipView);
        TipAnimator animator = new TipAnimator();
        builder.addAnimator(animator);
        TipPopup popup = builder.create();
        popup.show(getActivity());
        tipView.setPopup(popup);
        animator.setPopup(popup);
    }

    private void maybeShowGuide() {
        // The guide needs the fragment visible and resumed, a finished first load, and the "guide"
        // flag unset in the default preferences.
        if (!isVisible() || !isResumed()) {
            return;
        }
        if (!guideEnabled) {
            return;
        }
        SharedPrefsHelper mSharedPrefsHelper = SharedPrefsHelper.getDefault(AppContext.getContext());
        SharedPreferences preferences = mSharedPrefsHelper.getPreferences();
        if (!preferences.getBoolean("guide", false)) {
            // The flag is written before the tips show, so the guide runs only once even if it is
            // cut short. The start is posted to guideView's message queue instead of running
            // inline.
            mSharedPrefsHelper.getEditor().putBoolean("guide", true).apply();
            guideView.post(this::showWalletGuide);
        }
    }
}
