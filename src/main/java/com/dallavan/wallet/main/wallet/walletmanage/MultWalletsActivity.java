/*
 * Lists stored keys with their balances and lets the user switch, manage or add wallets.
 * requestData builds the adapter with its two click paths, attaches it, and requests balances for
 * all keys in one call. initializeView and registerListener set up the list, the add link and the
 * EventBus subscription. Tapping a row makes that key current, rebinds the push alias, posts
 * SwitchWalletEvent and returns to MainActivity. The row's arrow opens management for that key
 * instead. DeleteWalletEvent and WalletNameChangedEvent make the adapter reload its keys on the
 * main thread.
 */
package com.dallavan.wallet.main.wallet.walletmanage;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.push.PushManager;
import com.walletconnect.DeleteWalletEvent;
import com.walletconnect.SwitchWalletEvent;
import com.walletconnect.WalletNameChangedEvent;
import com.dallavan.wallet.module.home.MainActivity;
import com.dallavan.wallet.module.wallet.walletmanage.WalletManageActivity;
import com.dallavan.wallet.model.response.wallet.manage.WalletBalance;
import com.dallavan.wallet.util.ActivityStackUtil;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.UnitUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wallet.core.jni.StoredKey;

public final class MultWalletsActivity extends BaseActionbarActivity {

    public static final Launcher launcher = new Launcher();

    /**
     * Created in requestData and used by the click paths, the balance callback and both event
     * handlers.
     */
    private MultWalletsAdapter walletsAdapter;

    private HashMap viewCache;

    @Override
    public int getContentLayoutId() {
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
    public void requestData() {
        super.requestData();
        this.walletsAdapter = new MultWalletsAdapter(this);
        this.walletsAdapter.setOnItemClickListener(new MultWalletsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, StoredKey storedKey, View itemView) {
                if (ClickUtil.isFastClick(itemView)) {
                    return;
                }
                // Tapping the key that is already current only returns to MainActivity with
                // "wallet". In that case no switch event, alias change or toast happens.
                String identifier = storedKey.identifier();
                if (!TextUtils.isEmpty(identifier) && identifier.equals(StoredKeyUtil.getCurrentStoredKeyId())) {
                    MainActivity.Companion.start(MultWalletsActivity.this, "wallet");
                    return;
                }
                // The switch runs in this order: toast, save the new current id, set the matching
                // wallet id in AppModule, and rebind push only when that id is non-empty. It then
                // notifies subscribers, goes back to MainActivity and clears notifications.
                ToastUtil.show(MultWalletsActivity.this.getString(R.string.in_switch_wallet));
                StoredKeyUtil.setCurrentStoredKeyId(identifier);
                String xwid = StoredKeyUtil.getWidByStoredKeyId(identifier);
                AppModule.setXWID(xwid);
                if (!TextUtils.isEmpty(xwid)) {
                    pushNotification(xwid);
                }
                EventBus.getDefault().post(new SwitchWalletEvent());
                MainActivity.Companion.start(MultWalletsActivity.this, "wallet");
                JPushInterface.clearAllNotifications(AppContext.getContext());
            }

            @Override
            public void onArrowClick(int position, StoredKey storedKey, View itemView) {
                if (ClickUtil.isFastClick(itemView)) {
                    return;
                }
                String identifier = storedKey.identifier();
                // The arrow opens the manage screen for the row's key without changing which key
                // is current.
                WalletManageActivity.Companion.start(MultWalletsActivity.this, identifier);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_wallets);
        recyclerView.setAdapter(this.walletsAdapter);
        // Progress stays visible until the balance request calls showContent or showError; with no
        // wallets or ids, no request is sent and the content is shown at once.
        showProgress();
        loadWalletBalances();
        // Only logs whether MainActivity is already in the activity stack. It does not change the
        // flow.
        StringBuilder sb = new StringBuilder();
        sb.append("isExist= ");
        sb.append(ActivityStackUtil.isActivityInStack(this, MainActivity.class));
        LogUtil.d("MultWalletsActivity", sb.toString());
    }

    @Override
    public void initializeView() {
        super.initializeView();
        // Vertical orientation, not reversed. The list is also kept out of nested scrolling below.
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
    public void registerListener() {
        super.registerListener();
        // Registration lets onDeleteWallet and onUpdateWalletName receive events while this screen
        // exists.
        EventBus.getDefault().register(this);
        ((TextView) findViewCached(R.id.tx_add_wallet)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ClickUtil.isFastClick(view)) {
                    return;
                }
                AddWalletActivity.launcher.start(MultWalletsActivity.this);
            }
        });
    }

    @Override
    public int getTitleId() {
        return R.string.tab_wallet;
    }

    // Binds the push alias to the given xwid
    private void pushNotification(String xwid) {
        PushManager.AliasInfo aliasInfo = new PushManager.AliasInfo();
        aliasInfo.action = 2;
        // Raises the same shared counter that DeleteWalletActivity uses, so each alias request
        // carries a new number.
        PushManager.sequence++;
        aliasInfo.alias = xwid;
        aliasInfo.aliasAction = true;
        PushManager.getInstance().handleAction(AppContext.getContext(), PushManager.sequence, aliasInfo);
    }

    private void loadWalletBalances() {
        List<StoredKey> storedKeys = StoredKeyUtil.loadSortStoredKeys();
        if (CheckDataUtil.hasData(storedKeys)) {
            String legalUnit = UnitUtil.legalUnit();
            // ApiUtil maps the sorted keys to the ids sent in a single request, together with the
            // legal currency unit from UnitUtil.
            String[] walletIds = ApiUtil.getWalletIds(storedKeys);
            if (CheckDataUtil.hasData(walletIds)) {
                Observable<HttpResult<List<WalletBalance>>> observable = ServiceLocator.createService(WalletApi.class).getWalletBalances(walletIds, legalUnit);
                LifecycleProvider provider = this;
                // The activity serves as the LifecycleProvider both for the transformer and for
                // the observer.
                observable.compose((ObservableTransformer) ServiceLocator.forProvider(provider))
                        .subscribe((Observer) new ServiceLocator.HttpObserver(provider) {
                    protected void onBalancesLoaded(HttpResult<List<WalletBalance>> result) {
                        // A null result returns without changing the screen.
                        if (result == null) {
                            return;
                        }
                        // Code 0 means success: the balances go to the adapter, which redraws, and
                        // progress gives way to content. Any other code shows the server message
                        // and the error state.
                        if (result.getCode() == 0) {
                            List<WalletBalance> walletBalances = result.getData();
                            MultWalletsActivity.this.walletsAdapter.setWalletBalances(walletBalances);
                            MultWalletsActivity.this.walletsAdapter.refresh();
                            MultWalletsActivity.this.showContent();
                            return;
                        }
                        ToastUtil.show(result.getMessage());
                        MultWalletsActivity.this.showError();
                    }

                    @Override
                    protected void onError(ApiException exception) {
                        MultWalletsActivity.this.showError();
                        // When no exception is given, null is passed to the toast.
                        ToastUtil.show(exception != null ? exception.getMessage() : null);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onBalancesLoaded((HttpResult) o);
                    }
                });
                // Returning here leaves showContent below for the paths that send no request.
                return;
            }
        }
        showContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDeleteWallet(DeleteWalletEvent deleteWalletEvent) {
        // Only the key list is reloaded. Balances are not requested again here.
        this.walletsAdapter.refreshStoredKeys();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateWalletName(WalletNameChangedEvent walletNameChangedEvent) {
        // A renamed wallet is handled the same way as a deleted one.
        this.walletsAdapter.refreshStoredKeys();
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, MultWalletsActivity.class));
        }
    }
}
