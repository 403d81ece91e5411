/*
 * Shows the hybrid base screen's web content together with an agree checkbox that enables or
 * disables the confirm button. Confirming stores an "isAlreadyAgree" flag, opens
 * PINCodeSettingActivity with the operation code read from the launching intent, and closes this
 * screen. The screen also closes when a CloseCreateAndImportEvent arrives on the EventBus, which
 * works only after registerListener has registered it.
 */
package com.dallavan.wallet.main.create;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import com.dallavan.wallet.util.MMKVUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.walletconnect.CloseCreateAndImportEvent;
import com.dallavan.wallet.module.mine.PINCodeSettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceAgreementActivity extends BaseHybridActivity {
    private int operation;
    private AppCompatCheckBox agreeCheckBox;
    private TextView confirmButton;

    @Override
    public void requestData() {
        super.requestData();
        // When the extra is absent this is -1, and it is passed on unchanged to the PIN setting
        // screen.
        operation = getIntent().getIntExtra("operation", -1);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_service_agreement;
    }

    @Override
    public int getTitleId() {
        return R.string.service_agreement;
    }

    @Override
    public void configureCache(WebSettings webSettings) {
        // With LOAD_CACHE_ELSE_NETWORK, any cached copy of the page is used even if it is stale;
        // the network is used only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        agreeCheckBox = findViewById(R.id.cb_agree);
        Drawable drawable = getResources().getDrawable(2131231151);
        // setCompoundDrawables draws with the bounds already set on the drawable, so it is sized
        // here to a 16dp square; without bounds it would not show at a usable size.
        drawable.setBounds(0,0, ScreenUtil.dp2px(16.0F),ScreenUtil.dp2px(16.0F));
        agreeCheckBox.setCompoundDrawables(drawable, null, null, null);
        confirmButton = findViewById(R.id.button_confirm);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseCreateAndImportEvent event) {
        finish();
    }

    public void onConfirmClick(View view) {
        MMKVUtil.saveBool("isAlreadyAgree", true);
        // The flag is saved before the next screen starts. finish() then removes this screen, so
        // pressing back from the PIN screen does not return here.
        PINCodeSettingActivity.start(this, 0, operation, null, false);
        finish();
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // Registration is what lets onCloseEvent receive events on the main thread.
        EventBus.getDefault().register(this);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The confirm button's enabled state follows each change of the checkbox.
                confirmButton.setEnabled(isChecked);
            }
        });
    }
}
