package com.walletconnect

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

private val MIN_DIALOG_WIDTH = 280.dp
private val MAX_DIALOG_WIDTH = 560.dp

/**
 * Dialog showing an optional title, two labelled values and a row of up to two buttons.
 */
@Composable
fun AddTokenDialog(
    @StringRes title: Int = 0,
    @StringRes secondButtonLabel: Int = 2131886264,
    @StringRes firstButtonLabel: Int = 2131886263,
    firstValue: String = "",
    secondValue: String ="",
    showFirstButton: Boolean = true,
    onDismissRequest: () -> Unit = {},
    onFirstClick: () -> Unit = {},
    onSecondClick: () -> Unit = {},
    color: Color = MaterialTheme.colors.buttonBackground
) {
    // Without this the platform caps the dialog width and the 280-560 dp range below would not
    // apply.
    val dialogProperties = DialogProperties(
        usePlatformDefaultWidth = false
    )
    // With the platform default width switched off, the dialog's width comes only from the Surface
    // and Column modifiers below.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = dialogProperties,

        ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 35.dp),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colors.dialogBackground,
            elevation = 6.dp

        ) {
            // Width is held between 280 dp and 560 dp; on screens narrower than 280 dp plus the 35
            // dp side padding, the minimum wins over the available space.
            Column(
                modifier = Modifier
                    .sizeIn(minWidth = MIN_DIALOG_WIDTH, maxWidth = MAX_DIALOG_WIDTH),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Spacer(modifier = Modifier.height(20.dp))
                // A title of 0 means no title: stringResource would fail on resource id 0, so both
                // the title and its spacer are skipped.
                if (title != 0) {
                    Text(
                        text = stringResource(title),
                        color = MaterialTheme.colors.primaryText,
                        style = MaterialTheme.typography.dialogTitle
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // Label and value sit side by side with no wrapping rule, so a long value takes
                // the width left after the label and the 5 dp gap.
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(2131886384),
                        color = MaterialTheme.colors.labelText,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        text = firstValue,
                        color = MaterialTheme.colors.valueText,
                        fontSize = 16.sp
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(2131886381),
                        color = MaterialTheme.colors.labelText,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        text = secondValue,
                        color = MaterialTheme.colors.valueText,
                        fontSize = 16.sp
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))

                ViaThinDivider()
                
                // Buttons are fixed at 40 dp tall and fill that height, with square corners so
                // they sit flush under the divider.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // When the first button is hidden, the weighted second button fills the whole
                    // row.
                    if (showFirstButton) {
                        // Both buttons take weight 1f, so when both are shown they split the row
                        // width evenly.
                        TextButton(
                            onClick = onFirstClick,
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1f),
                            shape = RoundedCornerShape(0.dp),
                        ) {
                            Text(
                                text = stringResource(firstButtonLabel),
                                color = MaterialTheme.colors.primaryText
                            )
                        }
                    }
                    // Disabled colours match the enabled ones, so the second button looks the same
                    // whether or not it is enabled.
                    val colors = ButtonDefaults.buttonColors(
                        backgroundColor = color,
                        contentColor = MaterialTheme.colors.buttonContent,
                        disabledBackgroundColor = color,
                        disabledContentColor = MaterialTheme.colors.buttonContent
                    )
                    // The second button is always shown; it alone takes the colour passed in as
                    // color.
                    TextButton(
                        onClick = onSecondClick,
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        shape = RoundedCornerShape(0.dp),
                        colors = colors
                    ) {
                        Text(text = stringResource(secondButtonLabel))
                    }
                }

            }
        }
    }
}
