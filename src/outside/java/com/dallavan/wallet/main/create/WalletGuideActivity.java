package com.dallavan.wallet.main.create;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActivity;
import com.dallavan.wallet.main.create.event.CloseCreateEvent;
import com.dallavan.wallet.main.setting.PINCodeSettingActivity;
import com.dallavan.wallet.util.SpUtil;
import com.dallavan.wallet.util.log.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Entry screen for creating or restoring a wallet. It shows the safety notice first unless the
 * user has already agreed to it.
 */
public class WalletGuideActivity extends BaseActivity {

    private WebView webView;

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, WalletGuideActivity.class));
    }

    @Override
    protected int getLayoutId() {
        Logger2.d("WalletGuideActivity", "create");
        return R.layout.activity_wallet_guide;
    }

    @Override protected void initData() {
        super.initData();

        // The stored flag is read here but the result is discarded.
        SpUtil.getInstance(WalletGuideActivity.this).getPreferences().getBoolean("isAlreadyAgree", false);
    }

    @Override protected void initView() {
        super.initView();
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override protected void registerEventBus() {
        super.registerEventBus();
        // Registered for CloseCreateEvent so this screen finishes once the create flow is done.
        // Registration happens in registerEventBus, not initView.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseCreateEvent closeCreateEvent) {
        finish();
    }

    public void onWalletCreate(View view) {
        boolean isAlreadyAgree = SpUtil.getInstance(this).getPreferences().getBoolean("isAlreadyAgree", false);
        if(isAlreadyAgree){
            //直接去创建钱包
            PINCodeSettingActivity.start(this, 0, 0, null);
        }else{
            //先显示协议，再创建
            SafeNoticeActivity.Companion.start(this, 0);
        }
    }

    public void onWalletRestore(View view) {
        boolean isAlreadyAgree = SpUtil.getInstance(this).getPreferences().getBoolean("isAlreadyAgree", false);
        if(isAlreadyAgree){
            PINCodeSettingActivity.start(this, 0, 1, null);
        }else{
            SafeNoticeActivity.Companion.start(this, 1);
        }
    }
}
