/*
 * Drives the security settings from SafeSettingViewModel's LiveData and flow. Every change is
 * written both to its store (AppLockManager, MMKV, the biometric cache) and back into the view
 * model, so the switches recompose from state. One pwdPurpose value links the rows to the shared
 * password dialog: a non-zero value shows the dialog, and its result handler acts on whichever
 * purpose was set. Biometric enrollment then runs a biometric prompt, and only its authorized
 * cipher encrypts and stores the password.
 */
package com.walletconnect

import android.os.Build
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.mine.SafeSettingViewModel
import com.dallavan.wallet.compose.ui.composable.dialog.pwddialog.viaPasswordDialog
import com.dallavan.wallet.module.applock.AppLockManager
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.biometric.BiometricCacheUtil
import com.dallavan.wallet.util.biometric.BiometricCipherManager
import com.dallavan.wallet.util.biometric.BiometricUtils

/**
 * pwdPurpose values. Zero means no password dialog, so these only need to be non-zero and
 * different from each other.
 */
private const val PWD_LOCK_OFF = 1
private const val PWD_BIOMETRIC_ON = 2

/**
 * Security settings: the app lock with its lock time, and biometric unlock. Turning the lock off or
 * biometrics on first asks for the wallet password.
 */
@Composable
fun safeSettingScreen() {
    // BiometricPrompt needs a FragmentActivity, and this cast throws if the screen is hosted in
    // any other context.
    val activity = LocalContext.current as FragmentActivity
    val viewModel: SafeSettingViewModel = viewModel()
    val lifecycleOwner = LocalLifecycleOwner.current
    // The view model re-reads the biometric status on every resume.
    DisposableEffect(lifecycleOwner) {
        // The observer is removed on dispose or when the lifecycle owner changes, so the view
        // model is never registered twice.
        lifecycleOwner.lifecycle.addObserver(viewModel)
        onDispose { lifecycleOwner.lifecycle.removeObserver(viewModel) }
    }
    val lockOn by viewModel.securityEnabled.observeAsState(false)
    // The default of 2 is an index into the times array, used until the LiveData emits.
    val lockTime by viewModel.lockTime.observeAsState(2)
    val biometricAvailable by viewModel.biometricSuccess.observeAsState(false)
    val biometricOn by viewModel.cipherDataPresent.collectAsState()
    // Plain remember does not survive a configuration change, so an open password dialog closes on
    // rotation.
    var pwdPurpose by remember { mutableStateOf(0) }
    var showTimes by remember { mutableStateOf(false) }
    // The position of a label in this array is the value stored as the lock time.
    val times = stringArrayResource(R.array.app_lock_time_show_in_setting)

    AppTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            TopBar(title = stringResource(R.string.setting_safe), onBackClick = { activity.finish() })
            SettingSwitchRow(stringResource(R.string.app_lock), lockOn) {
                if (lockOn) {
                    pwdPurpose = PWD_LOCK_OFF
                } else {
                    // Turning the lock on needs no check.
                    AppLockManager.setEnabled(true)
                    // Writing the LiveData directly flips the switch without waiting for a reload.
                    viewModel.securityEnabled.value = true
                    AppLogger.showToast(activity, activity.getString(R.string.open_app_lock_success))
                }
            }
            if (lockOn) {
                // An out-of-range stored index shows an empty value instead of throwing.
                SettingRow(stringResource(R.string.app_lock_time), times.getOrElse(lockTime) { "" }) {
                    showTimes = true
                }
            }
            // When biometrics are unavailable the row is not drawn at all.
            if (biometricAvailable) {
                SettingSwitchRow(stringResource(R.string.biometric_login), biometricOn) {
                    if (biometricOn) {
                        // Turning biometrics off drops the stored ciphertext.
                        BiometricCacheUtil.removeCipherData()
                        // Called after the cache is cleared, so the switch follows the removed
                        // data.
                        viewModel.toggleCipherData()
                    } else {
                        pwdPurpose = PWD_BIOMETRIC_ON
                    }
                }
            }
        }
        if (showTimes) {
            // There are no confirm buttons; choosing a label or dismissing the dialog closes it.
            AlertDialog(
                onDismissRequest = { showTimes = false },
                title = { Text(stringResource(R.string.app_lock_time)) },
                text = {
                    Column {
                        times.forEachIndexed { index, label ->
                            Text(
                                text = label,
                                color = if (index == lockTime) MaterialTheme.colors.primary else MaterialTheme.colors.primaryText,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The index, not the label text, is saved. The view model
                                        // is then updated so the row's value changes at once.
                                        MMKVUtil.saveInt("app_lock_time", index)
                                        viewModel.lockTime.value = index
                                        showTimes = false
                                    }
                                    .padding(vertical = 12.dp)
                            )
                        }
                    }
                },
                buttons = {}
            )
        }
        // The dialog is always composed and shown by the flag. onResult copies the purpose before
        // resetting it to 0, so the dialog hides and the right action still runs.
        viaPasswordDialog(
            show = pwdPurpose != 0,
            onResult = { pwd ->
                val purpose = pwdPurpose
                pwdPurpose = 0
                if (purpose == PWD_LOCK_OFF) {
                    AppLockManager.setEnabled(false)
                    viewModel.securityEnabled.value = false
                    AppLogger.showToast(activity, activity.getString(R.string.close_app_lock_success))
                } else if (purpose == PWD_BIOMETRIC_ON) {
                    enableBiometric(activity, pwd, viewModel)
                }
            },
            onCancel = { pwdPurpose = 0 },
            onDismiss = { pwdPurpose = 0 },
        )
    }
}

/**
 * Encrypts the password with a key that only a biometric prompt unlocks and stores the result,
 * which BiometricUtils.authenticate later decrypts.
 */
private fun enableBiometric(activity: FragmentActivity, pwd: String, viewModel: SafeSettingViewModel) {
    // Below Android P, or when no cipher can be made, enrollment stops with a failure toast and
    // nothing is stored.
    val cipher = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) BiometricCipherManager.getCipherForEncryption() else null
    if (cipher == null) {
        AppLogger.showToast(activity, activity.getString(R.string.biometric_open_fail))
        return
    }
    // The callback runs after a successful authentication. If the result carries no cipher it
    // returns without saving anything.
    BiometricUtils.createBiometricPrompt(activity) { result ->
        val authorized = result.cryptoObject?.cipher ?: return@createBiometricPrompt
        // This must be the cipher from the result, since only the prompt unlocks the key; the
        // cipher created before authenticating would not be usable.
        BiometricCacheUtil.saveCipherData(BiometricCipherManager.encryptData(pwd, authorized))
        // Re-reads the status so the biometric switch reflects the newly stored data.
        viewModel.refreshStatus()
        AppLogger.showToast(activity, activity.getString(R.string.biometric_open))
    }.authenticate(BiometricUtils.createPromptInfo(activity, true), BiometricPrompt.CryptoObject(cipher))
}

@Composable
private fun SettingSwitchRow(title: String, checked: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title takes the remaining width, which pushes the switch to the row's end.
        Text(text = title, color = MaterialTheme.colors.primaryText, fontSize = 15.sp, modifier = Modifier.weight(1f))
        // The switch ignores its new value and calls the same onClick as the row, so its checked
        // state always comes from the caller's state.
        Switch(checked = checked, onCheckedChange = { onClick() })
    }
}

@Composable
private fun SettingRow(title: String, value: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, color = MaterialTheme.colors.primaryText, fontSize = 15.sp, modifier = Modifier.weight(1f))
        // The value is drawn after the weighted title, so it sits at the right edge.
        Text(text = value, color = MaterialTheme.colors.secondaryText, fontSize = 14.sp)
    }
}
