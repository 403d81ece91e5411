/*
 * Implements IEmptyView as a FrameLayout overlay that switches between a hidden state, a delayed
 * loading indicator, a generic error and a network error with a retry action. Each show method
 * sets the loading flag, a numeric status and the visibility of the status and loading layouts
 * together. The status is exposed through getEmptyViewStatus. The loading flag is shared with a
 * runnable that startLoading posts, which checks the flag after the delay before showing the
 * loading layout.
 */
package com.dallavan.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.wrapper.empty.IEmptyView;

public class WalletEmptyView extends FrameLayout implements IEmptyView {
    public OnClickListener onClickListener;
    public LinearLayout statusLayout;
    public RelativeLayout loadingLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView actionView;

    /**
     * Values this class sets: 0 after stopLoading, 1 for a network error, 2 for an error and 5
     * while the loading layout is shown. setEmptyViewStatus can store any other value.
     */
    public int status = 0;
    public boolean loading = false;

    public WalletEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        View rootView = View.inflate(context, R.layout.view_wallet_empty, this);
        statusLayout = rootView.findViewById(R.id.id_status_layout);
        loadingLayout = rootView.findViewById(R.id.id_loading_layout);
        iconView = rootView.findViewById(R.id.id_icon);
        titleView = rootView.findViewById(R.id.id_title);
        actionView = rootView.findViewById(R.id.id_action);
        // The view starts hidden until one of the show or loading methods runs.
        this.setVisibility(GONE);
    }

    @Override
    public void startLoading() {
        loading = true;
        // getHandler is null while the view is not attached to a window, so nothing can be posted
        // and the loading view shows at once.
        if (loadingLayout.getHandler() != null) {
            // Show the loading view only if loading is still going on after the delay
            loadingLayout.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each call posts its own runnable, so repeated startLoading calls can each
                    // run showLoadingView once their 500 ms pass.
                    if (isLoading(WalletEmptyView.this)) {
                        showLoadingView();
                    }
                }
            }, 500);
        } else {
            showLoadingView();
        }
    }

    @Override
    public void stopLoading() {
        // The view is VISIBLE but both inner layouts are hidden, so it shows nothing, yet
        // isEmptyViewShown still returns true.
        loading = false;
        status = 0;
        loadingLayout.setVisibility(GONE);
        statusLayout.setVisibility(GONE);
        this.setVisibility(VISIBLE);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void showError() {
        // The error state clears the loading flag, so a pending delayed post does not show
        // loading.
        loading = false;
        status = 2;
        statusLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        actionView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.icon_device_unconnected);
        titleView.setText(R.string.error);
        this.setVisibility(VISIBLE);
    }

    @Override
    public void showNetworkError() {
        loading = false;
        status = 1;
        statusLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        actionView.setVisibility(VISIBLE);
        // The listener is fetched when this runs, so setOnEmptyViewClickListener must be called
        // before showNetworkError to take effect.
        actionView.setOnClickListener(onClickListener);
        iconView.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.ic_nofound_network);
        titleView.setText(R.string.net_unavaliable_and_onclick_retry);
        this.setVisibility(VISIBLE);
    }

    @Override
    public boolean isEmptyViewShown() {
        return this.getVisibility() == VISIBLE;
    }

    @Override
    public void hideEmptyView() {
        // Only visibility changes here; loading and status keep their values. A runnable still
        // pending from startLoading can therefore make the view visible again if loading is still
        // true.
        this.setVisibility(GONE);
    }


    /**
     * A static form of isLoading, used by the runnable that startLoading posts.
     */
    public static boolean isLoading(WalletEmptyView v) {
        return v.loading;
    }

    public void showLoadingView() {
        // Sets loading itself, so this also works when called directly instead of through
        // startLoading.
        loading = true;
        status = 5;
        statusLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
    }

    @Override
    public int getEmptyViewStatus() {
        return status;
    }

    public void setEmptyImageMarginTop(int top) {
        // Replaces the icon's layout params with new WRAP_CONTENT ones, so earlier margins and
        // size are dropped. The new start and end margins are 0, and top is in pixels.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(layoutParams.getMarginStart(),top,layoutParams.getMarginEnd(),0);
        iconView.setLayoutParams(layoutParams);
    }

    public void setEmptyViewStatus(int status) {
        // Stores the value only; no layout visibility changes.
        this.status = status;
    }

    @Override
    public void setOnEmptyViewClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
}
