/*
 * Lists staking coins fetched from StakingApi in a vertical list and routes a tapped coin to its
 * staking screen. requestData builds the shared coin list and the adapter, wires item clicks and
 * calls loadCoins; swipe refresh and retry reload through loadCoins as well. A tap with no wallet
 * shows a warning, a tap with a cached password opens StakingCoinActivity directly, and otherwise
 * an InputPwdDialog is shown. A verified password then runs through onVerified, handleVerify and
 * checkAndForward to requestForward. requestForward posts the device id and name to
 * CurrencyApi.forward and opens the coin screen only on code 0 with the "forward2StakingCoin" tag.
 */
package com.dallavan.wallet.main.find.staking;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration;
import com.dallavan.wallet.mode.response.staking.StakingCoin;
import com.dallavan.wallet.widget.InputPwdDialog;

import java.util.ArrayList;
import java.util.List;

import utils.ClickUtils;
import utils.DensityUtils;
import utils.ListUtils;
import utils.ToastUtils;

import api.CurrencyApi;
import api.DeviceUtils;
import api.StakingApi;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import wallet.WalletManager;

public final class StakingActivity extends BaseActionbarActivity
{
    public static final Companion companion;
    /**
     * Owned by this activity and handed by reference to the adapter. loadCoins refills this same
     * list in place, so replacing the field would leave the adapter showing the old list.
     */
    private ArrayList<StakingCoin> coins;
    private StakingCoinsAdapter adapter;

    static {
        companion = new Companion(null);
    }

    /**
     * Both callbacks dismiss the progress dialog first, so it closes whatever the outcome. A null
     * result returns silently. Code 0 launches StakingCoinActivity only when callbackTag is
     * "forward2StakingCoin" and does nothing for any other tag. A non-zero code shows the server
     * message.
     */
    private final void requestForward(String coinId, String callbackTag) {
        ServiceLocator.createService(CurrencyApi.class).forward(DeviceUtils.getDeviceId(), DeviceUtils.getDeviceName()).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
            @Override
            protected void onError(ApiException errorThrowable) {
                StakingActivity.this.dismissProgressDialog();
                ToastUtils.showToast(errorThrowable.getMessage());
            }

            @Override
            protected void onSuccess(HttpResult<?> httpResult) {
                StakingActivity.this.dismissProgressDialog();
                if (httpResult == null) {
                    return;
                }
                if (httpResult.getCode() == 0) {
                    if (Intrinsics.areEqual("forward2StakingCoin", callbackTag)) {
                        StakingCoinActivity.companion.launch(StakingActivity.this, coinId);
                        return;
                    }
                    return;
                }
                ToastUtils.showToast(httpResult.getMessage());
            }
        });
    }

    /**
     * Continues only when WalletManager reports a non-empty address for the coinId and coinName
     * pair; otherwise nothing happens and no message is shown. The value passed on to
     * requestForward, and so the screen that opens, is coinName.
     */
    private final void checkAndForward(String coinId, String coinName, String callbackTag) {
        String coinAddress = WalletManager.getCoinAddress(coinId, coinName);

        if (!TextUtils.isEmpty(coinAddress)) {
            requestForward(coinName, callbackTag);
        }
    }

    private static final void onExplainClick(StakingActivity activity, View v) {
        if (ClickUtils.isFastClick(v)) return;

        new StakingExplainDialog().show(activity.getSupportFragmentManager());
    }

    /**
     * Called from PasswordVerifyCallback, which fills coinId with the dialog's entered string and
     * coinName with the coin. All arguments are passed unchanged to handleVerify.
     */
    public static final void onVerified(StakingActivity activity, boolean isVerified, final String coinId, String coinName, String callbackTag) {
        activity.handleVerify(isVerified, coinId, coinName, callbackTag);
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492954;
    }

    @Override
    protected int getTitleId() {
        return 2131755992;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        LinearLayoutManager stakingCoinsLayoutManager = new LinearLayoutManager(this);
        // Orientation 1 is LinearLayoutManager.VERTICAL. The decoration below draws a 1 dp divider
        // in #ecedf4 between rows.
        stakingCoinsLayoutManager.setOrientation(1);
        ((RecyclerView)this.findViewById(R.id.rvStakingCoins)).setLayoutManager(stakingCoinsLayoutManager);
        LinearItemDecoration decoration = new LinearItemDecoration("#ecedf4", DensityUtils.dp2px(1.0F), false, true);
        ((RecyclerView)this.findViewById(R.id.rvStakingCoins)).addItemDecoration(decoration);
    }

    @Override
    protected void onRetryLoadData() {
        showProgress();
        loadCoins();
    }

    /**
     * Unlike retry and the first load, a swipe refresh does not call showProgress. Both loadCoins
     * callbacks end the swipe indicator through onSwipeRefreshComplete.
     */
    @Override
    protected void onSwipeRefresh() {
        loadCoins();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        ((TextWithDrawableView)this.findViewById(R.id.tx_staking_explain)).setOnClickListener(view -> onExplainClick(this, view));
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The list and the adapter are created together here, so the adapter always reads the same
        // list instance that loadCoins later clears and refills.
        coins = new ArrayList<>();
        adapter = new StakingCoinsAdapter(this, coins);
        ((RecyclerView)this.findViewById(R.id.rvStakingCoins)).setAdapter(adapter);
        if (adapter != null) {
            adapter.setOnItemClickListener(new StakingCoinsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, StakingCoin coin) {
                    if (ClickUtils.isFastClick(view)) return;

                    // A null coin gives a null name, which is still passed on to the password
                    // lookup, the dialog callback or the launch.
                    String coinName = coin == null ? null : coin.getCoin();

                    // Three outcomes: no wallet shows a warning toast; no cached password for the
                    // coin opens the password dialog and continues in onVerified; a cached
                    // password opens the coin screen at once.
                    if (!WalletManager.hasWallet()) {
                        ToastUtils.showWarningToast(StakingActivity.this.getString(2131755692));
                    } else if (WalletManager.getCachedPassword(coin == null ? null : coin.getCoin()) == null) {
                        // the wallet password has to be entered before continuing
                        InputPwdDialog pwdDialog = new InputPwdDialog();
                        pwdDialog.setVerifyListener(new PasswordVerifyCallback(StakingActivity.this, coin == null ? null : coin.getCoin()));
                        pwdDialog.show(StakingActivity.this.getSupportFragmentManager());
                    } else {
                        StakingCoinActivity.companion.launch(StakingActivity.this, coinName);
                    }
                }
            });
        }
        showProgress();
        loadCoins();
    }

    private final void loadCoins() {
        ServiceLocator.createService(StakingApi.class).getStakingCoins().compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<List<StakingCoin>>>(this) {
            @Override
            protected void onError(ApiException responseThrowable) {
                // A failed load switches to the network error view, which offers onRetryLoadData,
                // and stops the swipe indicator. A null error produces a toast with null text.
                StakingActivity.this.showNetError();
                StakingActivity.this.onSwipeRefreshComplete();
                ToastUtils.showToast(responseThrowable == null ? null : responseThrowable.getMessage());
            }

            @Override
            protected void onSuccess(HttpResult<List<StakingCoin>> listHttpResult) {

                // The content view is shown and the swipe indicator stopped before the result code
                // is checked, so a non-zero code only adds a toast over the current list.
                StakingActivity.this.showContent();
                StakingActivity.this.onSwipeRefreshComplete();

                if (listHttpResult != null && listHttpResult.getCode() == 0) {

                    List<StakingCoin> coins = listHttpResult.getData();

                    // An empty or missing list switches to the empty view without clearing the
                    // previous items. A non-empty list replaces them in place and refresh redraws
                    // every row.
                    if (ListUtils.isNotEmpty(coins)) {
                        ArrayList<StakingCoin> destCoins = StakingActivity.this.coins;
                        if (destCoins != null) destCoins.clear();

                        destCoins = StakingActivity.this.coins;
                        if (destCoins != null) destCoins.addAll(coins);

                        StakingCoinsAdapter adapter = StakingActivity.this.adapter;
                        if (adapter != null) adapter.refresh();
                    } else {
                        StakingActivity.this.showEmpty();
                    }
                } else {
                    ToastUtils.showToast(listHttpResult == null ? null : listHttpResult.getMessage());
                }
            }
        });
    }

    /**
     * A failed verification is dropped without feedback; only a verified result goes on to
     * checkAndForward.
     */
    private final void handleVerify(boolean isVerified, String coin, String coinName, String stakingCoin) {
        if (isVerified) {
            checkAndForward(coin, coinName, stakingCoin);
        }
    }

    public static final class Companion
    {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void launch(Context context) {
            Intent intent = new Intent(context, StakingActivity.class);
            context.startActivity(intent);
        }
    }
}
