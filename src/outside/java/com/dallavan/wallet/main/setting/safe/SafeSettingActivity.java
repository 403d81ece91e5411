/*
 * Security settings screen with an app lock switch and lock time, fingerprint password unlock, and
 * a path to PINCodeSettingActivity. The lock rows are drawn by updateLockTimeUi from a time index
 * stored in preferences. Turning the lock on takes effect at once, while turning it off, enabling
 * fingerprint unlock and opening the PIN screen all need a successful InputPwdDialog verification
 * first. Enabling fingerprint stores the password encrypted by CryptoUtils together with a boolean
 * flag, and initializeView reads that flag to set the switch. Each click handler ignores fast
 * repeated taps via ClickUtils.
 */
package com.dallavan.wallet.main.setting.safe;

import android.content.SharedPreferences;
import android.view.View;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.widget.SettingItemView;
import com.dallavan.wallet.base.widget.SettingSwitchItemView;
import com.dallavan.wallet.main.applock.AppLockTimeDialog;
import com.dallavan.wallet.main.setting.PINCodeSettingActivity;
import com.dallavan.wallet.widget.InputPwdDialog;

import toast.ToastUtils;

import fingerprint.FingerprintHelper;

import kotlin.Unit;

import utils.AppContext;
import utils.ClickUtils;
import utils.SharedPrefsHelper;

import kotlin.jvm.functions.Function0;

import applock.AppLockManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.CryptoUtils;

import log.Logger;

import wallet.WalletManager;

public final class SafeSettingActivity extends BaseActionbarActivity {

    static {
        // Creates a ConstructorMarker and discards it; that class holds no state.
        new ConstructorMarker(null);
    }

    /**
     * Serves as the fingerprint helper's error callback. A null message becomes an empty string,
     * so Logger always receives one argument.
     */
    private static final void logError(Throwable throwable) {
        Object[] args = new Object[1];
        String message = throwable.getMessage();
        if (message == null) {
            message = "";
        }
        args[0] = message;
        Logger.error("SafeSettingActivity", args);
    }

    /**
     * When enable is true, shows the saved time index, defaulting to 2. When false, passes -1,
     * which hides the time row and unchecks the switch. The callback runs after the UI update in
     * both cases.
     */
    private final void applyAppLock(boolean enable, Function0<Unit> onLockTimeUpdated) {
        {
            if (enable) {
                SharedPreferences it = SharedPrefsHelper.getInstance(AppContext.getContext()).getPrefs();
                int lockTime = it.getInt("app_lock_time", 2);
                updateLockTimeUi(lockTime);
            } else {
                updateLockTimeUi(-1);
            }
            onLockTimeUpdated.invoke();
        }
    }

    /**
     * Saves the chosen time index with apply and shows it at once, so the UI does not wait for the
     * write. It does not change whether the lock is enabled.
     */
    private void showLockTimeDialog() {
        AppLockTimeDialog dialog = new AppLockTimeDialog();
        dialog.setListener(new AppLockTimeDialog.LockTimeListener() {
            @Override
            public void onTimeSelected(int time) {
                dialog.dismiss();
                SharedPrefsHelper.getInstance(AppContext.getContext()).edit()
                        .putInt("app_lock_time", time)
                        .apply();
                updateLockTime(SafeSettingActivity.this, time);
            }
        });

        dialog.show(getSupportFragmentManager());
    }

    /**
     * Static helper that only forwards to updateLockTimeUi on the given activity.
     */
    private static final void updateLockTime(SafeSettingActivity $this, int hours) {
        $this.updateLockTimeUi(hours);
    }

    // -1 means the app lock is off; any other value indexes the lock time labels
    private final void updateLockTimeUi(int timeHours) {
        if (timeHours == -1) {
            ((SettingItemView) this.findViewById(R.id.setting_item_app_lock_time)).setVisibility(View.GONE);
            findViewById(R.id.divider_app_lock_time).setVisibility(View.GONE);
            ((SettingSwitchItemView) this.findViewById(R.id.setting_item_app_lock)).setChecked(false);
        } else {
            ((SettingItemView) this.findViewById(R.id.setting_item_app_lock_time)).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_app_lock_time).setVisibility(View.VISIBLE);
            ((SettingSwitchItemView) this.findViewById(R.id.setting_item_app_lock)).setChecked(true);
            String[] lockTimes = getResources().getStringArray(R.array.lock_time_show_in_setting);
            // timeHours is used directly as an array index, so it must be below the length of
            // lock_time_show_in_setting. The default 2 shows the third label.
            String lockTime = lockTimes[timeHours];
            ((SettingItemView) this.findViewById(R.id.setting_item_app_lock_time)).setSubTitle(lockTime);
        }
    }

    /**
     * Runs action only when verification reports success; otherwise nothing happens.
     */
    private final void showPasswordDialog(final Function0<Unit> action) {
        InputPwdDialog it = new InputPwdDialog(false);
        it.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
            @Override
            public void onVerify(boolean success, String pwd) {
                if (success) {
                    action.invoke();
                }
            }
        });
        it.show(getSupportFragmentManager());
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492949;
    }

    @Override
    protected int getTitleId() {
        return 2131755881;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        FingerprintHelper fingerprint = new FingerprintHelper(getApplicationContext());
        fingerprint.setAllowFallback(true);
        fingerprint.setErrorCallback(SafeSettingActivity::logError);
        fingerprint.init();

        if (fingerprint.isAvailable()) {
            // The fingerprint row appears only when the helper reports it is available. Its switch
            // mirrors the saved app_title_bar_string_flag, which defaults to false.
            SettingSwitchItemView itemView = findViewById(R.id.setting_item_fingerprint_pwd);
            itemView.setVisibility(View.VISIBLE);
            SharedPreferences preferences = SharedPrefsHelper.getInstance(AppContext.getContext()).getPrefs();
            itemView.setChecked(preferences.getBoolean("app_title_bar_string_flag", false));
        } else {
            findViewById(R.id.setting_item_fingerprint_pwd).setVisibility(View.GONE);
        }
        // Draws the current lock state with NoOpAction, so no toast appears when the screen opens.
        applyAppLock(AppLockManager.isAppLockEnabled(), NoOpAction.INSTANCE);
    }

    public final void onAppLockClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        // The opposite of the switch's current state, which is the state the tap asks for.
        final boolean enable = !((SettingSwitchItemView) this.findViewById(R.id.setting_item_app_lock)).isChecked();
        // Turning the lock on needs no password. Turning it off goes through showPasswordDialog,
        // and the lock stays on if verification fails.
        if (enable) {
            AppLockManager.setAppLockEnabled(enable);
            applyAppLock(enable, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // In this branch enable is true, so the first string id is chosen.
                    String text = getString(enable ? 2131755106 : 2131755105);
                    ToastUtils.showToast(SafeSettingActivity.this, text);
                    return Unit.INSTANCE;
                }
            });

        } else {
            showPasswordDialog(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The lock is disabled only after a successful verification.
                    AppLockManager.setAppLockEnabled(enable);
                    applyAppLock(enable, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // Here enable is false, so the second string id is chosen.
                            String text = getString(enable ? 2131755106 : 2131755105);
                            ToastUtils.showToast(SafeSettingActivity.this, text);
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public final void onAppLockTimeClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        showLockTimeDialog();
    }

    public final void onFingerprintPwdClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        boolean checked = ((SettingSwitchItemView) this.findViewById(R.id.setting_item_fingerprint_pwd)).isChecked();
        // When the switch is already on, the tap turns fingerprint unlock off without asking for a
        // password.
        if (checked) {
            SharedPrefsHelper.getInstance(AppContext.getContext()).edit().putBoolean("app_title_bar_string_flag", false).apply();
            ((SettingSwitchItemView) this.findViewById(R.id.setting_item_fingerprint_pwd)).setChecked(false);
            ToastUtils.showToast(this, getString(2131755884));
        } else {
            InputPwdDialog dialog = new InputPwdDialog(false, true);
            dialog.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
                @Override
                public void onVerify(boolean success, String pwd) {
                    if (success) {
                        try {
                            // CryptoUtils.init runs before every encrypt. The switch is checked
                            // only if both init and encrypt succeed, and after the encrypted
                            // password and the true flag have been saved.
                            CryptoUtils.init();
                            pwd = CryptoUtils.encrypt(pwd);
                            SharedPrefsHelper.getInstance(AppContext.getContext()).edit().putString("app_title_bar_string", pwd).apply();
                            SharedPrefsHelper.getInstance(AppContext.getContext()).edit().putBoolean("app_title_bar_string_flag", true).apply();
                            ((SettingSwitchItemView) SafeSettingActivity.this.findViewById(R.id.setting_item_fingerprint_pwd)).setChecked(true);
                            ToastUtils.showToast(SafeSettingActivity.this, getString(2131755885));
                        } catch (Exception e) {
                            // On any exception, the stored password is set to an empty string, the
                            // flag to false and the switch to unchecked.
                            pwd = "";
                            SharedPrefsHelper.getInstance(AppContext.getContext()).edit().putString("app_title_bar_string", pwd).apply();
                            SharedPrefsHelper.getInstance(AppContext.getContext()).edit().putBoolean("app_title_bar_string_flag", false).apply();
                            ((SettingSwitchItemView) SafeSettingActivity.this.findViewById(R.id.setting_item_fingerprint_pwd)).setChecked(false);
                            ToastUtils.showToast(SafeSettingActivity.this, getString(2131755886));
                        }
                    }
                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    public final void onSafePwdClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        InputPwdDialog dialog = new InputPwdDialog(false, true);
        dialog.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
            @Override
            public void onVerify(boolean success, String pwd) {
                // On success, passes the entered password to PINCodeSettingActivity along with 1,
                // -1 and the result of WalletManager.isMnemonicWallet().
                if (success) {
                    PINCodeSettingActivity.launch(SafeSettingActivity.this, 1, -1,
                            pwd, WalletManager.isMnemonicWallet());
                }
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Its public constructor only delegates to the private one.
     */
    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
