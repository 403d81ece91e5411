/*
 * Collects a new security password twice, then imports a wallet from a mnemonic with it.
 * SecurityPwdSettingScreen is the stateful half: it reads LiveData and a loading flow from
 * SecurityPwdSettingViewModel, writes edits back into that view model, and passes plain values and
 * callbacks to SecurityPwdSettingContent, which only renders. Each keystroke updates the stored
 * text, then asks the view model to recompute strength, mismatch and whether Next is enabled. On
 * Next the import runs: success posts an event, opens the main screen and finishes the current
 * activity, while failure clears loading and shows a toast.
 */
package com.walletconnect

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import com.dallavan.wallet.compose.modules.wallet.backup.SecurityPwdSettingViewModel
import com.dallavan.wallet.compose.ui.composable.input.InputState
import com.dallavan.wallet.compose.ui.composable.input.InputStyle
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.RegexUtil
import com.dallavan.wallet.util.toast.toast
import org.greenrobot.eventbus.EventBus

/**
 * 安全密码设置页：输入并确认密码后，用助记词导入钱包。
 */
@Composable
fun SecurityPwdSettingScreen(
    navController: NavHostController,
    mnemonic: String,
    fileName: String,
    fileId: String,
) {
    // Used for the import call, for string lookup and for navigation. onSuccess casts it to an
    // Activity, so the screen must be hosted directly in one.
    val context = LocalContext.current
    // viewModel() scopes the instance to the current ViewModelStoreOwner, so the typed passwords
    // survive recomposition and configuration changes of this screen.
    val viewModel: SecurityPwdSettingViewModel = viewModel()

    val password by viewModel.password.observeAsState("")
    val confirmPassword by viewModel.confirmPassword.observeAsState("")
    // Holds a string resource id rather than a level. The start value 0 means no strength label.
    val passwordStrength by viewModel.passwordStrength.observeAsState(0)
    val passwordMismatch by viewModel.passwordMismatch.observeAsState(false)
    val submitEnabled by viewModel.submitEnabled.observeAsState(false)
    // Loading comes from a flow collected with lifecycle awareness, unlike the other fields, which
    // are LiveData.
    val loading by viewModel.loadingFlow.collectAsStateWithLifecycle()

    SecurityPwdSettingContent(
        password = password,
        confirmPassword = confirmPassword,
        strengthRes = passwordStrength,
        passwordMismatch = passwordMismatch,
        submitEnabled = submitEnabled,
        loading = loading,
        onPasswordChange = { input ->
            if (input.length <= 32) {
                // Input longer than 32 characters is discarded, not truncated, so the field keeps
                // its previous value. Accepted text passes through RegexUtil.filterChinese before
                // it is stored.
                viewModel.password.value = RegexUtil.filterChinese(input)
            }
            viewModel.refreshValidation()
        },
        onConfirmChange = { input ->
            if (input.length <= 32) {
                // Same 32-character rule and filtering as the first field. Validation is refreshed
                // even when the edit was rejected.
                viewModel.confirmPassword.value = RegexUtil.filterChinese(input)
            }
            viewModel.refreshValidation()
        },
        onNextClick = {
            // 以当前密码执行导入
            viewModel.importWallet(
                context = context,
                walletName = fileName,
                securityPwd = password,
                mnemonic = mnemonic,
                fileId = fileId,
                onSuccess = { _ ->
                    // 导入成功：广播 WalletCreatedEvent 并回到钱包首页
                    EventBus.getDefault()
                        .post(WalletCreatedEvent())

                    MainActivity.start(context, "wallet")
                    (context as android.app.Activity).finish()
                },
                onFailure = { exception ->
                    viewModel.setLoading(false)
                    val msg = when {
                        // Maps known failures to localized text. The already-exists message
                        // includes the wallet name carried by the exception, and any other failure
                        // shows its own message or an empty string. Loading is reset only on this
                        // path, because on success the activity is finished instead.
                        exception is InvalidMnemonicException ->
                            context.getString(R.string.mnemonic_illegal)
                        exception is WalletAlreadyExistsException ->
                            context.getString(R.string.wallet_exist, exception.walletName)
                        else -> exception.message ?: ""
                    }
                    toast(msg)
                }
            )
        },
        onBackClick = { navController.navigateUp() },
    )
}

/**
 * 纯渲染层 Content。
 */
@Composable
fun SecurityPwdSettingContent(
    password: String = """""",
    confirmPassword: String = """""",
    strengthRes: Int = 0,
    passwordMismatch: Boolean = false,
    submitEnabled: Boolean = false,
    loading: Boolean = false,
    onPasswordChange: (String) -> Unit = {},
    onConfirmChange: (String) -> Unit = {},
    onNextClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    // The Scaffold keeps the Next button in the bottom bar, outside the scrolling body. The body
    // gets innerPadding so its content is not hidden under the top and bottom bars.
    Scaffold(
        topBar = {
            TopBar(
                title = """""",
                onBackClick = onBackClick,
            )
        },
        bottomBar = {
            ViaBottomBar {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Whether the button is enabled comes entirely from the view model's
                    // submitEnabled; this composable makes no checks of its own.
                    ViaBottomButton(
                        stringRes = R.string.next_step,
                        enabled = submitEnabled,
                        onClick = onNextClick,
                    )
                    Spacer(Modifier.height(24.dp))
                }
            }
        },
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            // LoadingIndicator is the first child of the Box, so the Column declared after it is
            // drawn over it.
            if (loading) {
                LoadingIndicator()
            }
            Column(modifier = Modifier.fillMaxSize()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.password_settings),
                    color = ThemeColors.titleColor(MaterialTheme.colors),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W600,
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.password_notice),
                    color = ThemeColors.noticeColor(MaterialTheme.colors),
                    fontSize = 14.sp,
                    letterSpacing = 1.sp,
                )
                Spacer(Modifier.height(30.dp))
                Text(
                    text = stringResource(R.string.enter_password),
                    color = ThemeColors.labelColor(MaterialTheme.colors),
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(4.dp))
                // Chooses the field style from the strength id. For example, password_extra_weak
                // gives Error and password_medium gives Warning, while any other id, including 0,
                // leaves the field in the None state.
                val inputState = when (strengthRes) {
                    R.string.password_extra_weak -> InputState.Error
                    R.string.password_medium -> InputState.Warning
                    else -> InputState.None
                }
                // stringResource(0) would throw because no resource has id 0, so 0 becomes an
                // empty label instead.
                val strengthText = if (strengthRes != 0) stringResource(strengthRes) else """"""
                ViaInput(
                    value = password,
                    onValueChange = onPasswordChange,
                    hintText = stringResource(R.string.hint_password),
                    inputStyle = InputStyle.Password,
                    inputState = inputState,
                    label = strengthText,
                )
                Spacer(Modifier.height(30.dp))
                Text(
                    text = stringResource(R.string.enter_password_again),
                    color = ThemeColors.labelColor(MaterialTheme.colors),
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(4.dp))
                // The confirm field always receives the mismatch text as its label; only its Error
                // state depends on passwordMismatch.
                ViaInput(
                    value = confirmPassword,
                    onValueChange = onConfirmChange,
                    hintText = stringResource(R.string.hint_password_again),
                    inputStyle = InputStyle.Password,
                    inputState = if (passwordMismatch) InputState.Error else InputState.None,
                    label = stringResource(R.string.password_mismatch),
                )
            }
        }
    }
}
