/*
 * Builds a screen in code: a 48dp title bar above a SwipeRefreshLayout that holds a
 * ProgressLayout, which in turn holds the content that BaseActivity's inflateContentView returns.
 * The bar's back icon, title, right title and right icon are read from overridable getters during
 * setUpContentView, so those getters must work before initializeView has run. A retry from an
 * error view shows progress and calls requestData again. Pulling to refresh calls onSwipeRefresh,
 * and the screen has to call onSwipeRefreshComplete itself to hide the spinner.
 */
package com.dallavan.wallet.base.component;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.wallet.base.widget.ProgressLayout;

/**
 * A screen with a title bar (back, title, right title, right icon) above its content. The content
 * sits in a ProgressLayout (progress, error, network error and empty states) inside a
 * SwipeRefreshLayout, which is enabled only for screens that override onSwipeRefresh.
 */
public abstract class BaseActionbarActivity extends BaseActivity {
    public View mTitleBar;
    public ImageView mIvBack;
    public TextView mTxTitle;
    public TextView mTxRightTitle;
    public ImageView mIvRightLastIcon;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public ProgressLayout mProgressLayout;

    @Override
    protected void setUpContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar gets a fixed 48dp height, while the refresh layout further down gets zero height
        // and weight 1, so it fills the rest of the screen.
        root.addView(createTitleBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        mSwipeRefreshLayout = new SwipeRefreshLayout(this);
        // Enabled only when the screen's class overrides onSwipeRefresh; otherwise the pull
        // gesture is off.
        mSwipeRefreshLayout.setEnabled(overrides("onSwipeRefresh"));
        mSwipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        mProgressLayout = new ProgressLayout(this, null);
        // A retry from an error view calls onRetryLoadData, which shows progress and reloads
        // through requestData.
        mProgressLayout.setRetryLoadDataCallback(this::onRetryLoadData);
        // Uses BaseActivity's choice between a view binding root and the content layout; when that
        // gives null, the ProgressLayout holds no content view.
        View content = inflateContentView();
        if (content != null) {
            mProgressLayout.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mSwipeRefreshLayout.addView(mProgressLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mSwipeRefreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Replaces BaseActivity's setContentView of the bare content, so screens still name their
        // content the same way, but it ends up below the bar.
        setContentView(root);
    }

    private View createTitleBar() {
        RelativeLayout bar = new RelativeLayout(this);
        mTitleBar = bar;
        mIvBack = new ImageView(this);
        mIvBack.setId(com.dallavan.wallet.R.id.image_actionbar_back_icon);
        mIvBack.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        mIvBack.setScaleType(ImageView.ScaleType.CENTER);
        mIvBack.setOnClickListener(v -> {
            // The click is checked when it happens, not when the bar is built, so isClickTitleBack
            // can change while the screen is open.
            if (isClickTitleBack()) {
                onBackClick(v);
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        bar.addView(mIvBack, backParams);

        mTxTitle = new TextView(this);
        mTxTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTxTitle.setSingleLine();
        mTxTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Leaves 144dp of the screen width for the back icon and the right-hand views; for
        // example, 1080px at density 3 gives 1080 - 432 = 648px.
        mTxTitle.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(144));
        // A CharSequence title wins; getTitleId is read only when it is null, and an id of 0
        // leaves the title empty.
        CharSequence title = getTitleCharSequence();
        if (title == null && getTitleId() != 0) {
            title = getString(getTitleId());
        }
        mTxTitle.setText(title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(mTxTitle, titleParams);

        mIvRightLastIcon = new ImageView(this);
        mIvRightLastIcon.setScaleType(ImageView.ScaleType.CENTER);
        mIvRightLastIcon.setOnClickListener(this::onRightLastIconClick);
        // An id of 0 means no icon, and the view is set to GONE so that it takes no space.
        if (getRightLastIconId() != 0) {
            mIvRightLastIcon.setImageResource(getRightLastIconId());
        } else {
            mIvRightLastIcon.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        bar.addView(mIvRightLastIcon, iconParams);

        mTxRightTitle = new TextView(this);
        mTxRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTxRightTitle.setGravity(Gravity.CENTER);
        mTxRightTitle.setPadding(dp(16), 0, dp(16), 0);
        mTxRightTitle.setOnClickListener(this::onRightTitleClick);
        // Like the icon, a right title id of 0 hides the view rather than showing empty text.
        if (getRightTitleId() != 0) {
            mTxRightTitle.setText(getRightTitleId());
        } else {
            mTxRightTitle.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        bar.addView(mTxRightTitle, rightParams);
        return bar;
    }

    private int dp(float value) {
        // Rounds rather than truncates: 48dp at density 2.75 gives 132px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private boolean overrides(String method) {
        try {
            // getMethod finds public methods, inherited ones included, so the declaring class
            // differs from this one only when a subclass overrides the method; a name that is not
            // a public method gives false.
            return getClass().getMethod(method).getDeclaringClass() != BaseActionbarActivity.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public int getTitleId() {
        return 0;
    }

    /** A title given here wins over getTitleId(). */
    public CharSequence getTitleCharSequence() {
        return null;
    }

    public int getRightTitleId() {
        return 0;
    }

    public int getRightLastIconId() {
        return 0;
    }

    /** When false, the back button does nothing. */
    public boolean isClickTitleBack() {
        return true;
    }

    public void onRightTitleClick(View v) {
    }

    public void onRightLastIconClick(View v) {
    }

    /** The retry button of the error views; loads the screen's data again. */
    public void onRetryLoadData() {
        showProgress();
        requestData();
    }

    public void onSwipeRefresh() {
    }

    /**
     * Screens call this once their refreshed data has arrived; the spinner stays up until then.
     */
    public void onSwipeRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void showProgress() {
        mProgressLayout.showProgress();
    }

    public boolean isProgressShowing() {
        return mProgressLayout.isProgressState();
    }

    public void showContent() {
        mProgressLayout.showContent();
    }

    public void showEmpty() {
        mProgressLayout.showEmpty();
    }

    public void showEmptyWithMessage(String message) {
        mProgressLayout.showEmptyWithMessage(message);
    }

    public void showError() {
        mProgressLayout.showError();
    }

    /**
     * Both String forms of the error call the same ProgressLayout method.
     */
    public void showError(String message) {
        mProgressLayout.showErrorMessage(message);
    }

    public void showErrorMessage(String message) {
        mProgressLayout.showErrorMessage(message);
    }

    public void showNetError() {
        mProgressLayout.showNetworkFailed();
    }
}
