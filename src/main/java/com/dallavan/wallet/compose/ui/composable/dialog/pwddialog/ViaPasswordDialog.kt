/*
 * Shows a modal password prompt for a StoredKey and routes its input through a
 * ViaPasswordViewModel. viaPasswordDialog owns the state. It fetches the view model from the
 * current ViewModelStoreOwner, observes its password and loading LiveData, and passes those values
 * and its callbacks down to passwordDialog, which wraps passwordSection in a full-width Dialog.
 * passwordSection keeps no state apart from focus: it draws the title, a masked field, an optional
 * incorrect-password hint and Cancel/Confirm buttons, and reports every edit and click back up.
 * Typing writes to the view model and clears its loading flag, and Confirm hands control to the
 * view model's verify.
 */
package com.dallavan.wallet.compose.ui.composable.dialog.pwddialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.material.TextField
import androidx.compose.material.Divider
import com.walletconnect.ThemeColors
import com.walletconnect.TypographyStyles
import kotlinx.coroutines.delay
import wallet.core.jni.StoredKey

/**
 * Renders nothing while show is false, so the caller opens and closes the prompt by toggling show.
 * When show is true, the view model receives the caller's latest onResult and key on every
 * recomposition.
 */
@Composable
fun viaPasswordDialog(
    show: Boolean = false,
    onResult: (String) -> Unit,
    key: StoredKey? = null,
    dismissable: Boolean = false,
    onCancel: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    if (show) {
        // A new factory is built on every recomposition, but viewModel() only uses it the first
        // time; later recompositions get the existing instance, which is handed the current
        // onResult and key below.
        val factory = ViaPasswordViewModelFactory(onResult,key)
        // The view model is scoped to the nearest store owner, so it lives as long as that owner
        // rather than this composable. Composition fails with IllegalStateException if no owner is
        // provided.
        val viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // Owners that implement HasDefaultViewModelProviderFactory, such as activities and
        // fragments, supply their default creation extras to the factory; any other owner gets the
        // empty set.
        val extras =
            if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
                viewModelStoreOwner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        // A null key makes the instance keyed by its class name. Every password dialog under this
        // owner therefore shares one view model, along with its password and loading values.
        val viewModel = viewModel<ViaPasswordViewModel>(viewModelStoreOwner, null, factory, extras)
        // These are reassigned on every recomposition because the factory only ran once. Without
        // these lines, verify would keep using the callback and key from the first composition.
        viewModel.onSuccess = onResult
        viewModel.storedKey = key

        // observeAsState starts with "" and false until the LiveData holds a value, so the first
        // frame shows an empty field and no hint.
        val password = viewModel.password.observeAsState("")
        // The view model's loading flag drives both the incorrect-password hint and the disabled
        // state of Confirm.
        val pwdErrorState = viewModel.loading.observeAsState(false)
        val focusRequester = remember { FocusRequester() }
        // Example for enabled: "" gives false; "abc" with loading false gives true; "abc" with
        // loading true gives false, until the next keystroke resets loading, which hides the hint
        // and re-enables Confirm. The dialog's own dismiss request (back press or outside tap)
        // ends in onCancel, while the Cancel button ends in onDismiss. Both first empty the
        // password and clear loading, so a reopened dialog starts blank.
        passwordDialog(
            focusRequester = focusRequester,
            password = password.value,
            enabled = password.value.isNotEmpty() && !pwdErrorState.value,
            showHint = pwdErrorState.value,
            onPasswordChange = {
                viewModel.password.value = it
                viewModel.loading.value = false
            },
            onDismissRequest = {
                viewModel.password.value = ""
                viewModel.loading.value = false
                onCancel()
            },
            onCancel = {
                viewModel.password.value = ""
                viewModel.loading.value = false
                onDismiss()
            },
            onConfirm = {
                viewModel.verify()
            },
        )
    }

}

/**
 * Holds no state of its own. It only places passwordSection inside a Dialog and forwards its
 * arguments, so the caller decides when it is composed.
 */
@Composable
fun passwordDialog(
    focusRequester: FocusRequester,
    password: String = "",
    enabled: Boolean = false,
    showHint: Boolean = false,
    onPasswordChange: (String) -> Unit = {},
    onDismissRequest: () -> Unit = {},
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    // Turning off the platform default width lets the Surface's fillMaxWidth, minus 35dp of
    // padding on each side, set the dialog width instead of the system's fixed dialog width.
    val dialogProperties = DialogProperties(
        usePlatformDefaultWidth = false,
    )
    Dialog(onDismissRequest = onDismissRequest, properties = dialogProperties) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 35.dp, end = 35.dp),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp),
            color = MaterialTheme.colors.primary,
            elevation = 6.dp
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                passwordSection(
                    focusRequester, password,
                    enabled,
                    onPasswordChange, showHint, onCancel, onConfirm
                )
            }
        }
    }
}

/**
 * Emits its children straight into the caller's Column, so vertical spacing comes from Spacers
 * rather than a container of its own. Confirm reacts only when enabled is true, while Cancel is
 * always clickable.
 */
@Composable
fun passwordSection(
    focusRequester: FocusRequester,
    password: String,
    enabled: Boolean = false,
    onPasswordChange: (String) -> Unit,
    showHint: Boolean,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    Spacer(modifier = Modifier.height(20.dp))
    Text(
        text = stringResource(id = com.dallavan.wallet.R.string.enter_password_to_manage_assets),
        color = ThemeColors.textColor(MaterialTheme.colors),
        style = TypographyStyles.dialogTitle(MaterialTheme.typography),
    )
    Spacer(modifier = Modifier.height(16.dp))
    // The field shows only the password argument. Edits go out through onPasswordChange and appear
    // only after the caller feeds the new text back. PasswordVisualTransformation masks the
    // characters on screen, while the string passed around stays plain text.
    TextField(
        modifier = Modifier
            .padding(start = 15.dp, end = 15.dp)
            .fillMaxWidth()
            .height(40.dp)
            .focusRequester(focusRequester)
            .background(
                ThemeColors.inputBackground(MaterialTheme.colors),
                shape = androidx.compose.foundation.shape.RoundedCornerShape(4.dp)
            ),
        value = password,
        onValueChange = { onPasswordChange(it) },
        textStyle = MaterialTheme.typography.body2,
        placeholder = {
            Text(text = stringResource(id = com.dallavan.wallet.R.string.please_enter_password))
        },
        shape = androidx.compose.foundation.shape.RoundedCornerShape(4.dp),
        colors = TextFieldDefaults.textFieldColors(
            textColor = ThemeColors.textColor(MaterialTheme.colors),
            backgroundColor = ThemeColors.inputBackground(MaterialTheme.colors),
            cursorColor = ThemeColors.accent(MaterialTheme.colors),
            focusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors),
            unfocusedIndicatorColor = ThemeColors.indicator(MaterialTheme.colors),
        ),
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
    )
    // With the hint, the gap above the divider is 4dp, plus the hint row, plus 9dp. Without it, a
    // single 27dp spacer keeps the buttons at a similar distance below the field.
    if (showHint) {
        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, end = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = com.dallavan.wallet.R.string.incorrect_password),
                color = ThemeColors.errorText(MaterialTheme.colors),
                style = TypographyStyles.hint(MaterialTheme.typography),
            )
        }
        Spacer(modifier = Modifier.height(9.dp))
    }else {
        Spacer(modifier = Modifier.height(27.dp))
    }
    Divider()
    // Each button has weight 1f, so each fills half the width of the 40dp-high row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center
    ) {
        TextButton(
            onClick = onCancel,
            modifier = Modifier.fillMaxHeight().weight(1f),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(0.dp),
            content = {
                Text(text = stringResource(id = com.dallavan.wallet.R.string.cancel))
            },
        )
        TextButton(
            onClick = onConfirm,
            enabled = enabled,
            modifier = Modifier.fillMaxHeight().weight(1f),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(0.dp),
            content = {
                Text(text = stringResource(id = com.dallavan.wallet.R.string.confirm))
            },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ThemeColors.accent(MaterialTheme.colors),
                contentColor = ThemeColors.buttonContent(MaterialTheme.colors),
                disabledBackgroundColor = ThemeColors.buttonDisabledBackground(MaterialTheme.colors),
                disabledContentColor = ThemeColors.buttonDisabledContent(MaterialTheme.colors),
            )
        )
    }
    // Wait for the dialog to be laid out before requesting focus
    LaunchedEffect(Unit){
        // Keyed on Unit, this runs once when the section enters composition. It is cancelled if
        // the section leaves before the 300ms elapse, so focus is never requested on a removed
        // field.
        delay(300)
        focusRequester.requestFocus()
    }
    // Also keyed on Unit, so onDispose runs exactly once, when the section leaves composition.
    DisposableEffect(Unit){
        onDispose {
            // When the whole dialog leaves composition its focus target is detached first, and
            // freeFocus on a requester without a target throws; there is no focus left to free then.
            runCatching { focusRequester.freeFocus() }
        }
    }
}
