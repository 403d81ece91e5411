/*
 * Manages one stored wallet, chosen by the storedKeyId intent extra: renaming it, backing up its
 * mnemonic, exporting private keys, deleting it, and toggling its server-side transaction push
 * setting. requestData reads the id, refreshWalletInfo loads the StoredKey into mStoredKey and
 * fills the views, and loadTxPushConfig fetches the push setting. Later clicks rely on mStoredKey
 * and mStoredKeyId having been set this way. Deletion passes through a confirmation dialog and
 * then a password dialog, and only a verified password reaches deleteWallet. Subscriber methods
 * refresh the shown info after renames or backups and close the screen after a deletion.
 */
package com.dallavan.wallet.main.wallet.walletmanage;

import reportevents.ReportInfoEvent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.SettingSwitchItemView;
import com.dallavan.wallet.main.create.mnemonic.MnemonicBackupActivity;
import com.dallavan.wallet.main.create.privatekey.ExportPrivateKeyNoticeActivity;
import com.dallavan.wallet.main.create.privatekey.PrivateKeyCoinListActivity;
import com.dallavan.wallet.mode.body.wallet.UpdateWalletConfigBody;
import com.dallavan.wallet.mode.response.wallet.WalletConfig;
import com.dallavan.wallet.widget.InputPwdDialog;
import com.dallavan.wallet.widget.InputTextDialog;
import com.dallavan.wallet.widget.MessageDialog;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.ActivityUtils;
import utils.AppContext;
import utils.ClickUtils;
import utils.ListUtils;
import utils.ToastUtils;

import log.LogUtils;

import token.TokenUtils;

import notification.NotificationSettings;

import api.CurrencyApi;

import wallet.core.jni.StoredKey;

import events.BackUpSuccessEvent;
import events.SwitchWalletEvent;

import walletevents.DeleteWalletEvent;
import walletevents.WalletNameChangedEvent;

import verify.PasswordVerifier;

import keystore.WalletManager;

public final class WalletManageActivity extends BaseActionbarActivity {
    /**
     * Shared Launcher instance; its constructor is private, so callers open this screen through
     * Companion.start.
     */
    public static final Launcher Companion = new Launcher();

    /**
     * Set by refreshWalletInfo; null before that or when no key is found, and the click handlers
     * check it before acting.
     */
    private StoredKey mStoredKey;
    /**
     * Copied from the intent in requestData; it may be null or empty if the caller passed none,
     * and most actions check for that.
     */
    private String mStoredKeyId;

    /**
     * Nothing past the first check runs when the id is empty or WalletManager.deleteWallet returns
     * false, so a failed delete shows no toast and keeps the screen open.
     */
    private final void deleteWallet() {
        String str = this.mStoredKeyId;
        if (TextUtils.isEmpty(str) || !WalletManager.deleteWallet(str)) {
            return;
        }
        // The value read into password is the id of the currently selected wallet, compared below
        // with the id just deleted.
        String password = WalletManager.getCurrentStoredKeyId();
        if (!TextUtils.isEmpty(mStoredKeyId) && TextUtils.equals(mStoredKeyId, password)) {
            List<StoredKey> list = WalletManager.getStoredKeys();
            // If no keys remain, the current id is left as it was and no SwitchWalletEvent is
            // sent; with keys A and B left after deleting the current C, A becomes current.
            if (ListUtils.isNotEmpty(list)) {
                String newStoredKeyId = list.get(0).identifier();
                WalletManager.setCurrentStoredKeyId(newStoredKeyId);
                AppContext.setWalletKey(WalletManager.getWalletKey(newStoredKeyId));
                EventBus.c().m(new SwitchWalletEvent());
                // Clears every notification this app has shown, not only those tied to the deleted
                // wallet.
                NotificationManagerCompat.from(this).cancelAll();
            }
        }
        // onDeleteWallet takes this event type and finishes the activity that receives it.
        EventBus.c().m(new DeleteWalletEvent());
        EventBus.c().p(new ReportInfoEvent());
        ToastUtils.show(getString(R.string.delete_wallet_success));
        finish();
    }

    /**
     * With system notifications off, the switch is forced off and no request is made; with an
     * empty id nothing happens at all.
     */
    private final void loadTxPushConfig() {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            ((SettingSwitchItemView) findViewById(R.id.setting_item_tx_message)).setChecked(false);
        } else if (TextUtils.isEmpty(this.mStoredKeyId)) {
        } else {
            // A non-zero code or a network error moves to the error state, and onRetryLoadData
            // from there reruns the whole of requestData.
            showProgress();
            String walletKey = WalletManager.getWalletKey(this.mStoredKeyId);
            ServiceLocator.createService(CurrencyApi.class).getWalletConfig(walletKey).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<WalletConfig>>(this) {
                @Override
                protected void onSuccess(HttpResult<WalletConfig> result) {
                    // A null result returns without calling showContent or showNetError.
                    if (result == null) {
                        return;
                    }
                    if (result.getCode() == 0) {
                        WalletManageActivity.this.showContent();
                        WalletConfig data = result.getData();
                        WalletManageActivity.this.applyTxPushConfig(data);
                        return;
                    }
                    ToastUtils.show(result.getMessage());
                    WalletManageActivity.this.showNetError();
                }

                @Override
                protected void onError(ApiException responseThrowable) {
                    ToastUtils.show(responseThrowable == null ? null : responseThrowable.getMessage());
                    WalletManageActivity.this.showNetError();
                }
            });
        }
    }

    /**
     * The warning text differs for mnemonic and private-key wallets; confirming opens the password
     * dialog instead of deleting directly.
     */
    private final void showDeleteWalletDialog() {
        if (ActivityUtils.isAlive(this) && this.mStoredKey != null) {
            boolean isMnemonic = this.mStoredKey.isMnemonic();
            String message = getString(isMnemonic ? R.string.delete_wallet_remind : R.string.delete_private_key_wallet_remind);
            new MessageDialog(true, getString(R.string.delete_wallet_title), message, getString(R.string.delete))
                    .setOnConfirmListener(view -> showPasswordDialog())
                    .show(getSupportFragmentManager());
        }
    }

    private final void showEnableNotificationDialog() {
        new MessageDialog(getString(R.string.tx_message), getString(R.string.notification_tip), getString(R.string.enable))
                .setOnConfirmListener(view -> NotificationSettings.open(this))
                .show(getSupportFragmentManager());
    }

    /**
     * Fills the dialog with the current name, or an empty string when the key or its name is null.
     */
    private final void showRenameDialog() {
        if (TextUtils.isEmpty(this.mStoredKeyId)) {
            LogUtils.debug(this, "showInputTextDialog, mStoredKeyId == null");
            return;
        }
        String name = "";
        if (this.mStoredKey != null) {
            String storedKeyName = this.mStoredKey.name();
            if (storedKeyName != null) {
                name = storedKeyName;
            }
        }
        final InputTextDialog inputTextDialog = new InputTextDialog(false, name);
        inputTextDialog.setOnInputListener(result -> renameWallet(inputTextDialog));
        inputTextDialog.show(getSupportFragmentManager());
    }

    private final void showPasswordDialog() {
        if (ActivityUtils.isAlive(this)) {
            // Only isVerified true leads to deleteWallet; the entered password itself is not used
            // here.
            InputPwdDialog inputPwdDialog = new InputPwdDialog(false, this.mStoredKey);
            inputPwdDialog.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
                @Override
                public void onVerify(boolean isVerified, String pwd) {
                    if (isVerified) {
                        WalletManageActivity.this.deleteWallet();
                    }
                }
            });
            inputPwdDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * The switch is not flipped here but only when a successful response is applied, so a failure
     * leaves it showing the old value.
     */
    private final void updateTxPushSetting(boolean enabled) {
        final String walletKey;
        if (TextUtils.isEmpty(this.mStoredKeyId)) {
            return;
        }
        showProgressDialog(false);
        walletKey = WalletManager.getWalletKey(this.mStoredKeyId);
        ServiceLocator.createService(CurrencyApi.class).updateWalletConfig(walletKey, new UpdateWalletConfigBody(enabled)).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<WalletConfig>>(this) {
            @Override
            protected void onSuccess(HttpResult<WalletConfig> result) {
                // The progress dialog is dismissed on every outcome, including a null result and
                // errors.
                if (result == null) {
                    WalletManageActivity.this.dismissProgressDialog();
                    return;
                }
                WalletManageActivity.this.dismissProgressDialog();
                if (result.getCode() == 0) {
                    WalletConfig data = result.getData();
                    WalletManageActivity.this.applyTxPushConfig(data);
                    return;
                }
                ToastUtils.show(result.getMessage());
            }

            @Override
            protected void onError(ApiException responseThrowable) {
                WalletManageActivity.this.dismissProgressDialog();
                ToastUtils.show(responseThrowable == null ? null : responseThrowable.getMessage());
            }
        });
    }

    /**
     * A null config shows the switch as off; otherwise it mirrors getTxpush from the server.
     */
    private final void applyTxPushConfig(WalletConfig walletConfig) {
        ((SettingSwitchItemView) findViewById(R.id.setting_item_tx_message)).setChecked(walletConfig == null ? false : walletConfig.getTxpush());
    }

    /**
     * Rejects a name already used by any stored key, this wallet's own current name included, so
     * submitting the unchanged name is logged and ignored.
     */
    private final void renameWallet(InputTextDialog inputTextDialog) {
        String inputText = inputTextDialog.getInputText();
        List<StoredKey> list = WalletManager.getAllStoredKeys();
        if (ListUtils.isNotEmpty(list)) {
            int index = 0;
            boolean exists = false;
            // Walks index 0 up to size: for names [A, B] and input B, index 0 misses, next is 1
            // which is not above size 1, and index 1 matches so exists is true; for input C, index
            // 1 gives next 2 > 1 and the loop stops with exists false.
            int size = list.size() - 1;
            if (0 <= size) {
                while (true) {
                    int next = index + 1;
                    if (Objects.equals(inputText, list.get(index).name())) {
                        exists = true;
                        break;
                    } else if (next > size) {
                        break;
                    } else {
                        index = next;
                    }
                }
                if (exists) {
                    LogUtils.info(this, getString(R.string.rename_wallet_exit));
                    return;
                }
            }
        }
        // Also reached when the stored key list is empty, since no duplicate check applies then.
        WalletManager.renameWallet(this.mStoredKeyId, inputText);
        EventBus.c().m(new WalletNameChangedEvent());
        LogUtils.info(this, getString(R.string.rename_wallet_success));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.wallet_manage_layout;
    }

    @Override
    protected int getTitleId() {
        return R.string.wallet_manage;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A null view gives a null id, which matches no branch below.
        Integer valueOf = view == null ? null : Integer.valueOf(view.getId());
        if (valueOf != null && valueOf.intValue() == R.id.rl_wallet_name) {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            showRenameDialog();
        } else if (valueOf == null || valueOf.intValue() != R.id.rl_back_up_mnemonic) {
            if (valueOf == null || valueOf.intValue() != R.id.rl_export_private_key) {
                // Delete needs both the loaded key and a non-empty id; otherwise the tap is
                // ignored.
                if (valueOf != null && valueOf.intValue() == R.id.tx_delete_wallet && !ClickUtils.isFastClick(view) && this.mStoredKey != null && !TextUtils.isEmpty(this.mStoredKeyId)) {
                    showDeleteWalletDialog();
                }
            } else if (ClickUtils.isFastClick(view) || this.mStoredKey == null || TextUtils.isEmpty(this.mStoredKeyId)) {
            } else {
                StoredKey storedKey = this.mStoredKey;
                Objects.requireNonNull(storedKey);
                // Mnemonic wallets go to the coin list for export; private-key wallets go straight
                // to the export notice.
                if (storedKey.isMnemonic()) {
                    PrivateKeyCoinListActivity.Companion companion = PrivateKeyCoinListActivity.Companion;
                    String str = this.mStoredKeyId;
                    // The id was already checked non-empty above, so this check does not fire
                    // here.
                    Objects.requireNonNull(str);
                    companion.startForExport(this, str);
                    return;
                }
                ExportPrivateKeyNoticeActivity.Companion companion2 = ExportPrivateKeyNoticeActivity.Companion;
                String str2 = this.mStoredKeyId;
                Objects.requireNonNull(str2);
                companion2.start(this, str2, null, null);
            }
        } else if (ClickUtils.isFastClick(view)) {
        } else {
            // This branch checks only for a fast click; requireNonNull throws NullPointerException
            // if the id is null.
            MnemonicBackupActivity.Launcher launcher = MnemonicBackupActivity.launcher;
            String str3 = this.mStoredKeyId;
            Objects.requireNonNull(str3);
            launcher.start(this, str3, 5);
        }
    }

    /**
     * Finishes this screen when a DeleteWalletEvent arrives, including one sent from deleteWallet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDeleteWallet(DeleteWalletEvent deleteWalletEvent) {
        finish();
    }

    @Override
    protected void onRetryLoadData() {
        requestData();
    }

    public final void onSwitchClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // enabled is the state the user asks for, the opposite of what the switch shows now.
        boolean enabled = !((SettingSwitchItemView) findViewById(R.id.setting_item_tx_message)).isChecked();
        boolean systemNotificationEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // Turning push on while system notifications are off opens the settings prompt instead;
        // turning it off always goes to the server.
        if (enabled && !systemNotificationEnabled) {
            showEnableNotificationDialog();
        } else {
            updateTxPushSetting(enabled);
        }
    }

    /**
     * Reloads the key so a new name shows after any rename, including one made from this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateWalletName(WalletNameChangedEvent walletNameChangedEvent) {
        refreshWalletInfo();
    }

    /**
     * Re-reads the backup status so the not-backed-up mark is hidden after a backup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWalletCountUpdateEvent(BackUpSuccessEvent backUpSuccessEvent) {
        refreshWalletInfo();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        EventBus.c().r(this);
        ((RelativeLayout) findViewById(R.id.rl_wallet_name)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_back_up_mnemonic)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_export_private_key)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tx_delete_wallet)).setOnClickListener(this);
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The id comes from the extra set by Launcher.start, and every retry reads it again.
        this.mStoredKeyId = getIntent().getStringExtra("storedKeyId");
        refreshWalletInfo();
        // With one wallet or none, the delete button is GONE (8), so the last wallet cannot be
        // deleted here; otherwise it is VISIBLE (0).
        if (WalletManager.getWalletCount() <= 1) {
            ((TextView) findViewById(R.id.tx_delete_wallet)).setVisibility(8);
        } else {
            ((TextView) findViewById(R.id.tx_delete_wallet)).setVisibility(0);
        }
        loadTxPushConfig();
    }

    private final void refreshWalletInfo() {
        // If loadStoredKey returns null, mStoredKey becomes null and the name and type views keep
        // their previous text.
        this.mStoredKey = WalletManager.loadStoredKey(WalletManager.resolveKeyId(this.mStoredKeyId));
        if (this.mStoredKey != null) {
            ((TextView) findViewById(R.id.tx_wallet_name)).setText(this.mStoredKey.name());
            if (this.mStoredKey.isMnemonic()) {
                TextView textView2 = (TextView) findViewById(R.id.tx_wallet_type);
                textView2.setText(getString(R.string.mnemonic));
                ((RelativeLayout) findViewById(R.id.rl_back_up_mnemonic)).setVisibility(0);
            } else {
                // A private-key wallet shows the coin of its first account, and the mnemonic
                // backup row is hidden.
                String coinName = TokenUtils.getCoinName(this.mStoredKey.account(0).coin());
                TextView textView3 = (TextView) findViewById(R.id.tx_wallet_type);
                textView3.setText(getString(R.string.private_key_format, coinName));
                ((RelativeLayout) findViewById(R.id.rl_back_up_mnemonic)).setVisibility(8);
            }
        }
        // Uses the raw mStoredKeyId, not the resolved id used to load the key above.
        boolean back_up_status = WalletManager.isBackedUp(this.mStoredKeyId);
        TextView textView4 = (TextView) findViewById(R.id.tx_back_up_mnemonic);
        // When backed up, INVISIBLE (4) hides the reminder but keeps its space; otherwise it is
        // VISIBLE (0).
        textView4.setVisibility(back_up_status ? 4 : 0);
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Puts the id under the extra key that requestData reads; a null id is passed on as is.
         */
        public final void start(Context context, String storedKeyId) {
            Intent intent = new Intent(context, WalletManageActivity.class);
            intent.putExtra("storedKeyId", storedKeyId);
            context.startActivity(intent);
        }
    }
}
