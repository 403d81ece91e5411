/*
 * Base for main-screen fragments. onCreateView inflates getLayoutId() into mRootView, using
 * container only for layout params, then runs initData and initView. bindEvents waits until
 * onActivityCreated. Show and hide changes from fragment transactions go to the overridable
 * onHidden and onVisible hooks, whose defaults only log.
 */
package com.dallavan.wallet.base.component;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主页面Fragment的基类
 */
public abstract class BaseMainFragment extends BaseFragment {

    /**
     * 将隐藏/显示状态分发给onHidden和onVisible
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onVisible();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void bindEvents();

    protected void onHidden() {
        Log.e("onHidden", "onHidden");
    }

    protected void onVisible() {
        Log.e("onVisibile>>", "onVisibile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        Log.e("onCreateView>>>", "onCreateView");
        initData();
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view set up by initView exists before listeners are
        // attached.
        bindEvents();
    }
}
