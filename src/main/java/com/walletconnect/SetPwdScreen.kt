/*
 * Builds the screen where the user sets a password for a cloud backup. SetPwdScreen reads the
 * SetPwdViewModel's LiveData and loading flow as plain values and passes them, with callbacks, to
 * SetPwdContent, which only draws the form. Each edit writes the filtered text back into the view
 * model and then calls updateAllStates. On submit, a "create" request with no keyId first creates
 * a wallet and then backs it up under the new key id. Any other request backs up under the given
 * keyId. Both paths finish the hosting Activity once the backup succeeds.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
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
import com.dallavan.wallet.compose.modules.wallet.backup.SetPwdViewModel
import com.dallavan.wallet.compose.ui.composable.input.InputState
import com.dallavan.wallet.compose.ui.composable.input.InputStyle
import com.dallavan.wallet.util.RegexUtil
import org.greenrobot.eventbus.EventBus

/**
 * Binds the view-model state to SetPwdContent and chooses the submit path. The context is cast to
 * Activity on success, so this screen must be hosted directly by an Activity. keyId and mnemonic
 * default to empty strings, and an empty keyId is what sends a "create" request down the
 * wallet-creation path.
 */
@Composable
fun SetPwdScreen(
    navController: NavHostController,
    securityPwd: String,
    type: String,
    fileName: String,
    accessToken: String,
    keyId: String = "",
    mnemonic: String = ""
) {
    val context = LocalContext.current
    // The view model is scoped to the nearest ViewModelStoreOwner, so the typed passwords survive
    // recomposition and configuration changes.
    val vm: SetPwdViewModel = viewModel()
    val pwd by vm.pwd.observeAsState("")
    val confirmPwd by vm.confirmPwd.observeAsState("")
    // pwdStrength holds a string resource id rather than a score; 0 means no message, and
    // SetPwdContent maps particular ids to input states.
    val pwdError by vm.pwdStrength.observeAsState(0)
    val confirmPwdError by vm.passwordMismatch.observeAsState(false)
    val enable by vm.canSubmit.observeAsState(false)
    // The loading flow is collected with lifecycle awareness, and its value controls whether the
    // loading overlay is shown.
    val confirmEnabled by vm.loadingState.collectAsStateWithLifecycle()
    SetPwdContent(
        pwd = pwd,
        confirmPwd = confirmPwd,
        pwdError = pwdError,
        confirmPassError = confirmPwdError,
        enable = enable,
        loadingEnabled = confirmEnabled,
        onUpdatePwd = {
            if (it.length <= 32) {
                // The length check runs on the raw input, before filtering. Input longer than 32
                // characters is ignored and the previous value stays; pasting 33 characters leaves
                // the field unchanged. updateAllStates still runs either way.
                vm.pwd.value = RegexUtil.filterChinese(it)
            }
            vm.updateAllStates()
        },
        onUpdateConfirmPwd = {
            if (it.length <= 32) {
                // Uses the same 32-character rule and filtering as the first field, so both values
                // go through identical processing before they are compared.
                vm.confirmPwd.value = RegexUtil.filterChinese(it)
            }
            vm.updateAllStates()
        },
        onSubmit = {
            // A new wallet is created first when no stored key exists yet
            if (type == "create" && keyId.isEmpty()) {
                // mnemonic is passed as walletName. The backup only starts inside the success
                // callback, using the storedKeyId that wallet creation returns, so a failed
                // creation never triggers a backup.
                vm.goCreateWallet(
                    context = context,
                    walletName = mnemonic,
                    securityPwd = securityPwd,
                    success = { storedKeyId ->
                        vm.toCloudBackup(
                            context = context,
                            fileName = fileName,
                            accessToken = accessToken,
                            securityPwd = securityPwd,
                            cloudPwd = pwd,
                            storedKeyId = storedKeyId
                        ) {
                            // The sticky post keeps the latest WalletUpdatedEvent for subscribers
                            // that register later. The plain posts reach current subscribers. All
                            // of these events are sent before the Activity finishes.
                            EventBus.getDefault().postSticky(WalletUpdatedEvent())
                            EventBus.getDefault().post(WalletListChangedEvent())
                            EventBus.getDefault().post(WalletUpdatedEvent())
                            EventBus.getDefault().post(BackUpSuccessEvent())
                            (context as Activity).finish()
                        }
                    }
                )
            } else {
                // For an existing key, the backup uses keyId directly, and no wallet events are
                // posted before the Activity finishes.
                vm.toCloudBackup(
                    context = context,
                    fileName = fileName,
                    accessToken = accessToken,
                    securityPwd = securityPwd,
                    cloudPwd = pwd,
                    storedKeyId = keyId
                ) {
                    (context as Activity).finish()
                }
            }
        },
        onBack = {
            navController.navigateUp()
        }
    )
}

/**
 * Holds no state of its own and draws only what it is given. Every parameter has a default, so it
 * can be rendered with no view model.
 */
@Composable
fun SetPwdContent(
    pwd: String = "",
    confirmPwd: String = "",
    @StringRes pwdError: Int = 0,
    confirmPassError: Boolean = false,
    enable: Boolean = false,
    loadingEnabled: Boolean = false,
    onUpdatePwd: (String) -> Unit = {},
    onUpdateConfirmPwd: (String) -> Unit = {},
    onSubmit: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    Scaffold(
        topBar = {
            TopBar(
                "",
                onBackClick = onBack
            )
        },
        bottomBar = {
            ViaBottomBar(
                content = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Taps only reach onSubmit while enable is true, so the view model's
                        // canSubmit flag gates every submission path.
                        ViaBottomButton(
                            stringRes = R.string.next,
                            enabled = enable,
                            onClick = onSubmit,
                            fullWidth = true
                        )
                        // Adds fixed space below the button inside the bottom bar.
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
        ) {
            // The overlay sits in the same scrolling Box as the form and appears only while the
            // loading flow reports true.
            if (loadingEnabled) {
                LoadingOverlay()
            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.set_pwd),
                    color = MaterialTheme.colors.titleColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W600
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.set_pwd_tips_2),
                    color = MaterialTheme.colors.descriptionColor,
                    fontSize = 14.sp,
                    letterSpacing = 1.sp
                )
                Spacer(modifier = Modifier.height(30.dp))
                Text(
                    text = stringResource(id = R.string.pwd),
                    color = MaterialTheme.colors.hintColor,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The label shows the text of whatever nonzero resource id pwdStrength holds. The
                // inputState mapping styles only two known ids.
                ViaInput(
                    value = pwd,
                    onValueChange = onUpdatePwd,
                    hintText = stringResource(id = R.string.set_pwd_hint),
                    inputStyle = InputStyle.Password,
                    label = if (pwdError != 0) stringResource(id = pwdError) else "",
                    inputState = when (pwdError) {
                        // The set_pwd_warning id turns the field into its error state.
                        R.string.set_pwd_warning -> InputState.Error
                        // The medium-strength id shows a warning. Any other nonzero id still shows
                        // its label text, but with no state styling.
                        R.string.set_pwd_medium_tips -> InputState.Warning
                        else -> InputState.None
                    }
                )
                Spacer(modifier = Modifier.height(30.dp))
                Text(
                    text = stringResource(id = R.string.confirm_pwd),
                    color = MaterialTheme.colors.hintColor,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The confirm field depends only on the mismatch flag, so its label and error
                // state always appear and clear together.
                ViaInput(
                    value = confirmPwd,
                    onValueChange = onUpdateConfirmPwd,
                    hintText = stringResource(id = R.string.confirm_password_hint),
                    inputStyle = InputStyle.Password,
                    label = if (confirmPassError) stringResource(id = R.string.password_not_match) else "",
                    inputState = if (confirmPassError) {
                        InputState.Error
                    } else {
                        InputState.None
                    }
                )
            }
        }
    }
}
