package com.walletconnect

import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Start indent is fixed at zero, so the line spans the full width given by the modifier.
 */
@Composable fun ViaDivider(thickness: Dp = 1.dp, color: Color = ThemeColors.dividerColor(MaterialTheme.colors), modifier: Modifier = Modifier) {
    Divider(modifier = modifier, color = color, thickness = thickness, startIndent = 0.dp)
}
/**
 * Defaults to the surface colour at 10dp, giving a section gap rather than a line.
 */
@Composable fun ViaThickDivider(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.surface,
    thickness: Dp = 10.dp
) {
    ViaDivider(thickness = thickness, color = color, modifier = modifier)
}
@Composable fun ViaThinDivider(
    color: Color = ThemeColors.dividerColor(MaterialTheme.colors),
    thickness: Dp = 1.dp,
    modifier: Modifier = Modifier
) {
    ViaDivider(thickness = thickness, color = color, modifier = modifier)
}
