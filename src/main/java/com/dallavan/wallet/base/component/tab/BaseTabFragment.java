package com.dallavan.wallet.base.component.tab;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.wallet.base.component.BaseFragment;

/**
 * A page of a tab screen. The view is set up at once (getBundleData, initializeView,
 * registerListener, requestDatas); requestNetDatas runs once, the first time the page is visible.
 */
public abstract class BaseTabFragment extends BaseFragment {
    public boolean mIsPrepared;
    private boolean mIsLoaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBundleData();
        initializeView();
        registerListener();
        requestDatas();
        mIsPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    private void lazyLoad() {
        if (mIsPrepared && !mIsLoaded && getUserVisibleHint() && !isHidden()) {
            mIsLoaded = true;
            requestNetDatas();
        }
    }

    /** Loads the page's data from the network; runs once per view, when the page is first seen. */
    public void requestNetDatas() {
    }

    @Override
    public void onRetryLoadData() {
        showProgress();
        requestNetDatas();
    }

    @Override
    public void onDestroyView() {
        mIsPrepared = false;
        mIsLoaded = false;
        super.onDestroyView();
    }
}
