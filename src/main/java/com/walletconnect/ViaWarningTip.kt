/*
 * Shows a tip string as one full-width text block whose background and text colors come from
 * ThemeColors applied to the current MaterialTheme colors, so the tip follows the active theme.
 * The text is 14 sp and semi-bold.
 */
package com.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ViaWarningTip(tipStr: String) {
    Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = ThemeColors.backgroundColor(MaterialTheme.colors))
                .padding(horizontal = 20.dp, vertical = 10.dp)
    ) {
        Text(
                text = tipStr,
                color = ThemeColors.textColor(MaterialTheme.colors),
                fontSize = 14.sp,
                fontWeight = FontWeight.W600
        )
    }
}
