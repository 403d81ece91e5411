/*
 * Builds the find page, a column of menu items for staking, TRX resources, BTCAccHomeActivity and
 * per-coin DApp entries. Which items are visible depends on the current wallet.
 * refreshMenuVisibility picks them once after the views are bound and again on every
 * SwitchWalletEvent, and onClick routes each item to its screen. A DApp item opens the DApp
 * browser directly when the wallet already has an account for that coin. Otherwise a password
 * dialog leads to adding the account, then a network request, and only then the browser. The
 * fragment registers with the EventBus in registerListener and unregisters in onDestroyView.
 */
package com.dallavan.wallet.main.find;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BasePageFragment;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.SettingItemView;
import com.dallavan.wallet.main.find.btcacc.BTCAccHomeActivity;
import com.dallavan.wallet.main.find.staking.StakingActivity;
import com.dallavan.wallet.main.find.staking.delegate.trx.TRXSuperNodeListActivity;
import com.dallavan.wallet.main.wallet.assetdetail.trx.ResourceManageActivity;
import com.dallavan.wallet.mode.response.wallet.WidData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.walletconnect.browser.DAppActivity;
import com.dallavan.wallet.widget.InputPwdDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.AppUtils;
import utils.ClickUtils;
import utils.ToastUtils;
import utils.DensityUtils;

import api.DeviceUtils;
import api.CurrencyApi;

import walletevent.SwitchWalletEvent;

import walletutils.WalletManager;

/**
 * Acts as the single click listener for all eight menu items and dispatches on the view id in
 * onClick.
 */
public class FindFragment extends BasePageFragment implements View.OnClickListener {
    /**
     * Bound in initializeView. Each item is shown or hidden only by refreshMenuVisibility; with no
     * wallet, it keeps the visibility set by the layout.
     */
    private SettingItemView stakingItem;
    private SettingItemView ethItem;
    private SettingItemView btcAccItem;
    private SettingItemView trxItem;
    private SettingItemView bnbItem;
    private SettingItemView htItem;
    private SettingItemView cetItem;
    private SettingItemView resourceItem;

    /**
     * Adds an account for the coin, then opens its DApp.
     */
    private void addAccount(String pwd, String coinType) {
        // An empty returned address means the account was not added. The progress dialog is shown
        // only on success, and loadWidAndOpenDApp dismisses it in both of its outcomes.
        String bnbAddress = WalletManager.addAccount(pwd, coinType);
        if (!TextUtils.isEmpty(bnbAddress)) {
            showProgressDialog(false);
            loadWidAndOpenDApp(coinType);
        } else {
            ToastUtils.show("Add account failed");
        }
    }

    /**
     * Opens the DApp of the coin; asks for the password first when the wallet has no account for it.
     */
    private void openDApp(String coinType) {
        // Without a wallet there is no account to check or add, so an error toast ends the flow.
        if (!WalletManager.hasWallet()) {
            ToastUtils.showError(getString(2131755692));
            return;
        }
        if (WalletManager.getAccount(coinType) != null) {
            DAppActivity.Companion.forward2DApp(getActivity(), coinType);
            return;
        }
        InputPwdDialog inputPwdDialog = new InputPwdDialog();
        inputPwdDialog.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
            @Override
            public void onVerify(boolean result, String secret) {
                if (result) {
                    // The verified secret is the password given to addAccount. A failed
                    // verification leaves everything unchanged and opens nothing.
                    addAccount(secret, coinType);
                }
            }
        });
        inputPwdDialog.show(getFragmentManager());
    }

    /**
     * Makes one network call before opening the DApp. Response code 0 forwards to the browser for
     * coinType, and any other code or an ApiException shows the message as a toast. Both paths
     * dismiss the progress dialog that addAccount showed, and the response data itself is never
     * read.
     */
    private void loadWidAndOpenDApp(String coinType) {
        ServiceLocator.createService(CurrencyApi.class)
                .getPrice(DeviceUtils.getDeviceId(), DeviceUtils.getChannel())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<WidData.Wid>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<WidData.Wid> response) {
                        FindFragment.this.dismissProgressDialog();
                        if (response.getCode() == 0) {
                            DAppActivity.Companion.forward2DApp(FindFragment.this.getActivity(), coinType);
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException throwable) {
                        FindFragment.this.dismissProgressDialog();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }

    private void refreshMenuVisibility() {
        // With no wallet nothing changes, so the items keep whatever visibility the layout or an
        // earlier call gave them.
        if (WalletManager.hasWallet()) {
            // A multi-chain wallet shows staking with its own title and icon and the BTC item,
            // plus all five DApp items outside test mode. The resource item stays hidden here.
            if (WalletManager.isMultiChain()) {
                stakingItem.setVisibility(View.VISIBLE);
                stakingItem.setTitle(getString(2131755992));
                stakingItem.setIcon(2131230929);

                resourceItem.setVisibility(View.GONE);
                btcAccItem.setVisibility(View.VISIBLE);
                if (!AppUtils.isTestMode()) {
                    ethItem.setVisibility(View.VISIBLE);
                    trxItem.setVisibility(View.VISIBLE);
                    bnbItem.setVisibility(View.VISIBLE);
                    htItem.setVisibility(View.VISIBLE);
                    cetItem.setVisibility(View.VISIBLE);
                } else {
                    ethItem.setVisibility(View.GONE);
                    trxItem.setVisibility(View.GONE);
                    bnbItem.setVisibility(View.GONE);
                    htItem.setVisibility(View.GONE);
                    cetItem.setVisibility(View.GONE);
                }
            } else {
                String coinType = WalletManager.getCurrentCoin();
                // An empty current coin returns early and likewise leaves the previous visibility
                // in place.
                if (TextUtils.isEmpty(coinType)) {
                    return;
                }
                switch (coinType) {
                    // TRX is the only single-chain case that shows the staking and resource items.
                    // Its staking title and icon differ from the multi-chain ones, and its DApp
                    // item is hidden in test mode.
                    case "TRX":
                        stakingItem.setVisibility(View.VISIBLE);
                        stakingItem.setTitle(getString(2131755797));
                        stakingItem.setIcon(2131231000);
                        resourceItem.setVisibility(View.VISIBLE);
                        btcAccItem.setVisibility(View.GONE);

                        ethItem.setVisibility(View.GONE);
                        if (!AppUtils.isTestMode()) {
                            trxItem.setVisibility(View.VISIBLE);
                            bnbItem.setVisibility(View.GONE);
                            htItem.setVisibility(View.GONE);
                            cetItem.setVisibility(View.GONE);
                        } else {
                            trxItem.setVisibility(View.GONE);
                            bnbItem.setVisibility(View.GONE);
                            htItem.setVisibility(View.GONE);
                            cetItem.setVisibility(View.GONE);
                        }
                        break;
                    // ETH, CET, HT and BNB each show only their own DApp item. Unlike the TRX
                    // item, that item stays visible even in test mode, so an ETH wallet in test
                    // mode still sees the ETH entry.
                    case "ETH":
                        stakingItem.setVisibility(View.GONE);
                        resourceItem.setVisibility(View.GONE);
                        btcAccItem.setVisibility(View.GONE);

                        ethItem.setVisibility(View.VISIBLE);
                        trxItem.setVisibility(View.GONE);
                        bnbItem.setVisibility(View.GONE);
                        htItem.setVisibility(View.GONE);
                        cetItem.setVisibility(View.GONE);
                        break;
                    case "CET":
                        stakingItem.setVisibility(View.GONE);
                        resourceItem.setVisibility(View.GONE);
                        btcAccItem.setVisibility(View.GONE);

                        ethItem.setVisibility(View.GONE);
                        trxItem.setVisibility(View.GONE);
                        bnbItem.setVisibility(View.GONE);
                        htItem.setVisibility(View.GONE);
                        cetItem.setVisibility(View.VISIBLE);
                        break;
                    case "HT":
                        stakingItem.setVisibility(View.GONE);
                        resourceItem.setVisibility(View.GONE);
                        btcAccItem.setVisibility(View.GONE);

                        ethItem.setVisibility(View.GONE);
                        trxItem.setVisibility(View.GONE);
                        bnbItem.setVisibility(View.GONE);
                        htItem.setVisibility(View.VISIBLE);
                        cetItem.setVisibility(View.GONE);
                        break;
                    case "BNB":
                        stakingItem.setVisibility(View.GONE);
                        resourceItem.setVisibility(View.GONE);
                        btcAccItem.setVisibility(View.GONE);

                        ethItem.setVisibility(View.GONE);
                        trxItem.setVisibility(View.GONE);
                        bnbItem.setVisibility(View.VISIBLE);
                        htItem.setVisibility(View.GONE);
                        cetItem.setVisibility(View.GONE);
                        break;
                    // Any other coin hides all the items, as none of them fit it.
                    default:
                        stakingItem.setVisibility(View.GONE);
                        resourceItem.setVisibility(View.GONE);
                        btcAccItem.setVisibility(View.GONE);

                        ethItem.setVisibility(View.GONE);
                        trxItem.setVisibility(View.GONE);
                        bnbItem.setVisibility(View.GONE);
                        htItem.setVisibility(View.GONE);
                        cetItem.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493049;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // refreshMenuVisibility and registerListener dereference these fields, so all the items
        // must be bound here before either of them runs.
        stakingItem = mRootView.findViewById(R.id.staking_item);
        ethItem = mRootView.findViewById(R.id.eth_item);
        btcAccItem = mRootView.findViewById(R.id.btc_acc_item);
        trxItem = mRootView.findViewById(R.id.trx_item);
        bnbItem = mRootView.findViewById(R.id.bnb_item);
        htItem = mRootView.findViewById(R.id.ht_item);
        cetItem = mRootView.findViewById(R.id.cet_item);
        TextView titleView = mRootView.findViewById(R.id.title);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // Moves the title below the status bar by its height. The cast requires the title's parent
        // to be a LinearLayout.
        layoutParams.topMargin = DensityUtils.getStatusBarHeight();
        titleView.setLayoutParams(layoutParams);
        resourceItem = mRootView.findViewById(R.id.resource_item);
        // Sets the first item visibility once every field is bound.
        refreshMenuVisibility();
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps. A fragment with no context cannot start activities, so both
        // cases return early.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.staking_item:
                if (WalletManager.hasWallet()) {
                    // A multi-chain wallet goes to the general staking screen. A single-chain
                    // wallet only reaches a screen when its coin is TRX; other coins, or no
                    // wallet, do nothing.
                    if (WalletManager.isMultiChain()) {
                        StakingActivity.companion.start(getContext());
                        return;
                    }

                    String coinType = WalletManager.getCurrentCoin();

                    if (TextUtils.isEmpty(coinType)) {
                        return;
                    }
                    switch (coinType) {
                        case "TRX":
                            // The coin extra carries TRX to the super node list.
                            Intent intent = new Intent(getContext(), TRXSuperNodeListActivity.class);
                            intent.putExtra("coin", coinType);
                            getContext().startActivity(intent);
                            break;
                        default:
                    }
                }
                break;
            case R.id.eth_item:
                openDApp("ETH");
                break;
            case R.id.btc_acc_item:
                // Uses the same no-wallet check and error toast as openDApp before opening the BTC
                // screen.
                if (!WalletManager.hasWallet()) {
                    ToastUtils.showError(getString(2131755692));
                    return;
                }
                BTCAccHomeActivity.start(getActivity());
                break;
            case R.id.trx_item:
                openDApp("TRX");
                break;
            case R.id.bnb_item:
                openDApp("BNB");
                break;
            case R.id.ht_item:
                openDApp("HT");
                break;
            case R.id.cet_item:
                openDApp("CET");
                break;
            case R.id.resource_item:
                // Builds a minimal TokenItem with only the type and symbol set to TRX, and passes
                // it to the resource screen.
                TokenItem tokenItem = new TokenItem();
                tokenItem.setType("TRX");
                tokenItem.setSymbol("TRX");
                ResourceManageActivity.COMPANION.start(getContext(), tokenItem);
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchWallet(SwitchWalletEvent switchWalletEvent) {
        // Switching wallets can change the multi-chain status or the current coin, so the menu
        // visibility is worked out again.
        refreshMenuVisibility();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Registered here and unregistered in onDestroyView, so SwitchWalletEvent is only handled
        // while the view exists.
        EventBus.getDefault().register(this);
        // These calls need the items bound by initializeView; an unbound item would throw here.
        stakingItem.setOnClickListener(this);
        ethItem.setOnClickListener(this);
        btcAccItem.setOnClickListener(this);
        trxItem.setOnClickListener(this);
        bnbItem.setOnClickListener(this);
        htItem.setOnClickListener(this);
        cetItem.setOnClickListener(this);
        resourceItem.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so a later SwitchWalletEvent cannot reach
        // refreshMenuVisibility and touch items from a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
