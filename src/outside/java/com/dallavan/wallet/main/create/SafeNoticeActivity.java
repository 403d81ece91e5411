/*
 * Safety notice shown before PIN setup during wallet creation or import. Its confirm button is
 * enabled only while the service agreement checkbox is checked. Intent extras carry an operation
 * code and the mnemonic or private-key mode. The mode chooses which texts fill the second and
 * third sections, and the operation is passed on at confirm. Confirm records "isAlreadyAgree" so
 * later imports skip this screen, opens PIN setup with the same operation and mode, and finishes.
 * The screen also finishes itself when a CloseCreateAndImportEvent is posted on the default
 * EventBus.
 */
package com.dallavan.wallet.main.create;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import com.dallavan.wallet.main.setting.PINCodeSettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.ClickUtils;
import utils.SharedPrefsHelper;

import event.CloseCreateAndImportEvent;

import constant.Urls;

public final class SafeNoticeActivity extends BaseActionbarActivity {
    public static final Launcher launcher = new Launcher();
    /**
     * Stays -1 when the intent or its "operation" extra is missing.
     */
    private int operation = -1;
    /**
     * Defaults to the mnemonic texts when no mode is given.
     */
    private boolean mnemonicMode = true;

    /**
     * Static helper that takes the activity explicitly; the checkbox state directly becomes the
     * enabled state of the confirm text.
     */
    private static final void updateConfirmEnabled(SafeNoticeActivity this$0, CompoundButton button,
                                                   boolean checked) {
        ((TextView) this$0.findViewById(R.id.tx_confirm)).setEnabled(checked);
    }

    @Override
    protected CharSequence getTitleCharSequence() {
        return "";
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492948;
    }

    public final void forward2ServiceAgreement(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // Opens the service agreement page in the hybrid web screen with a titled header.
        BaseHybridActivity.jump(this, Urls.SERVICE_AGREEMENT_URL, getString(2131755930));
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A null intent or a missing extra both give -1.
        this.operation = intent != null ? intent.getIntExtra("operation", -1) : -1;
        boolean mnemonicModeI = true;
        if (intent != null) {
            mnemonicModeI = intent.getBooleanExtra("isMnemonic", true);
        }
        this.mnemonicMode = mnemonicModeI;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Subscribing here is what lets onCloseEvent finish this screen when the create or import
        // flow is closed elsewhere.
        EventBus.getDefault().register(this);

        ((AppCompatCheckBox) findViewById(R.id.check_box_service_agreement))
                .setOnCheckedChangeListener((buttonView, isChecked) -> updateConfirmEnabled(this, buttonView, isChecked));
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // The mode picks one of two text sets; the early return keeps the private-key texts from
        // overwriting the mnemonic ones.
        if (this.mnemonicMode) {
            ((TextView) findViewById(R.id.tx_title_2)).setText(getString(2131755888));
            ((TextView) findViewById(R.id.tx_content_2)).setText(getString(2131755871));
            ((TextView) findViewById(R.id.tx_title_3)).setText(getString(2131755890));
            ((TextView) findViewById(R.id.tx_content_3)).setText(getString(2131755873));
            return;
        }

        ((TextView) findViewById(R.id.tx_title_2)).setText(getString(2131755889));
        ((TextView) findViewById(R.id.tx_content_2)).setText(getString(2131755872));
        ((TextView) findViewById(R.id.tx_title_3)).setText(getString(2131755891));
        ((TextView) findViewById(R.id.tx_content_3)).setText(getString(2131755874));
    }

    /**
     * MAIN thread mode makes finish run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onCloseEvent(CloseCreateAndImportEvent closeCreateAndImportEvent) {
        finish();
    }

    public final void onConfirmClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // apply writes in the background; ImportMethodActivity reads this flag to skip the notice
        // next time.
        SharedPrefsHelper.getInstance(this).getEditor().putBoolean("isAlreadyAgree", true).apply();
        PINCodeSettingActivity.jump(this, 0, this.operation, null, this.mnemonicMode);
        // Finishing here means going back from PIN setup does not return to this notice.
        finish();
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void jump(Context context, int operation, boolean isMnemonic) {
            Intent intent = new Intent(context, SafeNoticeActivity.class);
            intent.putExtra("operation", operation);
            // Read back in handleIntent with true as the fallback.
            intent.putExtra("isMnemonic", isMnemonic);
            context.startActivity(intent);
        }
    }
}
