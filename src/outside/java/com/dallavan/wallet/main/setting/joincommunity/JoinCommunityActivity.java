/*
 * Screen that lists community channels. Most click handlers open a fixed URL in
 * BaseHybridActivity. The two WeChat handlers copy a string resource to the clipboard and show a
 * shared toast. When the view is set up, review mode and a region check decide whether the two
 * WeChat rows and the Weibo row are shown.
 */
package com.dallavan.wallet.main.setting.joincommunity;

import android.view.View;
import android.widget.LinearLayout;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;

import utils.ClipboardUtils;
import utils.RegionUtils;
import utils.ToastUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import locale.LanguageUtil;

public final class JoinCommunityActivity extends BaseActionbarActivity {

    static {
        // Creates a Companion and discards it. Companion has no fields or methods, so this keeps
        // no state.
        new Companion(null);
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492925;
    }

    @Override
    protected int getTitleId() {
        return 2131755507;
    }

    @Override
    protected void initializeView() {
        super.initializeView();

        // Visibility applied to all three rows at the end, unless the region check changes it.
        int ret = View.VISIBLE;

        LinearLayout weixinCustomer = findViewById(R.id.weixin_customer);
        if (LanguageUtil.isReviewMode()) {
            ((View) weixinCustomer).setVisibility(View.GONE);
            ((View) findViewById(R.id.weixin_office)).setVisibility(View.GONE);
            ((View) findViewById(R.id.weibo)).setVisibility(View.GONE);
        }
        // The region check decides the final visibility of the WeChat and Weibo entries
        if (RegionUtils.isMainlandChina()) {
            // GONE removes the rows from layout, not just from sight, so the rows after them move
            // up.
            ret = View.GONE;
        }
        ((View) findViewById(R.id.weixin_customer)).setVisibility(ret);
        ((View) findViewById(R.id.weixin_office)).setVisibility(ret);
        ((View) findViewById(R.id.weibo)).setVisibility(ret);
    }

    /**
     * Each link handler ignores its View argument and passes this activity and a fixed URL to
     * BaseHybridActivity.start.
     */
    public final void onFacebookClick(View v) {
        BaseHybridActivity.start(this, "https://www.facebook.com/SampleApp");
    }

    public final void onTelegramClick(View v) {
        BaseHybridActivity.start(this, "https://t.me/SampleApp");
    }

    public final void onTwitterClick(View v) {
        BaseHybridActivity.start(this, "https://twitter.com/sampleapp");
    }

    public final void onWeiboClick(View v) {
        BaseHybridActivity.start(this, "http://weibo.com/sampleapp");
    }

    public final void onWeixinCustomerClick(View v) {
        // Copies a string resource, chosen by numeric id, to the clipboard. The confirmation toast
        // uses the same message as the office handler.
        ClipboardUtils.copy(getResources().getString(2131755288));
        ToastUtils.showToast(getString(2131755306));
    }

    public final void onWeixinOfficeClick(View v) {
        // Same flow as the customer handler; only the copied resource differs.
        ClipboardUtils.copy(getResources().getString(2131755284));
        ToastUtils.showToast(getString(2131755306));
    }

    /**
     * Its public constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
