/*
 * Forwards every IEmptyView call, unchanged, to the view given at construction, and returns that
 * view's answers. It keeps no state of its own.
 */
package com.dallavan.wallet.base.component.wrapper.empty;

import android.view.View;

/** Hands a list's empty-view calls to the empty view on screen (e.g. WalletEmptyView). */
public class EmptyViewWrapper implements IEmptyView {
    /**
     * Every method dereferences this view, so it must not be null.
     */
    private final IEmptyView view;

    public EmptyViewWrapper(IEmptyView view) {
        this.view = view;
    }

    @Override
    public void startLoading() {
        view.startLoading();
    }

    @Override
    public void stopLoading() {
        view.stopLoading();
    }

    @Override
    public boolean isLoading() {
        return view.isLoading();
    }

    @Override
    public void showError() {
        view.showError();
    }

    @Override
    public void showNetworkError() {
        view.showNetworkError();
    }

    @Override
    public boolean isEmptyViewShown() {
        return view.isEmptyViewShown();
    }

    @Override
    public void hideEmptyView() {
        view.hideEmptyView();
    }

    @Override
    public int getEmptyViewStatus() {
        return view.getEmptyViewStatus();
    }

    @Override
    public void setOnEmptyViewClickListener(View.OnClickListener listener) {
        // The listener goes straight to the wrapped view, so clicks come from that view.
        view.setOnEmptyViewClickListener(listener);
    }
}
