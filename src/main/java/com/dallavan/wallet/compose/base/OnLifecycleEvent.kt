/*
 * Bridges Android lifecycle events into composition: one observer is added to the current
 * lifecycle owner and removed when the effect leaves composition or the owner changes.
 */
package com.dallavan.wallet.compose.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Calls [onEvent] with each lifecycle event of the composition's owner while it is composed. */
@Composable
fun onLifecycleEvent(onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit) {
    // The observer reads this state, so it always calls the newest onEvent without being
    // re-registered when the lambda changes between recompositions.
    val currentOnEvent = rememberUpdatedState(onEvent)
    val owner = LocalLifecycleOwner.current
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { source, event -> currentOnEvent.value(source, event) }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
