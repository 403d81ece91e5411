/*
 * Four input states, with @Keep so code shrinking keeps their names.
 */
package com.dallavan.wallet.compose.ui.composable.input

import androidx.annotation.Keep

@Keep
enum class InputState {
    Error,
    Warning,
    Lock,
    None
}
