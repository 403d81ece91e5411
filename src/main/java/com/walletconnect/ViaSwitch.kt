/*
 * Defines four plain load states with no fields or methods.
 */
package com.walletconnect

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ViaSwitch(
    checked: Boolean = false,
    onClick: () -> Unit = {},
    width: Dp = 42.dp,
    height: Dp = 25.dp,
    checkedTrackColor: Color = ThemeColors.switchCheckedTrackColor(MaterialTheme.colors),
    uncheckedTrackColor: Color = ThemeColors.switchUncheckedTrackColor(MaterialTheme.colors),
    thumbColor: Color = ThemeColors.switchThumbColor(MaterialTheme.colors),
    thumbPadding: Dp = 1.dp
) {
    val trackCornerRadius = height / 2
    // With the defaults this is (25 - 2) / 2 = 11.5dp, so the thumb fits inside the track with 1dp
    // of padding around it.
    val thumbRadius = (height - thumbPadding * 2) / 2

    // Horizontal center of the thumb: right end when checked, left end otherwise
    val currentOffset =
        if (checked)
            // With the defaults the center is 42 - 11.5 - 1 = 29.5dp when checked and 12.5dp when
            // unchecked.
            width - thumbRadius - thumbPadding
        else
            thumbRadius + thumbPadding
    // The offset is turned into pixels because the animation works on floats and the draw Offset
    // needs pixels.
    val currentOffset1 = with(LocalDensity.current) { currentOffset.toPx() }
    val currentOffset2 = animateFloatAsState(currentOffset1, label = "")
    // pointerInput(Unit) never restarts, so reading onClick through this state makes a tap call
    // the latest lambda.
    val currentOnClick = rememberUpdatedState(onClick)

    // The track color changes at once, while only the thumb position is animated.
    Canvas(
        modifier = Modifier
            .size(width, height)
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = { currentOnClick.value() }
                )
            },
        onDraw = {
            drawRoundRect(
                color = if (checked) checkedTrackColor else uncheckedTrackColor,
                cornerRadius = CornerRadius(trackCornerRadius.toPx(), trackCornerRadius.toPx())
            )
            drawCircle(
                color = thumbColor,
                radius = thumbRadius.toPx(),
                center = Offset(x = currentOffset2.value, y = size.height / 2),
            )
        }
    )
}
