/*
 * Hosts a wallet tab that shows WalletFragment when WalletManager reports a wallet and
 * NoWalletsFragment otherwise, both in the fl_container view. requestDatas picks the initial
 * child, and a WalletCountEvent delivered on the main thread through EventBus swaps children when
 * the wallet count changes. Children are hidden and shown rather than removed, so each one is
 * created at most once. The fragmentManager and transaction fields are shared scratch state that
 * each helper refreshes before use.
 */
package com.dallavan.wallet.main.wallet;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BasePageFragment;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.main.wallet.wallet.NoWalletsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.WalletCountEvent;

import wallet.WalletManager;

public class WalletTabFragment extends BaseTabFragment {
    private WalletFragment walletFragment;
    private NoWalletsFragment noWalletsFragment;
    private FragmentManager fragmentManager;
    /**
     * Reassigned by every helper; each change starts its own transaction and commits it straight
     * away.
     */
    private FragmentTransaction transaction;

    public WalletTabFragment() {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tab_wallet;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletCountUpdate(WalletCountEvent event) {
        // A swap happens only when the wrong child is currently visible; if neither isVisible, for
        // example before any child was added, the event changes nothing.
        if (WalletManager.hasWallet()) {
            if (noWalletsFragment != null && noWalletsFragment.isVisible()) {
                hideFragment(noWalletsFragment);

                if (walletFragment == null) {
                    walletFragment = new WalletFragment();
                    // Relies on fragmentManager, which hideFragment has just set to the child
                    // fragment manager.
                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.fl_container, walletFragment, "WalletFragment");
                    // commitAllowingStateLoss does not throw when the state has already been
                    // saved; the change may instead be lost on restore.
                    transaction.commitAllowingStateLoss();
                } else {
                    showFragment(walletFragment);
                }
            }
        } else {
            if (walletFragment != null && walletFragment.isVisible()) {
                hideFragment(walletFragment);

                if (noWalletsFragment == null) {
                    noWalletsFragment = new NoWalletsFragment();
                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.fl_container, noWalletsFragment, "WalletFragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    showFragment(noWalletsFragment);
                }
            }
        }
    }

    /**
     * hideFragment and showFragment each commit their own transaction, so a swap takes two or
     * three separate commits.
     */
    private void hideFragment(BasePageFragment fragment) {
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }

    private void showFragment(BasePageFragment fragment) {
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Initial choice: in a single transaction, reuses a child already created in this instance or
     * adds a new one. Only the needed child is touched; the other is not hidden here.
     */
    private void switchWalletFragment() {
        boolean hasWallet = WalletManager.hasWallet();

        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        if (hasWallet) {
            if (walletFragment != null) {
                transaction.show(walletFragment);
            } else {
                walletFragment = new WalletFragment();
                transaction.add(R.id.fl_container, walletFragment, "WalletFragment");
            }
        } else {
            if (noWalletsFragment != null) {
                transaction.show(noWalletsFragment);
            } else {
                noWalletsFragment = new NoWalletsFragment();
                transaction.add(R.id.fl_container, noWalletsFragment, "WalletFragment");
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void requestNetDatas() {
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Registration happens here, so events arrive only after the base listener setup has run.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();
        // Runs after the base data request, so the right child is chosen each time requestDatas is
        // called.
        switchWalletFragment();
    }
}
