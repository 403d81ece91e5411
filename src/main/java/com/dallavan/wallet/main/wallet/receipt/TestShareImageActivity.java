/*
 * Activity that only shows the view_share_content layout and sets a translucent status bar through
 * StatusBarUtil with arguments 0 and null.
 */
package com.dallavan.wallet.main.wallet.receipt;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActivity;
import com.dallavan.wallet.util.StatusBarUtil;

public class TestShareImageActivity extends BaseActivity {
    @Override
    public int getContentLayoutId() {
        return R.layout.view_share_content;
    }

    @Override
    public void setUpStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }
}
