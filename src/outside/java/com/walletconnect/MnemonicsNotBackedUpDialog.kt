package com.walletconnect

import com.dallavan.wallet.R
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
import androidx.compose.material.Card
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.delay

/**
 * Warning shown before continuing without a backup. The dialog never closes by itself; the caller
 * decides what the two callbacks do.
 */
@Composable
fun MnemonicsNotBackedUpDialog(
  onDismiss: () -> Unit = {},
  onConfirm: () -> Unit = {}
) {
  // Five-second countdown. remember keeps it across recompositions but resets it if the dialog
  // leaves composition and comes back.
  var secondsLeft by remember { mutableStateOf(5) }
  var finished by remember { mutableStateOf(false) }
  // Counts down once per second; the first button is enabled when it reaches zero
  LaunchedEffect(Unit) {
    // The coroutine is cancelled if the dialog leaves composition, so the countdown never outlives
    // it.
    while (secondsLeft > 0) {
      delay(1000)
      secondsLeft--
    }
    finished = true
  }
  // Back presses and outside taps are ignored, so the user must pick one of the two buttons.
  Dialog(onDismissRequest = {}) {
    Card(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(24.dp),
    ) {
      Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Text(
          stringResource(R.string.confirm_continue_without_backup_title),
          color = MaterialTheme.colors.textPrimary,
          fontSize = 20.sp,
          fontWeight = FontWeight.W500
        )
        Spacer(Modifier.height(16.dp))
        Text(
          stringResource(R.string.confirm_continue_without_backup_tips),
          color = MaterialTheme.colors.textSecondary,
          fontSize = 14.sp,
        )
        Spacer(Modifier.height(16.dp))
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.Top
        ) {
          // Stays disabled until finished is set, about five seconds after the dialog first
          // appears.
          TextButton(
            onClick = onDismiss,
            modifier = Modifier
              .fillMaxHeight()
              .weight(1f),
            enabled = finished,
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(
              backgroundColor = MaterialTheme.colors.buttonPrimary,
              contentColor = MaterialTheme.colors.buttonSecondary,
              disabledBackgroundColor = MaterialTheme.colors.buttonPrimaryDisabled,
              disabledContentColor = MaterialTheme.colors.onButtonPrimaryDisabled
            ),
          ) {
            // R.string.back takes one argument: "(5s)" down to "(1s)" while counting, then an
            // empty string.
            Text(
              stringResource(
                R.string.back,
                if (secondsLeft == 0) "" else "($secondsLeft" + "s)"
              ),
              fontWeight = FontWeight.Medium
            )
          }
          Spacer(Modifier.width(12.dp))
          // No enabled flag, so confirming is possible at once without waiting for the countdown.
          TextButton(
            onClick = onConfirm,
            modifier = Modifier
              .fillMaxHeight()
              .weight(1f),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(
              backgroundColor = MaterialTheme.colors.buttonSecondary,
              contentColor = MaterialTheme.colors.onButtonSecondary,
              disabledBackgroundColor = MaterialTheme.colors.buttonSecondaryDisabled,
              disabledContentColor = MaterialTheme.colors.onButtonSecondaryDisabled
            ),
          ) {
            Text(
              text = stringResource(R.string.yes_already_back_up),
              fontWeight = FontWeight.Normal
            )
          }
        }
      }
    }
  }
}
