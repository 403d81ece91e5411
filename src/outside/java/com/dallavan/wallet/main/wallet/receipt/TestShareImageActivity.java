package com.dallavan.wallet.main.wallet.receipt;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActivity;

/**
 * Activity that shows the share-content layout on its own, with a transparent status bar.
 */
public class TestShareImageActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.view_share_content;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }
}
