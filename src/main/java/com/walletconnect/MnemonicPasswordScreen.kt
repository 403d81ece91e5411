/*
 * Builds a Compose screen where the user sets and confirms a wallet password and an optional hint,
 * then continues to a save step. The public composable reads navigation arguments, observes the
 * view model's LiveData and flows, and turns them into plain values and callbacks for a private
 * renderer that holds no view model reference. Each text callback writes a filtered value back
 * into the view model and, for the two password fields, asks it to revalidate. Pressing next
 * either creates a wallet through the view model first or navigates straight away, depending on
 * `type` and the stored key id. On legacy Android, storage permission is checked on entry and may
 * be requested before the screen can proceed.
 */
package com.walletconnect

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.wallet.encrypted.MnemonicPasswordViewModel
import com.dallavan.wallet.compose.ui.composable.input.InputState
import com.dallavan.wallet.compose.ui.composable.input.InputStyle
import com.dallavan.wallet.util.RegexUtil
import com.dallavan.wallet.util.UriBuilder

@Composable
fun MnemonicPasswordScreen(navController: NavHostController, args: Bundle?) {
    val context = LocalContext.current
    // Missing arguments fall back to empty strings. `type` defaults to "backup_after_create", so
    // the wallet-creation branch runs only when "create" is passed explicitly.
    val pwd = args?.getString("pwd") ?: ""
    val storedKeyId = args?.getString("storedKeyId") ?: ""
    val walletName = args?.getString("walletName") ?: ""
    val type = args?.getString("type") ?: "backup_after_create"

    // `viewModel()` is scoped to the nearest ViewModelStoreOwner, so the entered text and flags
    // survive recomposition.
    val viewModel: MnemonicPasswordViewModel = viewModel()

    // The initial values shown here apply until the first emission: empty text, 0 for no error
    // resource, and false for mismatch and submit.
    val passwordState = viewModel.password.observeAsState("")
    val confirmPasswordState = viewModel.confirmPassword.observeAsState("")
    val passwordHintState = viewModel.hint.observeAsState("")
    // This holds a string resource id rather than a score. 0 means no message, and the renderer
    // maps specific ids to input states.
    val passwordErrorState = viewModel.passwordStrength.observeAsState(0)
    val confirmPasswordErrorState = viewModel.passwordMismatch.observeAsState(false)
    val enableState = viewModel.submitEnabled.observeAsState(false)
    val loadingState = viewModel.loadingFlow.collectAsStateWithLifecycle()

    val permissionGrantedState =
        viewModel.permissionGrantedFlow.collectAsStateWithLifecycle()

    // The result only updates the view model's permission flag. After the dialog closes, onNext
    // does not run again, so the user has to press next a second time.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted ->
            viewModel.setPermissionGranted(granted)
        }
    )

    // This runs once when the screen enters composition. It marks permission as granted only on
    // legacy Android when it was already granted, so those users see no prompt. On newer versions
    // the flag is left untouched.
    LaunchedEffect(Unit) {
        if (viewModel.isLegacyAndroid() &&
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.setPermissionGranted(true)
        }
    }

    val password by passwordState
    val confirmPassword by confirmPasswordState
    val passwordError by passwordErrorState
    val confirmPasswordError by confirmPasswordErrorState
    val passwordHint by passwordHintState
    val enable by enableState
    val isProcessing by loadingState

    // Input longer than 32 characters is dropped whole and the old value stays. For example, a
    // 40-character paste changes nothing. Filtering happens after the length check, so a
    // 32-character input may get shorter. `validateInputs` runs even when the input is rejected.
    val onPasswordChange: (String) -> Unit = { value ->
        if (value.length <= 32) {
            viewModel.password.value = RegexUtil.filterChinese(value)
        }
        viewModel.validateInputs()
    }
    val onConfirmChange: (String) -> Unit = { value ->
        if (value.length <= 32) {
            viewModel.confirmPassword.value = RegexUtil.filterChinese(value)
        }
        viewModel.validateInputs()
    }
    // The hint has the same 32-character cap but is not filtered and does not trigger validation,
    // since it plays no part in submit enablement here.
    val onHintChange: (String) -> Unit = { value ->
        if (value.length <= 32) {
            viewModel.hint.value = value
        }
    }
    // There are three outcomes. If the flag is granted, the screen proceeds. If it is not granted
    // on legacy Android, the permission is requested and nothing else happens. If it is not
    // granted on newer Android, the screen proceeds exactly as in the granted case. Every route
    // carries `pwd` and `confirmPassword` as path values and storedKeyId, pwdHint and type as
    // named values.
    val onNext: () -> Unit = {
        if (permissionGrantedState.value) {
            // With type "create" and no stored key id, a wallet must be created first. The
            // callback receives the new id. Navigation then pops everything up to and including
            // the graph's start destination, so back cannot return into the creation flow, and
            // single-top prevents a duplicate destination.
            if (type == "create" && storedKeyId.isEmpty()) {
                viewModel.goCreateWallet(context, walletName, pwd) { storeKeyId ->
                    navController.navigate(
                        UriBuilder.buildRouthUri(
                            "create_or_backup_wallet/save_album_status",
                            listOf(pwd, confirmPassword),
                            mapOf(
                                "storedKeyId" to storeKeyId,
                                "pwdHint" to passwordHint,
                                "type" to type
                            )
                        ),
                        NavOptions.Builder()
                            .setPopUpTo(
                                navController.graph.startDestinationId,
                                inclusive = true
                            )
                            .setLaunchSingleTop(true)
                            .build()
                    )
                }
            } else {
                // In every other case the existing `storedKeyId` is forwarded and the back stack
                // is kept, so back returns to this screen.
                navController.navigate(
                    UriBuilder.buildRouthUri(
                        "create_or_backup_wallet/save_album_status",
                        listOf(pwd, confirmPassword),
                        mapOf(
                            "storedKeyId" to storedKeyId,
                            "pwdHint" to passwordHint,
                            "type" to type
                        )
                    )
                )
            }
        } else {
            // Only legacy Android needs the runtime storage prompt. On newer versions, the lack of
            // a grant does not block progress.
            val isLegacyAndroid = viewModel.isLegacyAndroid()
            if (isLegacyAndroid) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                // This branch repeats the granted path case for case. Any change to the route or
                // its navigation options must be made in both places.
                if (type == "create" && storedKeyId.isEmpty()) {
                    viewModel.goCreateWallet(context, walletName, pwd) { storeKeyId ->
                        navController.navigate(
                            UriBuilder.buildRouthUri(
                                "create_or_backup_wallet/save_album_status",
                                listOf(pwd, confirmPassword),
                                mapOf(
                                    "storedKeyId" to storeKeyId,
                                    "pwdHint" to passwordHint,
                                    "type" to type
                                )
                            ),
                            NavOptions.Builder()
                                .setPopUpTo(
                                    navController.graph.startDestinationId,
                                    inclusive = true
                                )
                                .setLaunchSingleTop(true)
                                .build()
                        )
                    }
                } else {
                    navController.navigate(
                        UriBuilder.buildRouthUri(
                            "create_or_backup_wallet/save_album_status",
                            listOf(pwd, confirmPassword),
                            mapOf(
                                "storedKeyId" to storedKeyId,
                                "pwdHint" to passwordHint,
                                "type" to type
                            )
                        )
                    )
                }
            }
        }
    }
    // After popping, an empty back stack means this was the last destination, so the host activity
    // is finished. If the context is not an Activity, the safe cast yields null and nothing is
    // finished.
    val onBack = {
        navController.popBackStack()
        if (navController.currentBackStack.value.isEmpty()) {
            val activity = context as? Activity
            activity?.finish()
        }
    }

    // The renderer receives only resolved values and callbacks. All state changes flow back
    // through the lambdas defined above.
    renderPasswordScreen(
        password = password,
        confirmPassword = confirmPassword,
        passwordError = passwordError,
        confirmPasswordError = confirmPasswordError,
        passwordHint = passwordHint,
        enable = enable,
        isProcessing = isProcessing,
        onPasswordChange = onPasswordChange,
        onConfirmChange = onConfirmChange,
        onHintChange = onHintChange,
        onNext = onNext,
        onBack = onBack
    )
}

/**
 * This is a stateless renderer with defaults for every parameter, so it can be called with no
 * arguments. It lays out a top bar with back, a bottom bar holding the next button, and a
 * scrollable form body.
 */
@Composable
private fun renderPasswordScreen(
    password: String = "",
    confirmPassword: String = "",
    @StringRes passwordError: Int = 0,
    confirmPasswordError: Boolean = false,
    passwordHint: String = "",
    enable: Boolean = false,
    isProcessing: Boolean = false,
    onPasswordChange: (String) -> Unit = {},
    onConfirmChange: (String) -> Unit = {},
    onHintChange: (String) -> Unit = {},
    onNext: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    Scaffold(
        topBar = {
            TopBar("", onBackClick = onBack)
        },
        bottomBar = {
            ViaBottomBar {
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The button is enabled by the view model's submit flag, so onNext can only
                    // fire once validation allows it.
                    ViaBottomButton(
                        stringRes = R.string.str_next_step,
                        enabled = enable,
                        onClick = { onNext() },
                        fullWidth = true
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The overlay is shown while the view model's loading flow is true. It sits in the
            // same Box as the form, which stays composed beside it.
            if (isProcessing) {
                LoadingOverlay()
            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.str_create_protect_wallet),
                    color = ThemeColors.titleColor(MaterialTheme.colors),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W600
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.str_password_for_encrypted),
                    color = ThemeColors.descriptionColor(MaterialTheme.colors),
                    fontSize = 14.sp,
                    letterSpacing = 1.sp
                )
                Spacer(modifier = Modifier.height(30.dp))
                Text(
                    text = stringResource(id = R.string.str_password),
                    color = ThemeColors.labelColor(MaterialTheme.colors),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                ViaInput(
                    value = password,
                    onValueChange = onPasswordChange,
                    hintText = stringResource(id = R.string.str_please_enter),
                    inputStyle = InputStyle.Password,
                    inputState = when (passwordError) {
                        // The limit message shows as an error and the status message as a warning.
                        // Any other non-zero id shows its text with no styling. An id of 0 gives
                        // an empty label, because resource id 0 cannot be resolved.
                        R.string.str_error_password_limit -> InputState.Error
                        R.string.str_status_password -> InputState.Warning
                        else -> InputState.None
                    },
                    label = if (passwordError != 0) stringResource(id = passwordError) else ""
                )
                Spacer(modifier = Modifier.height(30.dp))
                Text(
                    text = stringResource(id = R.string.str_password_confirm),
                    color = ThemeColors.labelColor(MaterialTheme.colors),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The label is always the mismatch text. Only `inputState` changes with
                // `confirmPasswordError`.
                ViaInput(
                    value = confirmPassword,
                    onValueChange = onConfirmChange,
                    hintText = stringResource(id = R.string.str_please_enter),
                    inputStyle = InputStyle.Password,
                    inputState = if (confirmPasswordError) InputState.Error else InputState.None,
                    label = stringResource(id = R.string.str_password_mismatch)
                )
                Spacer(modifier = Modifier.height(30.dp))
                Text(
                    text = stringResource(id = R.string.str_password_hint),
                    color = ThemeColors.labelColor(MaterialTheme.colors),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The hint field never carries an error or warning state, matching its callback,
                // which skips validation.
                ViaInput(
                    value = passwordHint,
                    onValueChange = onHintChange,
                    hintText = stringResource(id = R.string.str_optional),
                    inputStyle = InputStyle.Edit,
                    inputState = InputState.None
                )
            }
        }
    }
}
