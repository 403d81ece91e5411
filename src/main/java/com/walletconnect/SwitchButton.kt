/*
 * Draws a toggle switch on a Canvas whose thumb moves between two horizontal anchors, driven by
 * drag, tap or the checked argument. A change to checked animates the swipeable state, and every
 * new thumb offset recomputes a fill progress and the checked flag, then reports that flag to
 * onCheckedChange. The drawing reads progress to blend the track colour and to shrink an
 * unchecked-colour layer. swipeTrack attaches the tap handling and dragging to the Canvas.
 */
package com.walletconnect

import android.annotation.SuppressLint
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwitchButton(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    width: Dp = 42.dp,
    height: Dp = 25.dp,
    checkedColor: Color = ThemeColors.switchOnColor(MaterialTheme.colors),
    uncheckedColor: Color = ThemeColors.switchOffColor(MaterialTheme.colors),
    thumbPadding: Dp = 2.dp,
) {
    val scope = rememberCoroutineScope()
    // With the defaults, 25dp / 2 - 2dp gives a 10.5dp thumb radius.
    val thumbRadius = (height / 2) - thumbPadding
    // Anchors are thumb centre positions: with the defaults the end is 42 - 10.5 - 2 = 29.5dp and
    // the start is 12.5dp.
    val endPx = with(LocalDensity.current) { (width - thumbRadius - thumbPadding).toPx() }
    val startPx = with(LocalDensity.current) { (thumbRadius + thumbPadding).toPx() }
    val anchors = mapOf(startPx to 0, endPx to 1)
    val swipeableState = rememberSwipeableState(initialValue = if (checked) 1 else 0, animationSpec = tween())
    LaunchedEffect(checked) { swipeableState.animateTo(if (checked) 1 else 0) }
    // Starts at 1f, the fully unchecked look, until the offset effect first runs.
    val progress: MutableState<Float> = rememberSaveable { mutableStateOf(1f) }
    // The mix reaches the full checked colour by half travel: progress 0.75 gives 0.5, and
    // progress 0.5 or lower gives 1.
    val trackColor: State<Color> = remember { derivedStateOf { lerp(uncheckedColor, checkedColor, min((1f - progress.value) * 2, 1f)) } }
    val checkedV = remember { mutableStateOf(checked) }
    // Recompute the fill progress and checked state whenever the thumb moves
    LaunchedEffect(swipeableState.offset.value) {
        // Maps the thumb centre to a 0..1 fraction of the travel, so 21dp with the defaults gives
        // 0.5.
        val value = (swipeableState.offset.value!! - startPx) / (endPx - startPx)
        progress.value = 1 - if (value < 0) 0f else value
        // Reads as checked only once the thumb reaches the end anchor, not partway.
        checkedV.value = swipeableState.offset.value!! >= endPx
        onCheckedChange(checkedV.value)
    }

    Canvas(
        modifier = modifier
            .size(width, height)
            .swipeTrack(anchors, swipeableState) {
                // A tap animates toward the opposite of the flag derived from the thumb position.
                scope.launch { swipeableState.animateTo(if (checkedV.value) 0 else 1) }
            }
    ) {
        drawRoundRect(color = trackColor.value, cornerRadius = CornerRadius(height.toPx(), height.toPx()))
        // The pivot sits startPx to the right of the canvas centre.
        val scalePivit = Offset(this.size.width * 1f / 2f + startPx, this.size.height * 1f / 2f)
        // The unchecked-colour layer shrinks as the progress drops
        withTransform({
            // Progress 1 draws the layer at full size and progress 0 shrinks it to nothing.
            scale(progress.value, progress.value, scalePivit)
        }) {
            drawRoundRect(color = uncheckedColor, cornerRadius = CornerRadius(height.toPx(), height.toPx()))
        }
        // Drawn last, so the thumb sits above both track layers.
        drawCircle(
            color = Color.White,
            radius = thumbRadius.toPx(),
            center = Offset(swipeableState.offset.value!!, size.height / 2)
        )
    }
}

@SuppressLint("UnnecessaryComposedModifier")
@ExperimentalMaterialApi
internal fun Modifier.swipeTrack(
    anchors: Map<Float, Int>,
    swipeableState: SwipeableState<Int>,
    onClick: () -> Unit,
) = composed {
    then(
        Modifier.pointerInput(Unit) {
            detectTapGestures(
                onTap = {
                    onClick()
                }
            )
        }.swipeable(
            state = swipeableState,
            anchors = anchors,
            orientation = Orientation.Horizontal,
            thresholds = { _, _ -> FractionalThreshold(0.3f) },
            resistance = null
        )
    )
}
