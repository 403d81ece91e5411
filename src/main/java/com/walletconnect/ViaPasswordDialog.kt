/*
 * Builds a password-entry dialog in Jetpack Compose as a stateless section with a title, a
 * password field and two buttons. That section sits inside a full-width dialog surface, and a
 * stateful wrapper binds the dialog to ViaPasswordViewModel. Data flows one way: the view model's
 * password and loading LiveData are read as plain values and passed down. User events come back up
 * as lambdas that write those LiveData or call verify. The error shown on screen is the view
 * model's loading value, so typing clears it, and the second button stays disabled while it is
 * set. The wrapper composes nothing unless show is true.
 */
package com.walletconnect

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ui.composable.dialog.pwddialog.ViaPasswordViewModel
import com.dallavan.wallet.compose.ui.composable.dialog.pwddialog.ViaPasswordViewModelFactory
import com.dallavan.wallet.compose.ui.composable.input.InputState
import com.dallavan.wallet.compose.ui.composable.input.InputStyle
import wallet.core.jni.StoredKey

/**
 * Emits its children straight into the caller's layout with no container of its own, so they stack
 * vertically only inside a Column, as viaPasswordDialog provides.
 */
@Composable
fun passwordSection(
    password: String,
    secondaryEnabled: Boolean = false,
    onValueChange: (String) -> Unit,
    isError: Boolean,
    primaryAction: () -> Unit = {},
    secondaryAction: () -> Unit = {}
) {

    // 密码
    Spacer(modifier = Modifier.height(20.dp))
    Text(
        modifier = Modifier.padding(horizontal = 20.dp),
        text = stringResource(id = R.string.assets_unlock_title),
        style = TypographyStyles.textStyle(MaterialTheme.typography),
        color = ThemeColors.textPrimary(MaterialTheme.colors),
    )

    Spacer(modifier = Modifier.height(16.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center
    ) {
        // The field's state comes only from isError: true gives InputState.Error and false gives
        // InputState.None, while password and onValueChange are passed through unchanged.
        ViaInput(
            value = password,
            hintText = stringResource(id = R.string.hint_enter_password),
            inputStyle = InputStyle.Password,
            inputState = if (isError) {
                InputState.Error
            } else {
                InputState.None
            },
            label = stringResource(id = R.string.assets_unlock_error),
            onValueChange = onValueChange
        )
    }

    // The gap under the field is 14dp in the error state and 32dp otherwise, so toggling isError
    // shifts the buttons.
    Spacer(modifier = Modifier.height(if (isError) 14.dp else 32.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center
    ) {

        // Both buttons use weight(1f), so they split the row width equally after the 10dp spacer.
        // This first button has no enabled argument and so stays clickable, forwarding to
        // primaryAction.
        TextButton(
            onClick = {
                primaryAction()
            },
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            shape = RoundedCornerShape(90.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ThemeColors.primaryColor(MaterialTheme.colors),
                contentColor = ThemeColors.neutralColor(MaterialTheme.colors),
                disabledBackgroundColor = ThemeColors.disabledColor(MaterialTheme.colors),
                disabledContentColor = ThemeColors.onDisabledColor(MaterialTheme.colors)
            ),
        ) {
            Text(text = stringResource(id = R.string.action_close))
        }

        Spacer(modifier = Modifier.width(10.dp))

        // Clickability follows secondaryEnabled; when it is false, Compose applies the disabled
        // colors and ignores clicks, so secondaryAction cannot fire.
        TextButton(
            onClick = {
                secondaryAction()
            },
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            enabled = secondaryEnabled,
            shape = RoundedCornerShape(90.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ThemeColors.neutralColor(MaterialTheme.colors),
                contentColor = ThemeColors.onNeutralColor(MaterialTheme.colors),
                disabledBackgroundColor = ThemeColors.disabledColor(MaterialTheme.colors),
                disabledContentColor = ThemeColors.onDisabledColor(MaterialTheme.colors)
            ),
        ) {
            Text(text = stringResource(id = R.string.done))
        }
    }

    Spacer(modifier = Modifier.height(24.dp))
}


@Composable
fun viaPasswordDialog(
    password: String = "",
    secondaryEnabled: Boolean = false,
    isError: Boolean = false,
    onPasswordChange: (String) -> Unit = { /* do nothing */ },
    onDismissRequest: () -> Unit = { /* do nothing */ },
    onPrimaryClick: () -> Unit = { /* do nothing */ },
    onSecondaryClick: () -> Unit = { /* do nothing */ },
) {
    // With usePlatformDefaultWidth set to false, the Surface's fillMaxWidth spans the window minus
    // its 35dp side padding instead of the platform dialog width. A dismiss request from the
    // window is forwarded to onDismissRequest.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 35.dp),
            shape = RoundedCornerShape(size = 24.dp),
            color = ThemeColors.dialogBackground(MaterialTheme.colors),
            elevation = 6.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Every parameter passes through unchanged; onPasswordChange becomes the section's
                // onValueChange.
                passwordSection(
                    password = password,
                    secondaryEnabled = secondaryEnabled,
                    onValueChange = onPasswordChange,
                    isError = isError,
                    primaryAction = onPrimaryClick,
                    secondaryAction = onSecondaryClick
                )
            }
        }
    }
}

@Composable
fun viaPasswordDialogForKey(
    show: Boolean = false,
    onResult: (String) -> Unit,
    key: StoredKey? = null,
    isError: Boolean = false,
    onCancel: () -> Unit = { /* do nothing */ },
    onConfirm: () -> Unit = { /* do nothing */ },
) {

    if (show) {
        // The view model is created only while the dialog is shown, and its factory receives
        // onResult and key. Because viewModel() returns the instance already stored for this
        // owner, that instance is handed the current onResult and key.
        val passwordViewModel: ViaPasswordViewModel = viewModel(
            factory = ViaPasswordViewModelFactory(onResult, key),
        )
        passwordViewModel.onSuccess = onResult
        passwordViewModel.storedKey = key

        // The initial values "" and false mean the dialog first shows an empty field with no error
        // until the LiveData emit.
        val passwordState = passwordViewModel.password.observeAsState("")
        val passwordErrorState = passwordViewModel.loading.observeAsState(false)

        val password: (() -> String) = { passwordState.value }
        // The error flag is the view model's loading value. Each lambda reads its State when
        // called, so the values used below are the current ones, and reading them here makes the
        // dialog recompose on change.
        val isError: (() -> Boolean) = { passwordErrorState.value }

        // The second button is enabled only for a non-empty password with no error: "abc" with
        // loading false enables it, while "" or loading true disables it. Editing stores the text
        // and resets loading, which clears the error. Dismiss and the first button both clear
        // password and loading before calling onCancel or onConfirm. The view model instance
        // outlives the dialog in its owner, so this reset makes the next showing start empty. The
        // second button calls verify.
        viaPasswordDialog(
            password = password(),
            secondaryEnabled = (password().isNotEmpty()) && !isError(),
            isError = isError(),
            onPasswordChange = {
                passwordViewModel.password.value = it
                passwordViewModel.loading.value = false
            },
            onDismissRequest = {
                passwordViewModel.password.value = ""
                passwordViewModel.loading.value = false
                onCancel()
            },
            onPrimaryClick = {
                passwordViewModel.password.value = ""
                passwordViewModel.loading.value = false
                onConfirm()
            },
            onSecondaryClick = {
                passwordViewModel.verify()
            },
        )
    }
}
