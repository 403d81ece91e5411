/*
 * Lets the user choose between importing by mnemonic and importing by private key, and routes
 * either choice through navigateNext. If a non-empty password arrived in the "pwd" extra, it goes
 * straight to the matching input screen with that password. Without one, the flow goes to PIN
 * setup when the "isAlreadyAgree" preference is set, and to the safety notice screen otherwise.
 * Both of those carry the chosen mode. Launcher always writes the extra as a non-null string, and
 * handleIntent reads it back with an empty default.
 */
package com.dallavan.wallet.main.create;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.main.create.mnemonic.InputMnemonicActivity;
import com.dallavan.wallet.main.create.privatekey.PrivateKeyCoinListActivity;
import com.dallavan.wallet.main.setting.PINCodeSettingActivity;

import utils.AppContext;
import utils.ClickUtils;
import utils.SharedPrefsHelper;

public final class ImportMethodActivity extends BaseActionbarActivity {
    public static final Launcher launcher = new Launcher();
    private String password = "";

    @Override
    protected int getTitleId() {
        return 2131755479;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492922;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing intent and a missing extra both end as "", so password is never null and the
        // length check in navigateNext cannot throw.
        String value = intent != null ? intent.getStringExtra("pwd") : null;
        if (value == null) {
            value = "";
        }
        this.password = value;
    }

    private final void navigateNext(boolean mnemonicMode) {
        // An empty password means none was passed in, so the user must go through the notice or
        // PIN setup first.
        boolean hasPassword = this.password.length() > 0;
        if (hasPassword) {
            if (mnemonicMode) {
                InputMnemonicActivity.jump(this, this.password);
                return;
            } else {
                PrivateKeyCoinListActivity.companion.jump(this, this.password);
                return;
            }
        }

        // Written as true by SafeNoticeActivity on confirm; the false default sends first-time
        // users to the notice screen.
        boolean isAlreadyAgree = SharedPrefsHelper.getInstance(AppContext.getContext())
                .getPreferences()
                .getBoolean("isAlreadyAgree", false);
        if (isAlreadyAgree) {
            // Passes the same operation 1 that the notice path forwards, so both paths reach PIN
            // setup with identical arguments.
            PINCodeSettingActivity.jump(this, 0, 1, null, mnemonicMode);
        } else {
            SafeNoticeActivity.launcher.jump(this, 1, mnemonicMode);
        }
    }

    public final void onMnemonicClick(View v) {
        // Taps arriving inside the fast-click window are ignored, so only one next screen opens.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        navigateNext(true);
    }

    public final void onPrivateKeyClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        navigateNext(false);
    }

    public static final void jump(Context context, String password) {
        launcher.jump(context, password);
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void jump(Context context, String password) {
            Intent intent = new Intent(context, ImportMethodActivity.class);
            String value = password;
            // A null password is sent as "", which handleIntent treats the same as no password.
            if (value == null) {
                value = "";
            }
            intent.putExtra("pwd", value);
            context.startActivity(intent);
        }
    }
}
