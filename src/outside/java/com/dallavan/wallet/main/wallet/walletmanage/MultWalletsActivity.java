package com.dallavan.wallet.main.wallet.walletmanage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.push.PushManager;
import com.dallavan.wallet.main.create.mnemonic.event.SwitchWalletEvent;
import com.dallavan.wallet.main.main.MainActivity;
import com.dallavan.wallet.main.wallet.event.WalletDeletedEvent;
import com.dallavan.wallet.main.wallet.event.WalletNameChangedEvent;
import com.dallavan.wallet.mode.response.wallet.manage.WalletBalance;
import com.dallavan.wallet.util.ActivityUtils;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.ClickUtils;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.SpUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.language.LanguageUtil;
import com.dallavan.wallet.util.log.LogUtil;
import com.dallavan.wallet.util.wallet.WalletUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wallet.core.jni.StoredKey;

/**
 * Lists all wallets with their balances and lets the user switch to one, manage it or add another.
 */
public final class MultWalletsActivity extends BaseActionbarActivity {

    public static final Launcher launcher = new Launcher();

    private MultWalletsAdapter walletsAdapter;

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mult_wallets;
    }

    // Looks up views by id once and keeps them for later calls
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        this.walletsAdapter = new MultWalletsAdapter(this);
        MultWalletsAdapter multWalletsAdapter = this.walletsAdapter;
        multWalletsAdapter.setOnItemClickListener(new MultWalletsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, StoredKey storedKey, View itemView) {
                // Drops fast repeat taps so one switch cannot run twice.
                if (ClickUtils.isFastDoubleClick(itemView)) {
                    return;
                }
                String identifier = storedKey.identifier();
                // Tapping the wallet that is already current returns to the main screen without
                // switching.
                if (!TextUtils.isEmpty(identifier) && identifier.equals(WalletUtil.getCurrentStoredKeyId())) {
                    MainActivity.start((Context) MultWalletsActivity.this, "wallet");
                    return;
                }
                ToastUtil.show(MultWalletsActivity.this.getString(R.string.in_switch_wallet));
                // The order is current id, then xwid, then push alias, then the switch event, so
                // listeners see the new wallet.
                WalletUtil.setCurrentStoredKeyId(identifier);
                String xwid = WalletUtil.getXwid(identifier);
                AppContext.setXwid(xwid);
                // An empty xwid skips the push alias update, but the switch still goes ahead.
                if (!TextUtils.isEmpty(xwid)) {
                    pushNotification(xwid);
                }
                EventBus.getDefault().d(new SwitchWalletEvent());
                MainActivity.start((Context) MultWalletsActivity.this, "wallet");
                JPushInterface.clearAllNotifications(AppContext.getContext());
            }

            @Override
            public void onManageClick(int position, StoredKey storedKey, View itemView) {
                if (ClickUtils.isFastDoubleClick(itemView)) {
                    return;
                }
                WalletManageActivity.Launcher manageLauncher = WalletManageActivity.launcher;
                Context context = (Context) MultWalletsActivity.this;
                String identifier = storedKey.identifier();
                manageLauncher.start(context, identifier);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_wallets);
        MultWalletsAdapter multWalletsAdapter2 = this.walletsAdapter;
        recyclerView.setAdapter(multWalletsAdapter2);
        // Progress stays visible until the balance request calls showContent or showError; with no
        // wallets or ids, no request is sent.
        showProgress();
        loadWalletBalances();
        StringBuilder sb = new StringBuilder();
        sb.append("isExist= ");
        sb.append(ActivityUtils.isActivityExists((Context) this, MainActivity.class));
        LogUtil.d("MultWalletsActivity", sb.toString());
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_wallets);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView2 = (RecyclerView) findViewCached(R.id.rv_wallets);
        recyclerView2.setNestedScrollingEnabled(false);
        TextView textView = (TextView) findViewCached(R.id.tx_add_wallet);
        StringBuilder sb = new StringBuilder();
        sb.append("+ ");
        sb.append(getString(R.string.add_wallet));
        textView.setText(sb.toString());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registers for the delete and rename events handled below.
        EventBus.getDefault().a(this);
        ((TextView) findViewCached(R.id.tx_add_wallet)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                AddWalletActivity.launcher.start((Context) MultWalletsActivity.this);
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.tab_wallet;
    }

    // Binds the push alias to the given xwid
    private void pushNotification(String str) {
        PushManager.AliasInfo aliasInfo = new PushManager.AliasInfo();
        aliasInfo.action = 2;
        PushManager.sequence++;
        aliasInfo.alias = str;
        aliasInfo.aliasAction = true;
        PushManager.getInstance().handleAction((Context) AppContext.getApplication(), PushManager.sequence, aliasInfo);
    }

    private void loadWalletBalances() {
        List<StoredKey> storedKeys = WalletUtil.getWalletList();
        if (CollectionUtil.isNotEmpty(storedKeys)) {
            // The currency comes from saved preference key4LegalUnit; when unset, it is CNY in
            // Chinese and USD otherwise.
            String defaultUnit = LanguageUtil.isChinese() ? "CNY" : "USD";
            String string = SpUtil.get(AppContext.getContext()).getSharedPreferences().getString("key4LegalUnit", defaultUnit);
            String[] walletIds = ApiUtil.getWalletIds(storedKeys);
            if (CollectionUtil.isNotEmpty(walletIds)) {
                Observable<HttpResult<List<WalletBalance>>> observable = ServiceLocator.createService(WalletApi.class).getWalletBalances(walletIds, string);
                LifecycleProvider provider = (LifecycleProvider) this;
                observable.compose((ObservableTransformer) ServiceLocator.forProvider(provider))
                        .subscribe((Observer) new ServiceLocator.HttpObserver(provider) {
                    // Code 0 means success; any other code shows the server message and the error
                    // state. A null result leaves the progress visible.
                    protected void onBalancesLoaded(HttpResult<List<WalletBalance>> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            List<WalletBalance> walletBalances = result.getData();
                            MultWalletsAdapter adapter = MultWalletsActivity.this.walletsAdapter;
                            adapter.setWalletBalances(walletBalances);
                            MultWalletsActivity.this.walletsAdapter.refreshBalances();
                            MultWalletsActivity.this.showContent();
                            return;
                        }
                        ToastUtil.show(result.getMessage());
                        MultWalletsActivity.this.showError();
                    }

                    @Override
                    protected void onError(ApiException exception) {
                        MultWalletsActivity.this.showError();
                        ToastUtil.show(exception != null ? exception.getMessage() : null);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onBalancesLoaded((HttpResult) o);
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDeleteWallet(WalletDeletedEvent deleteWalletEvent) {
        MultWalletsAdapter multWalletsAdapter = this.walletsAdapter;
        multWalletsAdapter.reloadWallets();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateWalletName(WalletNameChangedEvent walletNameChangedEvent) {
        MultWalletsAdapter multWalletsAdapter = this.walletsAdapter;
        multWalletsAdapter.reloadWallets();
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, MultWalletsActivity.class));
        }
    }
}
