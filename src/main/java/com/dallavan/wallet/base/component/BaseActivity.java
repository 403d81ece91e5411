package com.dallavan.wallet.base.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dallavan.wallet.base.widget.dialog.ProgressDialog;
import com.walletconnect.ViewBindingInflaterKt;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of the screens: handleIntent, then the content view, initializeView, registerListener and
 * requestData, in that order. A false handleIntent finishes the screen before any view is made.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enableBaseFlagSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!handleIntent(getIntent())) {
            finish();
            return;
        }
        setUpContentView();
        setUpStatusBar();
        initializeView();
        registerListener();
        requestData();
    }

    /** Puts the content on screen; a screen without content gets none. */
    protected void setUpContentView() {
        View content = inflateContentView();
        if (content != null) {
            setContentView(content);
        }
    }

    /**
     * getContentView() first for a screen that names its own view binding (it sets the binding
     * there even when it names a layout too), else the layout of getContentLayoutId().
     */
    protected View inflateContentView() {
        int layoutId = getContentLayoutId();
        View content = layoutId == 0 || ViewBindingInflaterKt.hasActivityBinding(this) ? getContentView() : null;
        return content != null || layoutId == 0 ? content : LayoutInflater.from(this).inflate(layoutId, null, false);
    }

    /** Content made in code (a view binding's root); null for screens that name a layout. */
    public View getContentView() {
        return null;
    }

    public int getContentLayoutId() {
        return 0;
    }

    /** Reads the starting intent; returning false finishes the screen. */
    public boolean handleIntent(Intent intent) {
        return true;
    }

    public boolean isFullScreen() {
        return false;
    }

    /** Screens are kept out of screenshots and the recents preview unless this returns false. */
    public boolean enableBaseFlagSecure() {
        return true;
    }

    public void setUpStatusBar() {
    }

    public void initializeView() {
    }

    public void registerListener() {
    }

    public void requestData() {
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showProgressDialog(boolean canceledTouchOutside) {
        if (isFinishing() || isDestroyed() || isProgressDialogShowing()) {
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
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialog");
    }

    public boolean isProgressDialogShowing() {
        return mProgressDialog != null;
    }

    public void dismissProgressDialog() {
        dismissProgressDialogAllowingStateLoss();
    }

    public void dismissProgressDialogAllowingStateLoss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialogAllowingStateLoss();
        super.onDestroy();
    }
}
