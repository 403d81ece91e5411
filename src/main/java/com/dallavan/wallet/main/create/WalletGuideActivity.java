/*
 * Shows the wallet guide screen with entry points to create or restore a wallet. Both handlers
 * read the stored "isAlreadyAgree" flag: when it is true they open PIN code setup directly, and
 * otherwise they open the safety notice first. A CloseCreateAndImportEvent received on the main
 * thread finishes the screen.
 */
package com.dallavan.wallet.main.create;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActivity;
import com.dallavan.wallet.module.create.SafeNoticeActivity;
import com.dallavan.wallet.module.mine.PINCodeSettingActivity;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.MMKVUtil;
import com.walletconnect.CloseCreateAndImportEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletGuideActivity extends BaseActivity {

    private WebView webView;

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, WalletGuideActivity.class));
    }

    @Override
    public int getContentLayoutId() {
        LogUtil.d("WalletGuideActivity", "create");
        return R.layout.activity_wallet_guide;
    }

    @Override public void requestData() {
        super.requestData();

        MMKVUtil.getBoolean2("isAlreadyAgree", false);
    }

    @Override public void initializeView() {
        super.initializeView();
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override public void registerListener() {
        super.registerListener();
        // Registered for CloseCreateAndImportEvent so this screen finishes once the create flow is done.
        // Registration happens in registerListener, not initializeView.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseCreateAndImportEvent closeCreateEvent) {
        finish();
    }

    public void onWalletCreate(View view) {
        // The flag is read on every tap, so agreeing on the notice screen changes which screen
        // opens next time. Create passes 0 to both starters where restore passes 1.
        boolean isAlreadyAgree = MMKVUtil.getBoolean2("isAlreadyAgree", false);
        if(isAlreadyAgree){
            //直接去创建钱包
            PINCodeSettingActivity.start(this, 0, 0, null, true);
        }else{
            //先显示协议，再创建
            SafeNoticeActivity.Launcher.start(this, 0, true);
        }
    }

    public void onWalletRestore(View view) {
        // Same branching as onWalletCreate, but it passes 1 to both starters where onWalletCreate
        // passes 0.
        boolean isAlreadyAgree = MMKVUtil.getBoolean2("isAlreadyAgree", false);
        if(isAlreadyAgree){
            PINCodeSettingActivity.start(this, 0, 1, null, true);
        }else{
            SafeNoticeActivity.Launcher.start(this, 1, true);
        }
    }
}
