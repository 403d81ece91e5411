/*
 * Wraps a fragment's inflated layout in a ProgressLayout for its progress, error and empty states,
 * and that in a SwipeRefreshLayout unless the layout supplies one with the id in_swipe_refresh.
 * The show methods and onSwipeRefreshComplete null-check the views, because these exist only once
 * onCreateView has run. A retry from an error view shows progress and calls requestDatas. A
 * progress dialog is held in one field, and it is dismissed when the view is destroyed.
 */
package com.dallavan.wallet.base.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.ProgressLayout;
import com.dallavan.wallet.base.widget.dialog.ProgressDialog;
import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Base of the fragments. The content (getContentLayoutId(), kept in mRootView) sits in a
 * ProgressLayout for the progress, error and empty states, inside a SwipeRefreshLayout that is
 * enabled only for fragments that override onSwipeRefresh, unless the content holds its own.
 */
public abstract class BaseFragment extends RxFragment {
    public View mRootView;
    public Bundle mBundle;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public ProgressLayout mProgressLayout;
    private ProgressDialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default layout id of 0 names no layout, so inflation throws unless a subclass
        // overrides getContentLayoutId.
        mRootView = inflater.inflate(getContentLayoutId(), container, false);
        // mRootView stays the bare content, while the view returned to the fragment is its
        // wrapper.
        return wrapContentView(mRootView);
    }

    /** Puts the content into the progress and swipe refresh layouts and returns the outer one. */
    protected View wrapContentView(View content) {
        mProgressLayout = new ProgressLayout(content.getContext(), null);
        mProgressLayout.setRetryLoadDataCallback(this::onRetryLoadData);
        mProgressLayout.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A layout with its own refresh layout (in_swipe_refresh, around its list) keeps it as the fragment's.
        mSwipeRefreshLayout = content.findViewById(R.id.in_swipe_refresh);
        // With a refresh layout of its own, the fragment gets no added wrapper, listener or
        // override check here; the ProgressLayout becomes its view, and the layout's own refresh
        // view is left as it is.
        if (mSwipeRefreshLayout != null) {
            return mProgressLayout;
        }
        mSwipeRefreshLayout = new SwipeRefreshLayout(content.getContext());
        mSwipeRefreshLayout.addView(mProgressLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        try {
            // Same reflection test as the activity base: enabled only when a subclass overrides
            // onSwipeRefresh.
            mSwipeRefreshLayout.setEnabled(getClass().getMethod("onSwipeRefresh").getDeclaringClass() != BaseFragment.class);
        } catch (NoSuchMethodException e) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        return mSwipeRefreshLayout;
    }

    public int getContentLayoutId() {
        return 0;
    }

    public void getBundleData() {
        mBundle = getArguments();
    }

    public void initializeView() {
    }

    public void registerListener() {
    }

    public void requestDatas() {
    }

    public void initData() {
    }

    public void onSwipeRefresh() {
    }

    public void onSwipeRefreshComplete() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Progress is shown first so the error view is replaced before requestDatas starts loading.
     */
    public void onRetryLoadData() {
        showProgress();
        requestDatas();
    }

    public void showProgress() {
        if (mProgressLayout != null) {
            mProgressLayout.showProgress();
        }
    }

    public void showContent() {
        if (mProgressLayout != null) {
            mProgressLayout.showContent();
        }
    }

    public void showEmpty() {
        if (mProgressLayout != null) {
            mProgressLayout.showEmpty();
        }
    }

    public void showError() {
        if (mProgressLayout != null) {
            mProgressLayout.showError();
        }
    }

    public void showNetError() {
        if (mProgressLayout != null) {
            mProgressLayout.showNetworkFailed();
        }
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showProgressDialog(boolean canceledTouchOutside) {
        // Returns early when the fragment is not attached, since the child fragment manager needs
        // a host, or when a dialog is already up.
        if (!isAdded() || isProgressDialogShowing()) {
            return;
        }
        mProgressDialog = new ProgressDialog(canceledTouchOutside);
        final ProgressDialog dialog = mProgressDialog;
        // A listener rather than a lifecycle observer, as screens call this off the main thread too.
        dialog.setOnDismissListener(() -> {
            if (mProgressDialog == dialog) {
                mProgressDialog = null;
            }
        });
        mProgressDialog.show(getChildFragmentManager(), "ProgressDialog");
    }

    public boolean isProgressDialogShowing() {
        return mProgressDialog != null;
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down, so the dialog does not outlive it and the field
        // is empty when a new view is created.
        dismissProgressDialog();
        super.onDestroyView();
    }
}
