/*
 * Shows the settings screen for one stored wallet, picked by the "storedKeyId" intent extra, and
 * routes its actions: rename, mnemonic/encrypted/cloud backup, private key export, push toggle and
 * deletion. Each sensitive action goes through showPasswordForAction, which asks for the password
 * and branches on an integer action code. Compose state fields (backupDialogVisible,
 * whatIsBackupVisible, backupType) drive the dialogs drawn in composeView, so setting them from
 * click handlers is what shows or hides those dialogs. Push state comes from the view model flow
 * or a direct server call and is cached per wallet in MMKV. EventBus events keep the screen in
 * step with renames, backups and deletions.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.wallet.MnemonicsBackedUpTipDialog
import com.dallavan.wallet.databinding.ActivityWalletManageBinding
import com.dallavan.wallet.model.body.wallet.UpdateWalletConfigBody
import com.dallavan.wallet.model.response.wallet.WalletConfig
import com.dallavan.wallet.module.create.mnemonic.MnemonicBackup2Activity
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKey22Activity
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKey2Activity
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKeyAddressListActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.biometric.BiometricCipherManager
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.InputTextDialog
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.ApiException
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.BackUpTipDialog
import com.walletconnect.AppTheme
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.DeleteWalletDialog
import com.walletconnect.DeleteWalletEvent
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.util.PermissionUtil
import com.walletconnect.WalletListChangedEvent
import com.walletconnect.WalletApi2
import com.walletconnect.WalletNameChangedEvent
import com.dallavan.wallet.util.clearAllData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.StoredKey
import com.walletconnect.AppLogger

class WalletManageActivity : BaseBindingActivity<ActivityWalletManageBinding>() {

    companion object {
        /**
         * Only entry point shown; the id passed here is what handleIntent reads back under the
         * same "storedKeyId" key.
         */
        fun start(context: Context, storedKeyId: String) {
            context.startActivity(Intent(context, WalletManageActivity::class.java).apply {
                putExtra("storedKeyId", storedKeyId)
            })
        }
    }
    /**
     * Set once from the intent; later code force-unwraps it with !!, so it must be non-null before
     * onResume and any row click.
     */
    private var storedKeyId: String? = null
    /**
     * Loaded by refreshWalletInfo; stays null until then or if loading fails, which disables
     * delete and export.
     */
    private var storedKey: StoredKey?=null
    /**
     * Written only by action 0 of showPasswordForAction.
     */
    private var password: String = ""
    private val viewModel by viewModels<WalletManageViewModel>()

    /**
     * Server-side wallet id derived from storedKeyId; it is also the prefix of the MMKV key for
     * the cached push state.
     */
    private var walletId = ""

    private var backupDialogVisible by mutableStateOf(false)
    private var whatIsBackupVisible by mutableStateOf(false)
    /**
     * Which backup tip dialog to show: "none" hides it, while "backup", "encrypted_backup" and
     * "icloud_backup" pick the tip texts and the follow-up action 0, 1 or 2.
     */
    private var backupType by mutableStateOf("none")
    override fun getTitleId(): Int {
        return R.string.wallet_settings
    }
    override fun handleIntent(intent: Intent?): Boolean {
        // Returns true only when a non-empty id was supplied.
        storedKeyId = intent?.getStringExtra("storedKeyId")
        return !TextUtil.isEmpty(storedKeyId)
    }

    override fun initializeView() {
        super.initializeView()
        // An unknown id falls back to "" so the emptiness check below catches it.
        walletId =  StoredKeyUtil.getWidByStoredKeyId(storedKeyId)?: ""
        if (TextUtil.isEmpty(walletId)){
            ToastUtil.show("wid is null")
            finish()
        }
        // Shows the last cached push state at once, defaulting to on; e.g. walletId "w1" reads key
        // "w1isChecked", the same key applyWalletConfig writes.
        val isCheck = MMKVUtil.getBool(walletId + "isChecked", true)
        binding.settingSwitch.setInitCheck(isCheck)
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on every resume so that returning from a backup flow updates the status
        // lines.
        val isEncryptedBackup = BackupUtil.isEncryptedBackup(storedKeyId!!)
        binding.secondaryTextView.text = getString(if (isEncryptedBackup) R.string.backup_completed else R.string.backup_not_completed)

        lifecycleScope.launch {
            // Cloud backup status is read only after a 500 ms delay; the coroutine is tied to
            // lifecycleScope, so it is dropped if the activity is destroyed first.
            delay(500)
            val isIcloudBackup = BackupUtil.isCloudBackup(storedKeyId!!)
            binding.primaryTextView.text = getString(if (isIcloudBackup) R.string.backup_completed else R.string.backup_not_completed)
        }
        
    }

    override fun onRetryLoadData() {
        requestData()
    }

    fun onSwitchClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        // The switch is not toggled here; this is the target value, and the switch only changes
        // when applyWalletConfig receives the server result.
        val isChecked = !binding.settingSwitch.isChecked()
        val isEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // Turning push on while system notifications are disabled stops at the settings prompt and
        // sends no request; turning it off is always sent.
        if (isChecked && !isEnabled) {
            showNotificationPermissionDialog()
            return
        }

        updateWalletConfig(isChecked)
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)

        // Opens the "what is backup" tip; only the compose state changes.
        binding.fifthTextView.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            whatIsBackupVisible = true
        }

        binding.fifthRelativeLayout.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            showRenameDialog()
        }

        // Mnemonic backup row: if it is already backed up, the flow goes straight to the password
        // prompt; otherwise backupType shows the tip dialog first, whose confirm leads to the same
        // action 0.
        binding.secondRelativeLayout.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            if (BackupUtil.isMnemonicBackup(storedKeyId!!)) {
                showPasswordForAction(0)
            } else {
                backupType = "backup"
            }
        }

        binding.thirdRelativeLayout.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // Encrypted backup row, same pattern as above with action 1.
            if (BackupUtil.isEncryptedBackup(storedKeyId!!)) {
                showPasswordForAction(1)
            } else {
                backupType = "encrypted_backup"
            }
        }

        binding.firstRelativeLayout.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            val isCloudBackup = BackupUtil.isCloudBackup(storedKeyId!!)
            // If already backed up to the cloud, the Google Drive route opens with an empty
            // password and isBackedUp "true", skipping the password prompt; otherwise the tip
            // dialog leads to action 2 with the real password.
            if (isCloudBackup) {
                val bundle = Bundle()
                bundle.putString("pwd", "")
                bundle.putString("storedKeyId", storedKeyId)
                bundle.putString("isBackedUp", "true")
                bundle.putString("type", "backup_after_create")
                bundle.putString("walletName", binding.fourthTextView.text.toString())
                ComposeMainActivity.start(this, "create_or_backup_wallet/backup_to_google_drive", bundle)
            } else {
                backupType = "icloud_backup"
            }
        }

        binding.fourthRelativeLayout.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // Private key export always asks for the password first (action 3).
            showPasswordForAction(3)
        }

        binding.tertiaryTextView.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // Deletion needs a loaded stored key; before refreshWalletInfo succeeds this tap does
            // nothing.
            if (storedKey != null && !TextUtils.isEmpty(storedKeyId)) {
                ensureBackupBeforeDelete()
            }
        }

        binding.composeView.setContent {
            if (backupDialogVisible) {
                AppTheme {
                    // Delete (the counting-down cancel button) goes straight to password check and
                    // deletion with no backup. Confirm opens the backup guide (action 4) after the
                    // password prompt instead.
                    DeleteWalletDialog(cancel = {
                        backupDialogVisible = false
                        showPasswordVerifyDialog()
                    }, confirm = {
                        showPasswordForAction(4)
                        backupDialogVisible = false
                    }, onClose = {
                        backupDialogVisible = false
                    })
                }
            }
            // Always composed; visibility is passed in as whatIsBackupVisible rather than by
            // skipping composition.
            AppTheme { BackUpTipDialog(whatIsBackupVisible) { whatIsBackupVisible = false } }
            if (backupType != "none") {
                // Each tip list is resolved from string resources during composition; an unknown
                // type gives an empty list.
                val list = when (backupType) {
                    "backup" -> listOf(R.string.backup_mnemonic_tip1, R.string.backup_mnemonic_tip2, R.string.backup_mnemonic_tip3).map { stringResource(it) }
                    "encrypted_backup" -> listOf(R.string.complete_backup_settings_description1, R.string.complete_backup_settings_description2, R.string.complete_backup_settings_description3).map { stringResource(it) }
                    "icloud_backup" -> listOf(R.string.backup_mnemonic_tip4, R.string.backup_mnemonic_tip5, R.string.backup_mnemonic_tip6).map { stringResource(it) }
                    else -> listOf()
                }
                AppTheme {
                    // On confirm the type is copied before being reset to "none", so the when
                    // below still sees the chosen type while the dialog closes.
                    MnemonicsBackedUpTipDialog(list = list, onDismiss = {
                        backupType = "none"
                    }, onConfirm = {
                        val type = backupType
                        backupType = "none"
                        when (type) {
                            "backup" -> showPasswordForAction(0)
                            "encrypted_backup" -> showPasswordForAction(1)
                            "icloud_backup" -> showPasswordForAction(2)
                        }
                    })
                }
            }
        }

        // Each config the view model emits reveals the content and updates the switch and its MMKV
        // cache.
        AppLogger.collectFlow(this, viewModel.sharedConfigFlow) {
            showContent()
            applyWalletConfig(it)
        }
    }

    override fun requestData() {
        super.requestData()

        // Update wallet name, type and backup state
        refreshWalletInfo()

        // Update notification status
        syncNotificationState()
    }

    private fun refreshWalletInfo() {
        // Reloads the key from storage on every call, so renames and backups made elsewhere appear
        // here when this runs.
        val path = StoredKeyUtil.createStorePath(storedKeyId)
        storedKey = StoredKeyUtil.loadStoredKey(path)
        if (storedKey != null) {
            binding.fourthTextView.text = storedKey!!.name()
            // Mnemonic wallets show firstLinearLayout; other wallets hide it and are labelled with
            // the coin name of account 0.
            if (storedKey!!.isMnemonic) {
                binding.seventhTextView.text = getString(R.string.mnemonic_wallet)
                binding.firstLinearLayout.visibility = View.VISIBLE
            } else {
                val coinName = CoinUtil.getNameByCoinType(storedKey!!.account(0).coin())
                binding.seventhTextView.text = getString(R.string.single_chain_wallet, coinName)
                binding.firstLinearLayout.visibility = View.GONE
            }
        }
        // A null storedKeyId counts as not backed up.
        val isBackupCompleted = storedKeyId?.let { BackupUtil.isMnemonicBackup(it) } ?: false
        binding.sixthTextView.text = getString(if (isBackupCompleted) R.string.backup_completed else R.string.backup_not_completed)
    }

    /**
     * Requests the push switch state from the server if system notifications are enabled.
     */
    private fun syncNotificationState() {
        // With system notifications off, the switch shows off without a server call, and the MMKV
        // cache is left unchanged.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            binding.settingSwitch.setChecked(false)
            return
        }

        if (TextUtils.isEmpty(storedKeyId)) return

        // The result is expected through sharedConfigFlow, collected in registerListener.
        viewModel.fetchPushStatus(walletId)
    }

    private fun ensureBackupBeforeDelete() {
        // Skips if the activity is no longer alive.
        if (!CheckLifecycleUtil.isAlive(this)) return
        val storedKey = storedKey ?: return
        // Picks the warning text: both mnemonic kinds get the mnemonic variant of the delete
        // warning.
        val isMnemonic = storedKey.isMnemonic || storedKey.isMnemonicSingle
        // A wallet without any backup gets the compose DeleteWalletDialog; a backed-up one gets a
        // plain confirmation that leads to password check and deletion.
        if (!BackupUtil.isBackup(storedKeyId!!)) {
            backupDialogVisible = true
        } else {
            val desc = getString(if (isMnemonic) R.string.backup_delete_wallet_tips_ledger else R.string.backup_delete_wallet_tips)
            MessageDialog(true, getString(R.string.backup_delete_wallet), desc, getString(R.string.confirm2))
                .setClickListener { showPasswordVerifyDialog() }
                .show(supportFragmentManager)
        }
    }

    private fun showNotificationPermissionDialog() {
        MessageDialog(
            getString(R.string.notification_not_enable),
            getString(R.string.go_to_settings),
            getString(R.string.cancel)
        ).setClickListener { PermissionUtil.startAlarmManager(this) }
            .show(supportFragmentManager)
    }

    /**
     * Action codes: 0 mnemonic backup, 1 encrypted backup, 2 cloud backup, 3 private key export, 4
     * backup guide before delete. A cancelled or failed prompt does nothing, and unknown codes are
     * ignored.
     */
    private fun showPasswordForAction(actionType: Int) {
        PasswordUtil.showDialog(this) { isOk, pwd ->
            if (!isOk) return@showDialog
            when (actionType) {
                0 -> {
                    password = pwd
                    storedKeyId?.let { MnemonicBackup2Activity.start(this, it, pwd) }
                }
                1 -> {
                    val bundle = Bundle().apply {
                        putString("pwd", pwd)
                        putString("storedKeyId", storedKeyId)
                    }
                    ComposeMainActivity.start(this, "create_or_backup_wallet/encrypted_backup", bundle)
                }
                2 -> {
                    val bundle = Bundle().apply {
                        putString("pwd", pwd)
                        putString("storedKeyId", storedKeyId)
                        putString("isBackedUp", "false")
                        putString("type", "backup_after_create")
                        putString("walletName", binding.fourthTextView.text.toString())
                    }
                    ComposeMainActivity.start(this, "create_or_backup_wallet/backup_to_google_drive", bundle)
                }
                3 -> {
                    // The local storedKeyId shadows the field and is non-null from here on.
                    val key = storedKey ?: return@showDialog
                    val storedKeyId = storedKeyId ?: return@showDialog
                    // A key with no accounts cannot be exported, since the single-chain branch
                    // reads account 0.
                    if (TextUtils.isEmpty(storedKeyId) || key.accountCount() <= 0) return@showDialog
                    
                    // Full mnemonic wallets export per chain; single-chain mnemonic wallets split
                    // by coin: UTXO coins listed in CoinConfig.SUPPORT_UTXO_COINS go to the
                    // address list, others export directly for that coin; any other key exports
                    // with no coin given.
                    when {
                        key.isMnemonic -> ExportPrivateKey2Activity.launcher(this, pwd, storedKeyId)
                        key.isMnemonicSingle -> {
                            val account = key.account(0) ?: return@showDialog
                            val coinType = account.coin() ?: return@showDialog
                            val coinText = CoinUtil.getNameByCoinType(coinType)
                            if (CoinConfig.SUPPORT_UTXO_COINS.contains(coinText)) {
                                ExportPrivateKeyAddressListActivity.start(this, pwd, coinText, storedKeyId)
                            } else {
                                ExportPrivateKey22Activity.start(this, pwd, storedKeyId, coinText, null)
                            }
                        }
                        else -> ExportPrivateKey22Activity.start(this, pwd, storedKeyId, null, null)
                    }
                }
                4 -> {
                    val bundle = Bundle().apply {
                        putString("pwd", pwd)
                        putString("type", "backup_after_create")
                        putString("walletName", binding.fourthTextView.text.toString())
                        putString("storedKeyId", storedKeyId)
                    }
                    // Opens the backup guide route, reached from the delete dialog's confirm
                    // button.
                    ComposeMainActivity.start(this, "wallet/backup_guide", bundle)
                }
            }
        }
    }

    private fun showRenameDialog() {
        if (TextUtils.isEmpty(storedKeyId)) {
            AppLogger.logError(this, "showInputTextDialog, mStoredKeyId == null")
            return
        }
        // Pre-fills the current name, or "" if the key is not loaded.
        val name = storedKey?.name()?:""
        val inputTextDialog = InputTextDialog(false, name)
        inputTextDialog.setListener { renameWallet(inputTextDialog) }
        inputTextDialog.show(supportFragmentManager)
    }

    /**
     * Verifies the wallet password, then deletes the wallet
     */
    private fun showPasswordVerifyDialog() {
        if (!CheckLifecycleUtil.isAlive(this)) return
        // Passes the loaded key so the prompt can check the password against it; deletion runs
        // only on success.
        PasswordUtil.showDialog(this, storedKey) { isOk, _ ->
            if (isOk) deleteWallet()
        }
    }

    private fun deleteWallet() {
        if (TextUtils.isEmpty(storedKeyId)) return
        // Nothing below runs, not even finish, if storage deletion fails.
        if (StoredKeyUtil.deleteWallet(storedKeyId)) {
            val newStoredKeyId = StoredKeyUtil.getCurrentStoredKeyId()
            // Case-sensitive comparison (ignoreCase false): only when the deleted wallet was the
            // current one is a new current wallet chosen.
            if (!TextUtils.isEmpty(storedKeyId)
                && storedKeyId.equals(newStoredKeyId, false)
            ) {
                val storedKeys = StoredKeyUtil.loadSortStoredKeys()
                if (CheckDataUtil.hasData(storedKeys)) {
                    // The first wallet in the sorted list becomes current; its server id is set
                    // for later requests before SwitchWalletEvent is posted.
                    val newWalletId = storedKeys[0].identifier()
                    StoredKeyUtil.setCurrentStoredKeyId(newWalletId)
                    val wid: String = StoredKeyUtil.getWidByStoredKeyId(newWalletId)
                    AppModule.setXWID(wid)
                    // post event
                    EventBus.getDefault().post(SwitchWalletEvent())
                    val notificationManagerCompat : NotificationManagerCompat = NotificationManagerCompat.from(this)
                    // Notifications of the deleted current wallet are cleared.
                    notificationManagerCompat.cancelAll()
                }
            }
            // This activity also receives this event, and onDeleteWallet calls finish as well.
            EventBus.getDefault().post(DeleteWalletEvent())
            // Sticky so subscribers that register later still receive the list change.
            EventBus.getDefault().postSticky(WalletListChangedEvent())
            ToastUtil.show(getString(R.string.delete_success))
            // With no wallets left, the biometric key and all app data are cleared and the home
            // screen opens on the "wallet" tab before this screen closes.
            if (StoredKeyUtil.getMultiWalletsCount() <= 0) {
                BiometricCipherManager.deleteKey("BiometricEncryptionKeyName")
                clearAllData()
                MainActivity.start(this, "wallet")
            }
            finish()
        }
    }

    private fun updateWalletConfig(isChecked: Boolean) {
        if (TextUtils.isEmpty(storedKeyId)) return
        showProgressDialog(false)
        ServiceLocator.createService(WalletApi2::class.java).updateWalletConfig(walletId, UpdateWalletConfigBody(isChecked))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<WalletConfig>>(this) {
                // Network or API errors leave the switch as it was and only show the message.
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(response: HttpResult<WalletConfig>) {
                    dismissProgressDialog()

                    // Only code 0 counts as success; any other code shows the server message and
                    // leaves the switch unchanged.
                    if (response.code == 0) {
                        // Success
                        applyWalletConfig(response.data)
                    } else {
                        ToastUtil.show(response.message)
                    }
                }
            })
    }

    private fun applyWalletConfig(config: WalletConfig?) {
        // A null config or a missing txpush field is treated as push off.
        val isChecked = config?.txpush ?: false
        binding.settingSwitch.setChecked(isChecked)
        // Cached per wallet so initializeView can show the state before the server answers.
        MMKVUtil.saveBool(walletId+"isChecked", isChecked)
    }

    private fun renameWallet(inputTextDialog: InputTextDialog) {
        val walletName = inputTextDialog.getInputText()
        // The name check runs over all stored wallets, this one included, so re-entering the
        // unchanged name is rejected as existing.
        val storedKeys = StoredKeyUtil.loadStoredKeys()
        if (CheckDataUtil.hasData(storedKeys)) {
            for (i in storedKeys.indices) {
                // Exact, case-sensitive match.
                if (walletName == storedKeys[i].name()) {
                    AppLogger.showToast(this, getString(R.string.wallet_name_exist))
                    return
                }
            }
        }
        StoredKeyUtil.updateWalletName(storedKeyId, walletName)
        // This activity's own onUpdateWalletName receives this and reloads the displayed name.
        EventBus.getDefault().post(WalletNameChangedEvent())
        AppLogger.showToast(this, getString(R.string.rename_success))
    }

    /**
     * All subscribers run on the main thread because they touch views or finish the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteWallet(deleteWalletEvent: DeleteWalletEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletName(walletNameChangedEvent: WalletNameChangedEvent) {
        refreshWalletInfo()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletCountUpdateEvent(backUpSuccessEvent: BackUpSuccessEvent) {
        refreshWalletInfo()
    }

}
