/*
 * Shows a modal card with a title, one text field and Cancel/Confirm buttons, all within a single
 * composable. The typed text lives in a remembered MutableState seeded from `text`, and every read
 * and write goes through the readText/writeText helpers at the bottom. Edits that would exceed
 * maxLength are dropped, and the field's trailing action clears it. Cancel calls onCancel, while
 * Confirm hands the current text to onConfirm only when it is non-empty. The dialog never closes
 * itself: it disappears only when the caller stops composing it.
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
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dallavan.wallet.compose.ui.composable.input.InputState
import com.dallavan.wallet.compose.ui.composable.input.InputStyle

@Composable
fun ViaEditDialog(
    title: String,
    hint: String,
    text: String = "",
    maxLength: Int,
    onCancel: () -> Unit = DismissNoOpAction,
    onConfirm: (String) -> Unit = InputNoOpConsumer,
) {
    // With no keys, `text` is read only on first composition, so a new `text` argument does not
    // reset the field while the dialog stays composed.
    val ph = remember {
        mutableStateOf(text)
    }

    // Back presses and outside taps reach a no-op, so they leave the dialog open.
    Dialog(
        onDismissRequest = DialogNoOpAction
    ) {
        Card(
            Modifier.fillMaxWidth(),
            RoundedCornerShape(24.dp)
        ) {
            Column(
                Modifier.padding(24.dp),
                Arrangement.Center,
                Alignment.CenterHorizontally
            ) {
                Text(
                    title, fontWeight = FontWeight.W500, color = ThemeColors.titleColor(MaterialTheme.colors),
                    fontSize = 20.sp
                )
                Spacer(Modifier.height(15.dp))
                // An over-long proposed value is rejected whole, not truncated. With maxLength 5
                // and "abcde" shown, pasting to get "abcdefg" keeps "abcde". Deletions always pass
                // because they shorten the text. An initial text longer than maxLength is still
                // shown, but any edit that leaves it too long is ignored.
                ViaInput(
                    value = ph.readText(),
                    onValueChange = {
                        // 限制最大长度
                        if (it.length <= maxLength) {
                            ph.writeText(it)
                        }
                    },
                    hintText = hint,
                    inputStyle = InputStyle.Text,
                    inputState = InputState.None,
                    onTrailingClick = {ph.writeText("")}
                )
                Spacer(Modifier.height(35.dp))
                // Both buttons use weight(1f), so they split the width left after the 12dp spacer
                // equally.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    Arrangement.Center,
                    Alignment.Top
                ) {
                    // Calls onCancel whatever the field holds, and does not reset the text state.
                    TextButton(
                        onClick = {
                            onCancel()
                        },
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = ThemeColors.cancelButtonBackground(MaterialTheme.colors),
                            contentColor = ThemeColors.accentColor(MaterialTheme.colors),
                            disabledBackgroundColor = ThemeColors.cancelButtonDisabledBackground(MaterialTheme.colors),
                            disabledContentColor = ThemeColors.cancelButtonDisabledContent(MaterialTheme.colors)
                        ),
                        content = DialogButtonTexts.instance.cancelContent()
                    )
                    Spacer(Modifier.width(12.dp))
                    // With an empty field this click does nothing, though the button stays
                    // enabled. Whitespace-only text counts as non-empty and is passed on
                    // unchanged.
                    TextButton(
                        onClick = {
                            if (ph.readText().isNotEmpty()) {
                                onConfirm(ph.readText())
                            }
                        },
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = ThemeColors.accentColor(MaterialTheme.colors),
                            contentColor = ThemeColors.confirmButtonContent(MaterialTheme.colors),
                            disabledBackgroundColor = ThemeColors.confirmButtonDisabledBackground(MaterialTheme.colors),
                            disabledContentColor = ThemeColors.confirmButtonDisabledContent(MaterialTheme.colors)
                        ),
                        content = DialogButtonTexts.instance.confirmContent()
                    )
                }
            }
        }
    }
}

/**
 * Thin accessors for the field's state, used for every read and write in the dialog.
 */
inline fun MutableState<String>.readText() = value
inline fun MutableState<String>.writeText(text: String) {
    value = text
}
