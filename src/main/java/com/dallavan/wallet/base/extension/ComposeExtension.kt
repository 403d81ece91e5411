/*
 * Compose and click helpers: a modifier that takes taps with no visual indication, a wrapper that
 * drops clicks arriving too soon after the last accepted one, and an extension that keeps a
 * lifecycle observer registered only while its caller stays in composition.
 */
package com.dallavan.wallet.base.extension

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * 用于组件clickable没有点击效果的场景
 */
fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = composed {
    // Remembered so the same interaction source survives recomposition of the composed modifier.
    val interactionSource = remember { MutableInteractionSource() }
    then(
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
    )
}

/**
 * 防抖
 */
fun throttleClick(intervalMillis: Long = 500, onClick: () -> Unit): () -> Unit {
    var lastClickTime = 0L
    return {
        val currentTime = System.currentTimeMillis()
        // lastClickTime starts at 0, so the first click always passes; after one accepted at 1000
        // ms, a click at 1300 ms is dropped (300 < 500) and one at 1500 ms is accepted.
        if (currentTime - lastClickTime >= intervalMillis) {
            lastClickTime = currentTime
            onClick()
        }
    }
}

@Composable
fun <T : LifecycleObserver> T.observeLifecycleEvent(
    lifecycle: Lifecycle
) {
    // Keyed on lifecycle, so when a different lifecycle is passed, the observer is removed from
    // the old one before being added to the new one.
    DisposableEffect(lifecycle) {
        lifecycle.addObserver(this@observeLifecycleEvent)
        onDispose { lifecycle.removeObserver(this@observeLifecycleEvent) }
    }
}
