/*
 * Draws one Material button centered in a full-width box, showing the text from a string resource
 * and sizing it by the fullWidth flag. The click handler goes through throttleClick before it
 * reaches the Button. The button is flat in every state, has 22dp rounded corners, and takes its
 * four enabled and disabled colors from ThemeColors, which reads them from MaterialTheme.colors.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dallavan.wallet.base.extension.throttleClick

@Composable
fun ViaBottomButton(
    @StringRes stringRes: Int = R.string.button_text_confirm,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    fullWidth: Boolean = false,
) {
    // The box fills the width and centers its content, so the fixed-width variant sits in the
    // middle.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // When fullWidth is true, the button stretches to the width at 50dp tall with 20dp side
        // insets. Otherwise it is a fixed 245 by 44dp.
        val buttonModifier = if (fullWidth) {
            Modifier
                .fillMaxWidth()
                .height(50.dp)
                .padding(horizontal = 20.dp, vertical = 0.dp)
        } else {
            Modifier
                .height(44.dp)
                .width(245.dp)
        }
        // All five elevations are zero. The 22dp corner radius is half of 44dp, so the fixed-size
        // variant gets fully rounded ends.
        Button(
            onClick = throttleClick(onClick = { onClick() }),
            modifier = buttonModifier,
            enabled = enabled,
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp,
                hoveredElevation = 0.dp,
                focusedElevation = 0.dp
            ),
            shape = RoundedCornerShape(22.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ThemeColors.buttonBackground(MaterialTheme.colors),
                contentColor = ThemeColors.buttonContent(MaterialTheme.colors),
                disabledBackgroundColor = ThemeColors.buttonDisabledBackground(MaterialTheme.colors),
                disabledContentColor = ThemeColors.buttonDisabledContent(MaterialTheme.colors),
            ),
        ) {
            Text(text = stringResource(id = stringRes))
        }
    }
}
