/*
 * Shows a modal warning dialog for wallet deletion, with a close icon, a body text and two
 * side-by-side buttons. A five-second countdown held in composition state drives both the enabled
 * flag and the label of the left button, which calls cancel. The right button calls confirm and
 * can be pressed from the start. The dialog never closes itself; the caller has to react to one of
 * the three callbacks and stop showing it.
 */
package com.walletconnect

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dallavan.wallet.R
import com.dallavan.wallet.base.extension.clickableNoRipple
import kotlinx.coroutines.delay

/**
 * Every callback defaults to a no-op, so a caller that leaves one out gets a control that does
 * nothing when pressed.
 */
@Composable
fun DeleteWalletDialog(
    cancel: () -> Unit = {},
    confirm: () -> Unit = {},
    onClose: () -> Unit = {}
) {
    // remember keeps the count across recompositions, but if the dialog leaves composition and is
    // shown again, the count starts over at 5.
    var countdown by remember {
        mutableStateOf(5)
    }
    // This flag is kept apart from countdown and is only set once the effect's loop has finished.
    var canCancel by remember {
        mutableStateOf(false)
    }
    // Counts down once per second; the first button is enabled only after it reaches zero.
    LaunchedEffect(Unit) {
        // Each pass waits before it decrements, so the count goes 5, 4, 3, 2, 1, 0 over about five
        // seconds. Because the effect is keyed on Unit, it starts once per entry into composition
        // and is cancelled when the dialog is removed.
        while (countdown > 0) {
            delay(1000)
            countdown -= 1
        }
        canCancel = true
    }

    // An empty onDismissRequest means a back press or a tap outside does nothing, so the close
    // icon and the buttons are the only ways out.
    Dialog(onDismissRequest = {}) {
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(
                    ThemeColors.dialogBackground(MaterialTheme.colors),
                    RoundedCornerShape(24.dp)
                )
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The Box lets the close icon overlap the top-end corner while the title stays centred
            // across the full width.
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.warings),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(top = 24.dp),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W500,
                    color = ThemeColors.titleColor(MaterialTheme.colors),
                    textAlign = TextAlign.Center
                )
                // The icon has no content description, so accessibility services get no label for
                // it.
                Image(
                    painter = painterResource(id = R.drawable.ic_close_button),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 10.dp, end = 10.dp)
                        .clickableNoRipple { onClose() }
                )
            }
            Spacer(
                modifier = Modifier.height(16.dp)
            )
            Text(
                text = stringResource(R.string.warn_content),
                modifier = Modifier.padding(horizontal = 24.dp),
                fontSize = 14.sp,
                color = ThemeColors.bodyColor(MaterialTheme.colors)
            )
            Spacer(
                modifier = Modifier.height(16.dp)
            )
            // Both buttons have weight 1f, so each takes half of the row width left after the 12dp
            // spacer.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .height(48.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The disabled background is the same as the enabled one, so while the countdown
                // runs only the text colour shows that the button is inactive.
                TextButton(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    onClick = { cancel() },
                    shape = RoundedCornerShape(25.dp),
                    enabled = canCancel,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = ThemeColors.cancelButtonBackground(MaterialTheme.colors),
                        contentColor = ThemeColors.errorColor(MaterialTheme.colors),
                        disabledBackgroundColor = ThemeColors.cancelButtonBackground(MaterialTheme.colors),
                        disabledContentColor = ThemeColors.descriptionColor(MaterialTheme.colors),
                    )
                ) {
                    // While countdown is above zero, the label gets a suffix such as "(3s)". At
                    // zero the suffix is empty and the plain string shows.
                    Text(
                        text = stringResource(R.string.cancel_rdelete_wallet).plus(if (countdown == 0) "" else "(${countdown}s)"),
                        fontWeight = FontWeight.Medium
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // No enabled argument is passed, so this button uses the TextButton default and
                // confirm can be triggered before the countdown ends.
                TextButton(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    onClick = { confirm() },
                    shape = RoundedCornerShape(25.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = ThemeColors.errorColor(MaterialTheme.colors),
                        contentColor = ThemeColors.onErrorColor(MaterialTheme.colors),
                        disabledBackgroundColor = ThemeColors.disabledButtonColor(MaterialTheme.colors),
                        disabledContentColor = ThemeColors.disabledTextColor(MaterialTheme.colors)
                    ),
                ) {
                    Text(
                        text = stringResource(R.string.confirm)
                    )
                }
            }
        }
    }
}
