/*
 * Three composables draw Material 3 horizontal dividers: the thick and thin variants only supply
 * default values and forward everything to ViaDividerM3, which passes it unchanged to
 * HorizontalDivider.
 */
package com.walletconnect

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Thickness has no default, so every direct caller must choose one, while the color default is
 * read from the current theme during composition.
 */
@Composable
fun ViaDividerM3(
    thickness: Dp,
    color: Color = MaterialTheme.colorScheme.dividerColor,
    modifier: Modifier = Modifier,
) {
    HorizontalDivider(
        modifier = modifier,
        thickness = thickness,
        color = color
    )
}

/**
 * Defaults to a 10.dp line in the theme's thickDividerColor, and callers can still override either
 * value.
 */
@Composable
fun ViaThickDividerM3(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.thickDividerColor,
    thickness: Dp = 10.dp
) {
    ViaDividerM3(
        thickness = thickness,
        color = color,
        modifier = modifier
    )
}

/**
 * Differs from the thick variant only in its 1.dp default and its use of the regular dividerColor.
 */
@Composable
fun ViaThinDividerM3(
    color: Color = MaterialTheme.colorScheme.dividerColor,
    thickness: Dp = 1.dp,
    modifier: Modifier = Modifier
) {
    ViaDividerM3(
        thickness = thickness,
        color = color,
        modifier = modifier
    )
}
