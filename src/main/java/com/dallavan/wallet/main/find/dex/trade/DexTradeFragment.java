/*
 * Hosts two child trade screens in R.id.container and chooses which one is shown:
 * BancorTradeFragment for pairs that CollectManager.isBancorPair accepts and NormalTradeFragment
 * for all others. requestDatas sets up the first one from the fragment arguments, recovering
 * children left in the child FragmentManager by their tags. showPair and showPairWithType switch
 * pairs later by hiding the other child when it is visible, then showing and updating the matching
 * one, or creating and adding it. Each child field is assigned a new fragment only while it is
 * null, and every change is applied with commitAllowingStateLoss.
 */
package com.dallavan.wallet.main.find.dex.trade;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.main.dex.trade.NormalTradeFragment;
import com.dallavan.wallet.main.dex.trade.TradeTabFragment;
import com.dallavan.wallet.main.find.dex.CollectManager;
import com.dallavan.wallet.model.response.dex.pair.TradePair;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class DexTradeFragment extends BaseTabFragment {
    /**
     * Reassigned from getChildFragmentManager on each call to requestDatas, showTab and hideTab.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * The child screens are created on first need and reused afterwards; each is added under a
     * fixed tag so requestDatas can recover it.
     */
    private NormalTradeFragment normalTradeFragment;
    private BancorTradeFragment bancorTradeFragment;
    private HashMap findViewCache;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_dex_trade;
    }

    /**
     * Builds the first visible child from the arguments "tradePair" and "tradeType", falling back
     * to CollectManager.getDefaultPair() and BUY when either is absent or the Bundle is null. The
     * pair decides the kind of child. An existing child of that kind is only shown, while a
     * missing one is created with the pair and type as its own arguments and added to
     * R.id.container. All of this goes through one transaction committed at the end.
     */
    @Override
    public void requestDatas() {
        super.requestDatas();
        Bundle args = getArguments();
        // The value is cast after the lookup, so a value of another type under this key would
        // throw ClassCastException here.
        Object object = args == null ? null : args.getSerializable("tradePair");
        TradePair tradePair = (TradePair) object;
        object = args == null ? null : args.getSerializable("tradeType");
        TradeType tradeType = (TradeType) object;
        // Example: with no arguments at all, the default pair and BUY are used, so the screen
        // still opens on a market.
        if (tradePair == null) {
            tradePair = CollectManager.getDefaultPair();
        }
        if (tradeType == null) {
            tradeType = TradeType.BUY;
        }
        FragmentManager fm = getChildFragmentManager();
        // Kotlin runtime check that throws if the platform returned null for the child manager.
        Intrinsics.checkExpressionValueIsNotNull(fm, "childFragmentManager");
        fragmentManager = fm;
        if (fm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragmentManager");
            throw null;
        }
        // After a recreation the children come back in the child manager while the fields are
        // null; they are found again by their tags.
        if (bancorTradeFragment == null) {
            bancorTradeFragment = (BancorTradeFragment) fm.findFragmentByTag("BancorTradeFragment");
        }
        if (normalTradeFragment == null) {
            normalTradeFragment = (NormalTradeFragment) fm.findFragmentByTag("NormalTradeFragment");
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "mFragmentManager.beginTransaction()");
        // The transaction is kept in a field, which showTab, hideTab, showPair and
        // showPairWithType later overwrite with their own.
        fragmentTransaction = transaction;
        if (CollectManager.isBancorPair(tradePair)) {
            // A reused child is only shown; the pair from the arguments is not pushed into it
            // here, unlike in showPair.
            if (bancorTradeFragment != null) {
                transaction = fragmentTransaction;
                if (transaction == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
                    throw null;
                }
                TradeTabFragment fragment = bancorTradeFragment;
                if (bancorTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                transaction.show(fragment);
            } else {
                // A new child gets the pair and type only through its arguments Bundle, which is
                // set before the child is added.
                bancorTradeFragment = new BancorTradeFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("tradePair", tradePair);
                arguments.putSerializable("tradeType", tradeType);
                BancorTradeFragment bancorFragment = bancorTradeFragment;
                if (bancorFragment != null) {
                    bancorFragment.setArguments(arguments);
                }
                transaction = fragmentTransaction;
                if (transaction == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
                    throw null;
                }
                BancorTradeFragment bancorFragment2 = bancorTradeFragment;
                if (bancorTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // The tag given here is what findFragmentByTag looks up above after a recreation.
                transaction.add(R.id.container, bancorFragment2, "BancorTradeFragment");
            }
        } else {
            // Same flow for the normal child, under its own tag.
            if (normalTradeFragment != null) {
                transaction = fragmentTransaction;
                if (transaction == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
                    throw null;
                }
                NormalTradeFragment fragment = normalTradeFragment;
                if (normalTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                transaction.show(fragment);
            } else {
                normalTradeFragment = new NormalTradeFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("tradePair", tradePair);
                arguments.putSerializable("tradeType", tradeType);
                NormalTradeFragment normalFragment = normalTradeFragment;
                if (normalFragment != null) {
                    normalFragment.setArguments(arguments);
                }
                transaction = fragmentTransaction;
                if (transaction == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
                    throw null;
                }
                NormalTradeFragment normalFragment2 = normalTradeFragment;
                if (normalTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                transaction.add(R.id.container, normalFragment2, "NormalTradeFragment");
            }
        }
        transaction = fragmentTransaction;
        if (transaction == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
            throw null;
        }
        // commitAllowingStateLoss lets the commit go through even after the host state has been
        // saved, at the cost that such a change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void requestNetDatas() {
    }

    /**
     * Shows the given child in its own transaction, committed at once. Because showTab and hideTab
     * each commit separately, a hide followed by a show in showPair becomes two commits, applied
     * in that order.
     */
    private final void showTab(TradeTabFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fm, "childFragmentManager");
        fragmentManager = fm;
        if (fm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragmentManager");
            throw null;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "mFragmentManager.beginTransaction()");
        fragmentTransaction = transaction;
        if (transaction == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
            throw null;
        }
        transaction.show(fragment);
        transaction = fragmentTransaction;
        if (transaction == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
            throw null;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hiding keeps the child added with its state, so a later showTab brings it back as it was.
     */
    private final void hideTab(TradeTabFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fm, "childFragmentManager");
        fragmentManager = fm;
        if (fm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragmentManager");
            throw null;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "mFragmentManager.beginTransaction()");
        fragmentTransaction = transaction;
        if (transaction == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
            throw null;
        }
        transaction.hide(fragment);
        transaction = fragmentTransaction;
        if (transaction == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
            throw null;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Switches the screen to another pair after setup. The other kind of child is hidden first,
     * but only if isVisible() reports it on screen. The matching child is then shown and given the
     * new pair through switchPair for Bancor or setTradePair for normal. When the matching child
     * does not exist yet, it is created with the pair and BUY as arguments, so a child created
     * here always starts on the buy side. Example: moving from a normal pair to one isBancorPair
     * accepts hides the normal child and shows or creates the Bancor one.
     */
    public final void showPair(TradePair tradePair) {
        // Rejects a null pair with an exception before any fragment is touched.
        Intrinsics.checkParameterIsNotNull(tradePair, "tradePair");
        if (CollectManager.isBancorPair(tradePair)) {
            // isVisible is false for a child that is hidden or not added, so an already hidden
            // child gets no extra hide commit.
            if (normalTradeFragment != null && normalTradeFragment.isVisible()) {
                NormalTradeFragment fragment = normalTradeFragment;
                if (normalTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                hideTab(fragment);
            }
            if (bancorTradeFragment != null) {
                BancorTradeFragment fragment = bancorTradeFragment;
                if (bancorTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // The show is committed first, and only then is the new pair handed to the child.
                showTab(fragment);
                BancorTradeFragment fragment2 = bancorTradeFragment;
                if (fragment2 != null) {
                    fragment2.switchPair(tradePair);
                }
            } else {
                // Reached only when neither requestDatas nor an earlier switch created this kind
                // of child.
                bancorTradeFragment = new BancorTradeFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("tradePair", tradePair);
                arguments.putSerializable("tradeType", TradeType.BUY);
                BancorTradeFragment bancorFragment = bancorTradeFragment;
                if (bancorFragment != null) {
                    bancorFragment.setArguments(arguments);
                }
                // The fragment is added through a new transaction, which is stored in the field
                // and committed here.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction = transaction;
                if (transaction == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
                    throw null;
                }
                BancorTradeFragment fragment3 = bancorTradeFragment;
                if (bancorTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                transaction.add(R.id.container, fragment3, "BancorTradeFragment");
                // Committed here rather than through showTab, since an added child is visible
                // without a separate show.
                transaction.commitAllowingStateLoss();
            }
        } else {
            if (bancorTradeFragment != null && bancorTradeFragment.isVisible()) {
                BancorTradeFragment fragment = bancorTradeFragment;
                if (bancorTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                hideTab(fragment);
            }
            // Mirror of the Bancor branch with the roles of the two children swapped.
            if (normalTradeFragment != null) {
                NormalTradeFragment fragment = normalTradeFragment;
                if (normalTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                showTab(fragment);
                NormalTradeFragment fragment2 = normalTradeFragment;
                if (fragment2 != null) {
                    fragment2.setTradePair(tradePair);
                }
            } else {
                normalTradeFragment = new NormalTradeFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("tradePair", tradePair);
                arguments.putSerializable("tradeType", TradeType.BUY);
                NormalTradeFragment normalFragment = normalTradeFragment;
                if (normalFragment != null) {
                    normalFragment.setArguments(arguments);
                }
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction = transaction;
                if (transaction == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
                    throw null;
                }
                NormalTradeFragment fragment3 = normalTradeFragment;
                if (normalTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                transaction.add(R.id.container, fragment3, "NormalTradeFragment");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same as showPair, but the caller's trade type is passed on as well: to switchPairAndSide or
     * the two-argument setTradePair for an existing child, or into the arguments of a new child in
     * place of the fixed BUY.
     */
    public final void showPairWithType(TradePair tradePair, TradeType tradeType) {
        Intrinsics.checkParameterIsNotNull(tradePair, "tradePair");
        // Both arguments are checked for null before any fragment work.
        Intrinsics.checkParameterIsNotNull(tradeType, "tradeType");
        if (CollectManager.isBancorPair(tradePair)) {
            if (normalTradeFragment != null && normalTradeFragment.isVisible()) {
                NormalTradeFragment fragment = normalTradeFragment;
                if (normalTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                hideTab(fragment);
            }
            if (bancorTradeFragment != null) {
                BancorTradeFragment fragment = bancorTradeFragment;
                if (bancorTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                showTab(fragment);
                BancorTradeFragment fragment2 = bancorTradeFragment;
                if (fragment2 != null) {
                    fragment2.switchPairAndSide(tradePair, tradeType);
                }
            } else {
                bancorTradeFragment = new BancorTradeFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("tradePair", tradePair);
                arguments.putSerializable("tradeType", tradeType);
                BancorTradeFragment bancorFragment = bancorTradeFragment;
                if (bancorFragment != null) {
                    bancorFragment.setArguments(arguments);
                }
                // A new transaction is stored in the field and committed here, as in
                // showPair.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction = transaction;
                if (transaction == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
                    throw null;
                }
                BancorTradeFragment fragment3 = bancorTradeFragment;
                if (bancorTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                transaction.add(R.id.container, fragment3, "BancorTradeFragment");
                transaction.commitAllowingStateLoss();
            }
        } else {
            if (bancorTradeFragment != null && bancorTradeFragment.isVisible()) {
                BancorTradeFragment fragment = bancorTradeFragment;
                if (bancorTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                hideTab(fragment);
            }
            if (normalTradeFragment != null) {
                NormalTradeFragment fragment = normalTradeFragment;
                if (normalTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                showTab(fragment);
                NormalTradeFragment fragment2 = normalTradeFragment;
                if (fragment2 != null) {
                    fragment2.setTradePair(tradePair, tradeType);
                }
            } else {
                normalTradeFragment = new NormalTradeFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("tradePair", tradePair);
                arguments.putSerializable("tradeType", tradeType);
                NormalTradeFragment normalFragment = normalTradeFragment;
                if (normalFragment != null) {
                    normalFragment.setArguments(arguments);
                }
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction = transaction;
                if (transaction == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFragmentTransaction");
                    throw null;
                }
                NormalTradeFragment fragment3 = normalTradeFragment;
                if (normalTradeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                transaction.add(R.id.container, fragment3, "NormalTradeFragment");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Does nothing while the cache field is still null.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * The cache is cleared after the base class has torn down the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
