/*
 * Lists the stored wallets with their balances and switches the current wallet when one is picked.
 * requestData builds the adapter, wires its click handlers, shows progress and calls loadBalances,
 * which sends one request covering every wallet that has an identifier and a wid. A tap switches
 * and opens the main screen; a long press switches and finishes this screen. If a WalletConnect
 * session is connected, a dialog asks first, and confirming kills the session before the switch
 * runs. Wallet delete and rename events reload the adapter's wallet list.
 */
package com.dallavan.wallet.main.wallet.wallet;

import a8.TokenUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration;
import com.dallavan.wallet.main.main.MainActivityNew;
import com.dallavan.wallet.main.wallet.walletmanage.MultiWalletsActivity;
import com.dallavan.wallet.mode.body.WidBalanceBody;
import com.dallavan.wallet.mode.response.wallet.manage.WalletBalance;
import com.dallavan.wallet.util.wallet.coin.AccountDisplay;
import com.dallavan.wallet.walletconnect.WCClient;
import com.dallavan.wallet.widget.MessageDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import f4.LogUtils;

import o9.EmptyResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import s7.ActivityUtils;
import s7.AppContext;
import s7.ClickUtils;
import s7.DensityUtils;
import s7.ListUtils;
import s7.StringUtils;
import s7.ToastUtils;
import s7.UuidGenerator;

import t9.Callback;

import u3.ApiService;
import u3.DeviceUtils;

import wallet.core.jni.StoredKey;

import x7.Logger;

import y4.SwitchWalletEvent;
import y5.DeleteWalletEvent;
import y5.WalletNameChangedEvent;

import a5.ReportInfoEvent;

import z7.WalletManager;

public final class ChooseWalletsActivity extends BaseActionbarActivity {
    public static final Companion Companion = new Companion();
    /**
     * Created in requestData. loadBalances' callback and both event handlers dereference it, so
     * they rely on requestData having run first.
     */
    private ChooseWalletsAdapter adapter;

    /**
     * With no stored keys, it shows content and sends no request. Keys with an empty identifier or
     * no wid are left out of the request entirely.
     */
    private final void loadBalances() {
        List<StoredKey> storedKeys = WalletManager.getStoredKeys();
        if (!ListUtils.isNotEmpty(storedKeys)) {
            showContent();
            return;
        }
        List<WidBalanceBody> widBalances = new ArrayList<>();
        Iterator<StoredKey> it = storedKeys.iterator();
        while (it.hasNext()) {
            StoredKey storedKey = it.next();
            String walletId = storedKey.identifier();
            if (StringUtils.isEmpty(walletId)) {
                continue;
            }
            String wid = WalletManager.getWid(walletId);
            if (StringUtils.isEmpty(wid)) {
                continue;
            }
            AccountDisplay accountDisplay = TokenUtils.getAccountDisplay(walletId);
            // A wallet without display tokens is still queried, with an empty coin array, so it
            // keeps its place in the request.
            if (accountDisplay == null || accountDisplay.getDisplayTokens() == null) {
                WidBalanceBody widBalanceBody = new WidBalanceBody(new String[0], wid);
                widBalances.add(widBalanceBody);
            } else {
                String[] balanceCoins = DeviceUtils.toBalanceCoins(accountDisplay.getDisplayTokens());
                widBalances.add(new WidBalanceBody(balanceCoins, wid));
            }
        }
        // Each call sends the whole list together with a freshly generated UUID.
        ServiceLocator.createService(ApiService.class).getWalletBalances(widBalances, UuidGenerator.generate()).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<List<WalletBalance>>>(this) {
            @Override // com.dallavan.wallet.base.http.ServiceLocator.HttpObserver
            protected void onError(ApiException responseThrowable) {
                ChooseWalletsActivity.this.showNetError();
                LogUtils.error(this, responseThrowable == null ? null : responseThrowable.getMessage());
            }

            @Override // com.dallavan.wallet.base.http.ServiceLocator.HttpObserver
            protected void onSuccess(HttpResult<List<WalletBalance>> result) {
                // Only code 0 updates the adapter. Any other code shows the server message and the
                // network-error view.
                if (result.getCode() == 0) {
                    List<WalletBalance> walletBalances = result.getData();
                    ChooseWalletsActivity.this.adapter.setWalletBalances(walletBalances);
                    ChooseWalletsActivity.this.adapter.refresh();
                    ChooseWalletsActivity.this.showContent();
                } else {
                    ToastUtils.show(result.getMessage());
                    ChooseWalletsActivity.this.showNetError();
                }
            }
        });
    }

    /**
     * If either id is empty, it only logs and stays on this screen. If the chosen wallet is
     * already current, it just opens the main screen. Otherwise it cancels this app's
     * notifications, stores the new current id and its wid, raises the two events, shows a toast
     * and then opens main.
     */
    private final void switchWalletAndOpenMain(StoredKey storedKey) {
        String walletId = storedKey.identifier();
        String curId = WalletManager.getCurrentWalletId();

        if (!(TextUtils.isEmpty(walletId) || TextUtils.isEmpty(curId))) {
            if (!TextUtils.equals(walletId, curId)) {
                NotificationManagerCompat.from(this).cancelAll();
                WalletManager.setCurrentWalletId(walletId);
                String wid = WalletManager.getWid(walletId);
                // A missing wid is logged, but the switch still goes ahead, so the old wid does
                // not stay in AppContext for the new current wallet.
                if (TextUtils.isEmpty(wid)) {
                    LogUtils.error(this, "Error, Please delete and reimport this wallet.");
                }
                AppContext.setWid(wid);
                EventBus.getDefault().p(new ReportInfoEvent());
                EventBus.getDefault().m(new SwitchWalletEvent());
                ToastUtils.show(getString(2131755483));
            }
            MainActivityNew.Companion.start(this, "wallet");
            return;
        }
        LogUtils.error(this, "Error, Please delete and reimport this wallet.");
    }

    /**
     * Checks the same way as switchWalletAndOpenMain but finishes this screen instead of opening
     * main. Picking the current wallet just finishes.
     */
    private final void switchWalletAndFinish(StoredKey storedKey) {
        String walletId = storedKey.identifier();
        String curId = WalletManager.getCurrentWalletId();
        if (TextUtils.isEmpty(walletId) || TextUtils.isEmpty(curId)) {
            LogUtils.error(this, "Error, Please delete and reimport this wallet.");
            return;
        }
        if (TextUtils.equals(walletId, curId)) {
            finish();
            return;
        }
        NotificationManagerCompat.from(this).cancelAll();
        WalletManager.setCurrentWalletId(walletId);
        String wid = WalletManager.getWid(walletId);
        // As in switchWalletAndOpenMain, a missing wid is logged and the switch still goes ahead.
        if (TextUtils.isEmpty(wid)) {
            LogUtils.error(this, "Error, Please delete and reimport this wallet.");
        }
        AppContext.setWid(wid);
        EventBus.getDefault().p(new ReportInfoEvent());
        EventBus.getDefault().m(new SwitchWalletEvent());
        ToastUtils.show(getString(2131755483));
        finish();
    }

    private final void showDisconnectDialog(String message, Callback<EmptyResult> block) {
        // The block runs only when the dialog is confirmed; otherwise no session is dropped and no
        // switch happens.
        new MessageDialog(getString(2131755172), message).setOnConfirmListener(view -> onDisconnectConfirmed(block, view)).show(getSupportFragmentManager());
    }

    // Drops the WalletConnect session before running the pending wallet switch.
    private static final void onDisconnectConfirmed(Callback<EmptyResult> block, View view) {
        WCClient.INSTANCE.killSession();
        block.invoke();
    }

    @Override // com.dallavan.wallet.base.component.BaseActionbarActivity
    protected int getContentLayoutId() {
        return 2131492908;
    }

    @Override // com.dallavan.wallet.base.component.BaseActionbarActivity
    protected int getRightTitleId() {
        return 2131755532;
    }

    @Override // com.dallavan.wallet.base.component.BaseActionbarActivity
    protected int getTitleId() {
        return 2131755249;
    }

    @Override // com.dallavan.wallet.base.component.BaseActionbarActivity
    protected void initializeView() {
        super.initializeView();
        // A vertical layout that is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        int rvWalletsId = R.id.rv_wallets;
        ((RecyclerView) findViewById(rvWalletsId)).setLayoutManager(layoutManager);
        int dividerColor = getColor(2131099856);
        // The divider's 14 dp is converted to pixels for this device.
        LinearItemDecoration linearItemDecoration = new LinearItemDecoration(dividerColor, DensityUtils.dpToPx(14.0f));
        ((RecyclerView) findViewById(rvWalletsId)).addItemDecoration(linearItemDecoration);
    }

    @Override // com.dallavan.wallet.base.component.BaseActionbarActivity
    protected boolean isClickTitleBack() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDeleteWallet(DeleteWalletEvent deleteWalletEvent) {
        // Only the wallet list is reloaded; loadBalances is not called again here.
        this.adapter.reloadWallets();
    }

    @Override // com.dallavan.wallet.base.component.BaseActionbarActivity
    protected void onRightTitleClick(View view) {
        // Ignores rapid repeated clicks so the wallet-management screen does not open twice.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        MultiWalletsActivity.Companion.start(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateWalletName(WalletNameChangedEvent walletNameChangedEvent) {
        this.adapter.reloadWallets();
    }

    @Override // com.dallavan.wallet.base.component.BaseActionbarActivity
    protected void registerListener() {
        super.registerListener();
        EventBus.getDefault().r(this);
    }

    @Override // com.dallavan.wallet.base.component.BaseActionbarActivity
    protected void requestData() {
        super.requestData();
        // The adapter must exist before it is attached below and before loadBalances, whose
        // success callback writes balances into it.
        ChooseWalletsAdapter chooseWalletsAdapter = new ChooseWalletsAdapter(this);
        this.adapter = chooseWalletsAdapter;
        chooseWalletsAdapter.setOnItemClickListener(new ChooseWalletsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, final StoredKey storedKey, View itemView) {
                // The fast-click guard keeps a double tap from running the switch twice.
                if (ClickUtils.isFastClick(itemView)) {
                    return;
                }
                // With a live WalletConnect session, the switch is deferred until the user
                // confirms the disconnect.
                if (WCClient.INSTANCE.isConnected()) {
                    ChooseWalletsActivity activity = ChooseWalletsActivity.this;
                    String string = activity.getString(R.string.wc_tip3);
                    activity.showDisconnectDialog(string, new Callback<EmptyResult>() {
                        @Override
                        public EmptyResult invoke() {
                            ChooseWalletsActivity.this.switchWalletAndOpenMain(storedKey);
                            return EmptyResult.INSTANCE;
                        }
                    });
                    return;
                }
                ChooseWalletsActivity.this.switchWalletAndOpenMain(storedKey);
            }

            @Override
            public void onItemLongClick(int position, final StoredKey storedKey, View itemView) {
                if (ClickUtils.isFastClick(itemView)) {
                    return;
                }
                if (WCClient.INSTANCE.isConnected()) {
                    ChooseWalletsActivity activity = ChooseWalletsActivity.this;
                    String string = activity.getString(R.string.wc_tip3);
                    activity.showDisconnectDialog(string, new Callback<EmptyResult>() {
                        @Override
                        public EmptyResult invoke() {
                            ChooseWalletsActivity.this.switchWalletAndFinish(storedKey);
                            return EmptyResult.INSTANCE;
                        }
                    });
                    return;
                }
                ChooseWalletsActivity.this.switchWalletAndFinish(storedKey);
            }
        });
        ((RecyclerView) findViewById(R.id.rv_wallets)).setAdapter(this.adapter);
        // Progress is shown before loading. loadBalances ends it with showContent, or with
        // showNetError on failure.
        showProgress();
        loadBalances();
        // This result is only logged and does not change the flow.
        boolean isExist = ActivityUtils.isActivityExist(this, MainActivityNew.class);
        Logger.info("ChooseWalletsActivity", "isExist= " + isExist);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            Intent intent = new Intent(context, ChooseWalletsActivity.class);
            context.startActivity(intent);
        }
    }
}
