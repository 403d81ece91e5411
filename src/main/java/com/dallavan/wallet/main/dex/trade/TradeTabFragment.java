/*
 * Base for trade tab fragments that builds its view in a fixed order. onCreateView inflates the
 * layout, then calls getBundleData, initializeView and registerListener, and requestDatas runs
 * later in onActivityCreated. Hide and show changes are only logged.
 */
package com.dallavan.wallet.main.dex.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.wallet.base.component.BaseFragment;
import com.dallavan.wallet.util.LogUtil;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class TradeTabFragment extends BaseFragment {
    private HashMap _$_findViewCache;

    /**
     * Empties the view cache; onDestroyView calls it.
     */
    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    protected final void handleVisible() {
        LogUtil.d("onVisibile>>", "onVisibile");
    }

    protected final void handleHidden() {
        LogUtil.d("onHidden", "onHidden");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.requestDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflated without attaching to the container; wrapContentView wraps the root before it is
        // returned.
        this.mRootView = inflater.inflate(this.getContentLayoutId(), container, false);
        LogUtil.d("onCreateView>>>", "onCreateView");
        this.getBundleData();
        this.initializeView();
        this.registerListener();
        return this.wrapContentView(this.mRootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.handleHidden();
        } else {
            this.handleVisible();
        }

    }
}
