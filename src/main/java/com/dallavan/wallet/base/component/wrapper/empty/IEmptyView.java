package com.dallavan.wallet.base.component.wrapper.empty;

import android.view.View;

/**
 * The empty/loading view of a RecyclerViewWrapper list: showError() is what a load with no rows
 * shows, showNetworkError() the network-error state (tap to retry).
 */
public interface IEmptyView {
    void startLoading();

    void stopLoading();

    boolean isLoading();

    void showError();

    void showNetworkError();

    boolean isEmptyViewShown();

    void hideEmptyView();

    int getEmptyViewStatus();

    void setOnEmptyViewClickListener(View.OnClickListener listener);
}
