/*
 * Shows a notice screen before a private key export. It reads the key store id, coin and
 * sub-address from the launching intent. On confirm it asks for the wallet password in a dialog
 * and passes the verified secret, with those values, to ExportPrivateKeyActivity. An ExportEvent
 * posted on the EventBus closes the screen, so the export flow can dismiss it from elsewhere.
 */
package com.dallavan.wallet.main.create.privatekey;

import exportevent.ExportEvent;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.mode.response.subaddress.SubAddress;
import com.dallavan.wallet.widget.InputPwdDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.SpanUtils;
import utils.ClickUtils;

public final class ExportPrivateKeyNoticeActivity extends BaseActionbarActivity {
    public static final Companion Companion = new Companion();
    private String coin;
    private SubAddress address;
    /**
     * Starts as an empty string, and handleIntent also maps a missing extra to empty, so it is
     * never null when it is forwarded on confirm.
     */
    private String storeKeyId = "";

    /**
     * 默认构造函数.
     */
    public ExportPrivateKeyNoticeActivity() {
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492943;
    }

    @Override
    protected int getTitleId() {
        return 2131755394;
    }

    @Override
    protected void handleIntent(Intent intent) {
        String _storeKeyId = intent == null ? null : intent.getStringExtra("storeKeyId"); String storeKeyId = _storeKeyId == null ? "" : _storeKeyId;
        this.storeKeyId = storeKeyId;
        coin = intent==null?null:intent.getStringExtra("coin");
        // Unlike storeKeyId, coin and address stay null when the intent or the extra is missing,
        // and they are forwarded to the export screen as they are.
        address = (SubAddress) (intent==null?null:intent.getSerializableExtra("address"));
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        ((TextView) findViewById(R.id.tx_title_0)).setText(SpanUtils.getTitleSpan(this, getString(2131755395), 2131231031));
    }

    /**
     * Delivered on the main thread, so finish() runs there. The subscription only exists after
     * registerListener has registered this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onCloseEvent(ExportEvent event) {
        finish();
    }

    public final void onConfirmClick(View v) {
        // Drops a rapid repeat tap so that only one password dialog opens.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        InputPwdDialog dialog = new InputPwdDialog();
        dialog.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
            @Override
            public void onVerify(boolean result, String secret) {
                // A failed verification does nothing here. Only the secret of a verified password
                // moves on to the export screen.
                if(result) {
                    ExportPrivateKeyActivity.Companion.start(ExportPrivateKeyNoticeActivity.this, secret, storeKeyId, coin, address);
                }
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the launch intent with the same extra keys that handleIntent reads, so renaming a key
     * on one side breaks the other.
     */
    public static final class Companion {
        public final void start(Context context, String storeKeyId, String coin, SubAddress address) {
            Intent intent = new Intent(context, ExportPrivateKeyNoticeActivity.class);
            intent.putExtra("storeKeyId", storeKeyId);
            intent.putExtra("coin", coin);
            intent.putExtra("address", address);
            context.startActivity(intent);
        }

        /**
         * 默认构造函数.
         */
        private Companion() {
        }

    }
}
