/*
 * Hosts one of two child trade screens in R.id.fl_container, choosing the Bancor screen when
 * CollectManager says the pair is a Bancor pair and the normal screen otherwise. requestDatas
 * takes the last pair from CollectManager and reattaches any existing children by tag. It then
 * shows the matching child or adds a new one with the pair and the BUY type as arguments.
 * selectPair and selectPairAndType switch at runtime: they hide the other child if it is visible,
 * then either show the target and pass it the new pair (and type), or create and add it. The tags
 * "BancorTradeFragment" and "NormalTradeFragment" are the shared key between adding a child and
 * finding it again.
 */
package com.dallavan.wallet.main.dex.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.main.dex.CollectManager;
import com.dallavan.wallet.mode.response.dex.pair.TradePair;

public final class DexTradeFragment extends BaseTabFragment {
    private TradePair tradePair;
    /**
     * The manager and transaction fields are reused by every method, and each method begins a new
     * transaction before using them, so no transaction outlives its method.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private NormalTradeFragment normalTradeFragment;
    private BancorTradeFragment bancorTradeFragment;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_dex_new;
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();
        // The pair comes from CollectManager's last selection rather than from arguments, so this
        // screen opens on whatever pair was chosen last.
        tradePair = CollectManager.TradePairManager.getLast();

        // 判断该页面需要显示bancor交易或普通交易
        fragmentManager = getChildFragmentManager();
        // After the fragment is recreated, the child fragments can be restored by the manager
        // while these fields are null; looking them up by tag reuses them instead of adding
        // duplicates.
        if (bancorTradeFragment == null) {
            bancorTradeFragment = (BancorTradeFragment) fragmentManager.findFragmentByTag("BancorTradeFragment");
        }
        if (normalTradeFragment == null) {
            normalTradeFragment = (NormalTradeFragment) fragmentManager.findFragmentByTag("NormalTradeFragment");
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        if (CollectManager.TradePairManager.isBancorPair(tradePair)) {
            if (bancorTradeFragment != null) {
                // 显示界面
                fragmentTransaction.show(bancorTradeFragment);
            } else {
                // 创建界面
                bancorTradeFragment = new BancorTradeFragment();

                // 传输数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("tradePair", tradePair);
                // A child created here always starts on the BUY side.
                bundle.putSerializable("tradeType", TradeType.BUY);
                bancorTradeFragment.setArguments(bundle);

                // 添加至视图
                fragmentTransaction.add(R.id.fl_container, bancorTradeFragment, "BancorTradeFragment");
            }
        } else {
            if (normalTradeFragment != null) {
                // 显示界面
                fragmentTransaction.show(normalTradeFragment);
            } else {
                // 创建界面
                normalTradeFragment = new NormalTradeFragment();

                // 传输数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("tradePair", tradePair);
                bundle.putSerializable("tradeType", TradeType.BUY);
                normalTradeFragment.setArguments(bundle);

                // 添加至视图
                fragmentTransaction.add(R.id.fl_container, normalTradeFragment, "NormalTradeFragment");
            }
        }
        // commitAllowingStateLoss lets the change go through even after the state is saved,
        // without throwing; the change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Nothing is loaded from the network here; the child screens are given their pair directly.
     */
    @Override
    protected void requestNetDatas() {

    }

    /**
     * Both children are passed in here, so both implement TradeTabFragment; the cast to Fragment
     * is needed because that type is what the transaction API accepts.
     */
    private void hideFragment(TradeTabFragment fragment) {
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide((Fragment) fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showFragment(TradeTabFragment fragment) {
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show((Fragment) fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Only the pair changes on an existing child; a child created here gets the BUY type, like in
     * requestDatas.
     */
    public final void selectPair(TradePair tradePair) {
        // 判断是切换为哪个页面
        if (CollectManager.TradePairManager.isBancorPair(tradePair)) {
            if (normalTradeFragment != null) {
                // The hide is skipped when the child is already not visible, which avoids an extra
                // transaction.
                if (normalTradeFragment.isVisible()) {
                    // 隐藏界面
                    hideFragment(normalTradeFragment);
                }
            }
            // An existing Bancor child is shown again and receives the pair through switchPair;
            // otherwise a new one is added with the pair in its arguments.
            if (bancorTradeFragment != null) {
                // 显示界面
                showFragment(bancorTradeFragment);

                // 切换交易对
                bancorTradeFragment.switchPair(tradePair);
            } else {
                // 创建界面
                bancorTradeFragment = new BancorTradeFragment();

                // 传输数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("tradePair", tradePair);
                bundle.putSerializable("tradeType", TradeType.BUY);
                bancorTradeFragment.setArguments(bundle);

                // 添加至视图
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fl_container, bancorTradeFragment, "BancorTradeFragment");
                // The manager is fetched again before this commit because the earlier hide may
                // have replaced the fields with another transaction.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            if (bancorTradeFragment != null) {
                if (bancorTradeFragment.isVisible()) {
                    // 隐藏界面
                    hideFragment(bancorTradeFragment);
                }
            }
            // The normal child receives a new pair through setTradePair; the Bancor child uses
            // switchPair, so each child type has its own update method.
            if (normalTradeFragment != null) {
                // 显示界面
                showFragment(normalTradeFragment);

                // 切换交易对
                normalTradeFragment.setTradePair(tradePair);
            } else {
                // 创建界面
                normalTradeFragment = new NormalTradeFragment();

                // 传输数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("tradePair", tradePair);
                bundle.putSerializable("tradeType", TradeType.BUY);
                normalTradeFragment.setArguments(bundle);

                // 添加至视图
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fl_container, normalTradeFragment, "NormalTradeFragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

    }

    /**
     * Works like selectPair, but the given trade type is also forwarded, through switchPairAndType
     * or setTradePairAndType on an existing child or in the arguments of a new one.
     */
    public final void selectPairAndType(TradePair tradePair, TradeType tradeType) {
        // 判断是切换为哪个页面
        if (CollectManager.TradePairManager.isBancorPair(tradePair)) {
            if (normalTradeFragment != null) {
                if (normalTradeFragment.isVisible()) {
                    // 隐藏界面
                    hideFragment(normalTradeFragment);
                }
            }
            if (bancorTradeFragment != null) {
                // 显示界面
                showFragment(bancorTradeFragment);

                // 切换交易对
                bancorTradeFragment.switchPairAndType(tradePair, tradeType);
            } else {
                // 创建界面
                bancorTradeFragment = new BancorTradeFragment();

                // 传输数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("tradePair", tradePair);
                // The caller's type replaces the BUY default used by the other creation paths.
                bundle.putSerializable("tradeType", tradeType);
                bancorTradeFragment.setArguments(bundle);

                // 添加至视图
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fl_container, bancorTradeFragment, "BancorTradeFragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            if (bancorTradeFragment != null) {
                if (bancorTradeFragment.isVisible()) {
                    // 隐藏界面
                    hideFragment(bancorTradeFragment);
                }
            }
            if (normalTradeFragment != null) {
                // 显示界面
                showFragment(normalTradeFragment);

                // 切换交易对
                normalTradeFragment.setTradePairAndType(tradePair, tradeType);
            } else {
                // 创建界面
                normalTradeFragment = new NormalTradeFragment();

                // 传输数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("tradePair", tradePair);
                bundle.putSerializable("tradeType", tradeType);
                normalTradeFragment.setArguments(bundle);

                // 添加至视图
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fl_container, normalTradeFragment, "NormalTradeFragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }


    }

    /**
     * Only delegates to the parent; the child fragments stay with the child manager and are not
     * released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
