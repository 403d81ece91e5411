/*
 * Compose screen for restoring a wallet from a cloud backup by entering the backup password.
 * RestoreBackupPwdScreen reads the password, error, Next-enabled and loading state from
 * RestoreBackupPwdViewModel and passes them, with callbacks, into the stateless
 * RestoreBackupPwdContent, which draws the form. On Next, the view model gets the encrypted
 * mnemonic and typed password, and its callback receives a mnemonic. The screen then either opens
 * the restore-success route or, when a security password was passed in, imports the wallet and
 * opens the main activity. A loading overlay is drawn on top while the view model's loading flag
 * is true.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.wallet.backup.RestoreBackupPwdViewModel
import com.dallavan.wallet.compose.ui.composable.input.InputState
import com.dallavan.wallet.compose.ui.composable.input.InputStyle
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.RegexUtil
import com.dallavan.wallet.util.UriBuilder
import com.dallavan.wallet.util.toast.toast
import org.greenrobot.eventbus.EventBus

@Composable
fun RestoreBackupPwdScreen(navController: NavHostController, encryptMnemonic: String, fileName: String, fileId: String, securityPwd: String) {
    // The success path casts this context to Activity to finish it, so the screen is expected to
    // be hosted directly in an Activity.
    val baseContext = LocalContext.current
    val vm: RestoreBackupPwdViewModel = viewModel()
    // The defaults are used until the LiveData first emits: an empty field, no error (0) and a
    // disabled Next button.
    val pwd by vm.pwd.observeAsState("")
    val pwdError: Int by vm.pwdError.observeAsState(0)
    val nextEnabled: Boolean by vm.nextEnabled.observeAsState(false)
    // Collection pauses while the lifecycle is below STARTED, so the overlay reflects the flag
    // only while the screen is visible.
    val loadingState by vm.loadingState.collectAsStateWithLifecycle()
    RestoreBackupPwdContent(
        pwd = pwd,
        onPwdChange = {
            // Input longer than 32 characters is ignored
            if (it.length <= 32)
                vm.pwd.value = RegexUtil.filterChinese(it)
            vm.refreshState()
        },
        pwdError = pwdError,
        nextEnabled = nextEnabled,
        onNext = {vm.validateCloudPwd(encryptMnemonic, pwd) { mnemonic ->
            // Without a security password, show the restore result; otherwise import the wallet directly
            if (securityPwd.isEmpty()) {
                // The mnemonic, file name and file id are passed as one ordered list, so the
                // destination has to read them in this order.
                navController.navigate(UriBuilder.buildRouthUri("create_or_backup_wallet/restore_success",
                    arrayListOf(mnemonic, fileName, fileId)))
            } else {
                // The first lambda runs on a successful import and the second on failure.
                vm.goImportWallet(baseContext, fileName, securityPwd, mnemonic, fileId,{
                    // Posting the event lets home-screen subscribers refresh. Finishing this
                    // activity after starting MainActivity means Back does not return to the
                    // restore flow.
                    EventBus.getDefault().post(WalletHomeEvent())
                    MainActivity.start(baseContext, "wallet")
                    (baseContext as Activity).finish()
                }, {
                    // Loading is cleared here on failure before the message is shown, so the
                    // overlay does not stay up behind the toast.
                    vm.setLoading(false)
                    // Known failures get localized text; for example, a
                    // WalletAlreadyExistsException formats its walletName into the message. Any
                    // other error shows its own message, or an empty toast when it has none.
                    val errMsg = when (it) {
                        is InvalidMnemonicException -> baseContext.getString(R.string.mnemonic_illegal)
                        is WalletAlreadyExistsException -> baseContext.getString(R.string.dlg_wallet_import_exits, it.walletName)
                        else -> it.message.orEmpty()
                    }
                    toast(errMsg)
                })
            }
        } },
        onBack = { navController.navigateUp() }
    )
    // This is drawn after the content, so the indicator sits above the form.
    if (loadingState) {
        LoadingIndicator()
    }
}

/**
 * The lint warning is suppressed because paddingValues is applied to the inner Column.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
private fun RestoreBackupPwdContent(
    pwd: String = "",
    onPwdChange: (String) -> Unit = {  },
    @StringRes pwdError: Int = 0,
    nextEnabled: Boolean = false,
    onNext: () -> Unit = {  },
    onBack: () -> Unit = {  },

    ) {
    Scaffold(
        topBar = {
            TopBar(
                "",
                onBackClick = onBack
            )
        },
        bottomBar = {
            ViaBottomBar {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The button follows nextEnabled, so onNext can only fire when the view model
                    // allows it.
                    ViaBottomButton(
                        stringRes = R.string.action_next,
                        enabled = nextEnabled,
                        onClick = onNext,
                        fullWidth = true
                    )
                    // Adds space below the button at the bottom of the bar.
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    ) { paddingValues ->
        ContentSurface {
            // The background is applied before the Scaffold padding so it also fills the area
            // behind the bars. Applying the padding before verticalScroll keeps the scrolling
            // region between the bars, and the 20dp horizontal inset lies inside the scrolled
            // content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ThemeColors.page800(MaterialTheme.colors))
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.import_from_backup),
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W600
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.enter_backup_password),
                    color = ThemeColors.textTertiary(MaterialTheme.colors),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(30.dp))
                Text(
                    text = stringResource(id = R.string.enter_password),
                    color = ThemeColors.textSecondary(MaterialTheme.colors),
                    fontSize = 14.sp,

                )
                Spacer(modifier = Modifier.height(4.dp))
                // The label is only resolved when pwdError is non-zero, because 0 is not a valid
                // string resource id.
                ViaInput(
                    value = pwd,
                    onValueChange = onPwdChange,
                    hintText = stringResource(id = R.string.login_password),
                    inputStyle = InputStyle.Password,
                    inputState = when (pwdError) {
                        // Only these error strings turn the field red and show below it (the
                        // view model's cloud_pwd_verify_error for a wrong backup password); the
                        // normal state shows no label.
                        R.string.input_no_match_pwd, R.string.error_pwd, R.string.cloud_pwd_verify_error -> InputState.Error
                        else -> InputState.None
                    },
                    label = if (pwdError != 0) stringResource(id = pwdError) else ""
                )

            }
        }
    }
}
