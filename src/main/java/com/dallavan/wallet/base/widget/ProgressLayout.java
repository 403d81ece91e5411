/*
 * A RelativeLayout that builds its own overlay views in the constructor, each marked with a fixed
 * tag, and treats every other child as content. The overlays are an error view, a network-error
 * view, an empty text with an optional jump button and link text, and a progress bar. addView
 * sorts children by tag, and showState switches which overlays and which content children are
 * visible for one State at a time. The show* methods set up text or icons and then call showState,
 * and both retry buttons call the same retry callback.
 */
package com.dallavan.wallet.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * custom layout, handle progress, error, network error, content state
 */
public class ProgressLayout extends RelativeLayout {
    /**
     * addView recognises the overlays by these tag strings; a child with any other tag, or none,
     * counts as content.
     */
    public final String progressTag = "progressLayout.tag.progress";
    public final String errorTag = "progressLayout.tag.error";
    public final String networkTag = "progressLayout.tag.network";
    public final String emptyTag = "progressLayout.tag.empty";
    public final String linkTag = "progressLayout.tag.link";
    public final String jumpTag = "progressLayout.tag.jump";

    public TextView emptyView;
    public View errorView;
    public View progressView;
    public View networkErrorView;

    /**
     * Starts as CONTENT, so a first showContent call returns early without changing any view.
     */
    public State state = State.CONTENT;
    /**
     * addView fills this with every child that is not an overlay, including children inflated from
     * XML inside this layout.
     */
    public final List<View> contentViews = new ArrayList<>();
    public TextView retryButton;
    public TextView errorMessageView;
    public RetryLoadDataCallback retryCallback;
    public TextView linkView;
    public TextView jumpView;
    /**
     * True after content was last shown and false after progress; ERROR and NETWORK_FAILED use it
     * to decide whether to keep the content or cover it.
     */
    public boolean contentShown;

    public enum State {
        CONTENT,
        PROGRESS,
        ERROR,
        NETWORK_FAILED,
        EMPTY,
        BLOCK,
        EMPTY_BUTTON
    }

    public interface RetryLoadDataCallback {
        void onRetry();
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initViews();
    }

    /**
     * Children draw in the order they are added, so the progress bar, added last of the overlays,
     * draws on top of the others.
     */
    public final void initViews() {
        initErrorView();
        initNetworkErrorView();
        initEmptyView();
        initJumpButton();
        initLinkView();
        initProgressView();
        initPlaceholder();
    }

    public final void initJumpButton() {
        jumpView = new TextView(getContext());
        jumpView.setTag("progressLayout.tag.jump");
        jumpView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        jumpView.setTextColor(getResources().getColor(2131099779));
        jumpView.setGravity(Gravity.CENTER);
        jumpView.setText(getContext().getString(2131886317));
        jumpView.setBackgroundResource(2131231547);
        jumpView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ScreenUtil.dp2px(26);
        layoutParams.width = ScreenUtil.dp2px(74);
        layoutParams.topMargin = ScreenUtil.dp2px(10);
        // Placed under the empty text through R.id.empty_tv, the id that initEmptyView gives it.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.empty_tv);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(jumpView, layoutParams);
        jumpView.setVisibility(GONE);
    }

    public final void initEmptyView() {
        emptyView = new TextView(getContext());
        emptyView.setId(R.id.empty_tv);
        emptyView.setTag("progressLayout.tag.empty");
        // A negative padding pulls the text up toward the icon above it.
        emptyView.setCompoundDrawablePadding(ScreenUtil.dp2px(-10));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        emptyView.setTextColor(getResources().getColor(2131100497));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 2131231182, 0, 0);
        emptyView.setText(getContext().getString(2131887193));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(emptyView, layoutParams);
        emptyView.setVisibility(GONE);
    }

    public final void initErrorView() {
        // Inflating with this as the parent, but without attaching, gives RelativeLayout params
        // from the XML, which the cast below relies on.
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_error_view, this, false);
        errorView.setTag("progressLayout.tag.error");
        retryButton = (TextView) errorView.findViewById(R.id.retry_btn);
        errorMessageView = (TextView) errorView.findViewById(R.id.error_message);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryCallback != null) {
                    retryCallback.onRetry();
                }
            }
        });

        LayoutParams layoutParams = (LayoutParams) errorView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errorView, layoutParams);
        errorView.setVisibility(GONE);
    }

    public final void initLinkView() {
        linkView = new TextView(getContext());
        linkView.setTag("progressLayout.tag.link");
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        linkView.setTextColor(getContext().getColor(2131099779));
        linkView.setGravity(Gravity.CENTER);
        linkView.setText(getContext().getString(2131886124));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.empty_tv);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenUtil.dp2px(2);
        addView(linkView, layoutParams);
        linkView.setVisibility(GONE);
    }

    public final void initNetworkErrorView() {
        networkErrorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_networ_failed_view, this, false);
        networkErrorView.setTag("progressLayout.tag.network");
        // This overwrites retryButton, so the field ends up holding the network view's button; the
        // error view's button keeps the listener set earlier, and both call the same
        // retryCallback.
        retryButton = (TextView) networkErrorView.findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryCallback != null) {
                    retryCallback.onRetry();
                }
            }
        });

        LayoutParams layoutParams = (LayoutParams) networkErrorView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(networkErrorView, layoutParams);
        networkErrorView.setVisibility(GONE);
    }

    public final void initProgressView() {
        // A default ProgressBar, sized 20dp square and centred.
        progressView = new ProgressBar(getContext());
        progressView.setTag("progressLayout.tag.progress");
        LayoutParams layoutParams = new LayoutParams(ScreenUtil.dp2px(20), ScreenUtil.dp2px(20));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressView, layoutParams);
        progressView.setVisibility(GONE);

    }

    public final void initPlaceholder() {
    }

    /** The icon shown above the state text (the K-line pages pass their empty-chart icon). */
    public void setProgressDrawable(int resId) {
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setBackgroundImage(int resId) {
        setBackgroundResource(resId);
    }

    public boolean isProgressState() {
        return State.PROGRESS == state;
    }

    public void showBlock() {
        showState(State.BLOCK);
    }

    /**
     * contentShown is set even when showState returns early because the state is already CONTENT.
     */
    public void showContent() {
        contentShown = true;
        showState(State.CONTENT);
    }

    public void showEmpty() {
        showEmptyWithMessage(null);
    }

    public void showEmptyWithMessage(final String message) {
        showEmptyWithIcon(message, 0);
    }

    public void showEmptyWithIcon(final String message, final int resId) {
        showEmptyWithIconSize(message, resId, 0, 0);
    }

    public void showEmptyWithIconSize(final String message, final int resId, final int width, final int height) {
        // A resId of 0 or less keeps the current icon. With a positive resId, width and height are
        // used only when both are above 0, so for example 80 by 0 falls back to the drawable's own
        // size.
        if (resId > 0) {
            Drawable drawable = getContext().getResources().getDrawable(resId);
            int w;
            int h;
            if (width > 0 && height > 0) {
                w = width;
                h = height;
            } else {
                w = drawable.getIntrinsicWidth();
                h = drawable.getIntrinsicHeight();
            }
            // The drawable is sized here and set as emptyView's top icon.
            drawable.setBounds(0, 0, w, h);
            emptyView.setCompoundDrawables(null, drawable, null, null);
        }
        // A null or empty message keeps the text already shown, which starts as the default
        // string.
        if (!TextUtil.isEmpty(message)) {
            emptyView.setText(message);
        }
        linkView.setVisibility(GONE);
        showState(State.EMPTY);
    }

    public void showEmptyWithButton(final OnClickListener onClickListener) {
        linkView.setVisibility(GONE);
        jumpView.setOnClickListener(onClickListener);
        showState(State.EMPTY_BUTTON);

    }

    public void showError() {
        // Passing "" clears any message left from an earlier showErrorMessage call.
        showErrorMessage("");
    }

    public void showErrorMessage(String message) {
        if (message == null) {
            message = "";
        }

        errorMessageView.setText(message);
        showState(State.ERROR);
    }

    public void showNetworkFailed() {
        showState(State.NETWORK_FAILED);
    }

    public void showProgress() {
        showState(State.PROGRESS);
    }

    public final void showState(State state) {
        // Asking for the current state again does nothing here, though text set by the calling
        // show* method has already changed.
        if (state == this.state) {
            return;
        }
        switch (state) {
            case CONTENT:
                progressView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                networkErrorView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                linkView.setVisibility(GONE);
                jumpView.setVisibility(GONE);
                contentShown = true;
                setContentVisibility(true);
                break;
            case PROGRESS:
                errorView.setVisibility(GONE);
                networkErrorView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                linkView.setVisibility(GONE);
                progressView.setVisibility(VISIBLE);
                jumpView.setVisibility(GONE);
                contentShown = false;
                setContentVisibility(false);
                break;
            // EMPTY falls through into BLOCK, so it also hides jumpView and the content; BLOCK
            // alone changes only those two and leaves the other overlays as they were. EMPTY
            // leaves linkView alone here, and showEmptyWithIconSize hides it beforehand.
            case EMPTY:
                progressView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                networkErrorView.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            case BLOCK:
                jumpView.setVisibility(GONE);
                setContentVisibility(false);
                break;
            case EMPTY_BUTTON:
                progressView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                networkErrorView.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
                jumpView.setVisibility(VISIBLE);
                setContentVisibility(false);
                break;
            case ERROR:
                progressView.setVisibility(GONE);
                networkErrorView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                linkView.setVisibility(GONE);
                jumpView.setVisibility(GONE);
                // Content already shown stays over a failure: showContent then showError keeps the
                // content and shows no error view, while showProgress then showError shows the
                // error view because PROGRESS cleared contentShown.
                if (contentShown) {
                    setContentVisibility(true);
                } else {
                    errorView.setVisibility(VISIBLE);
                    contentShown = false;
                    setContentVisibility(false);
                }
                break;
            case NETWORK_FAILED:
                progressView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                linkView.setVisibility(GONE);
                jumpView.setVisibility(GONE);
                if (contentShown) {
                    setContentVisibility(true);
                } else {
                    networkErrorView.setVisibility(VISIBLE);
                    contentShown = false;
                    setContentVisibility(false);
                }
                break;
        }
        // The new state is stored last, so the early return above compares against whatever was
        // shown most recently.
        this.state = state;
    }

    private void setContentVisibility(boolean visible) {
        for (View contentView : contentViews) {
            contentView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        Object tag = child.getTag();
        // The overlays are added through addView(View, LayoutParams), which reaches this overload,
        // so they are skipped here by tag; every other child becomes content.
        if (tag != null && (tag.equals(progressTag) || tag.equals(errorTag) || tag.equals(networkTag) || tag.equals(emptyTag) || tag.equals(linkTag) || tag.equals(jumpTag))) {
            return;
        }
        contentViews.add(child);
    }

    public void setRetryLoadDataCallback(RetryLoadDataCallback callback) {
        this.retryCallback = callback;
    }

    /**
     * Changes only the recorded state, not any view; the next showState compares against it, so
     * setting the target state here makes that call return early.
     */
    public void setState(State state) {
        this.state = state;
    }
}
