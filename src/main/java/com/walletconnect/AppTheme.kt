/*
 * Picks one of two fixed colour palettes by darkTheme, which defaults to the system's dark setting
 * rather than any stored preference, and hands it to MaterialTheme around the content. Only
 * colours are set, so typography and shapes stay at Material defaults.
 */
package com.walletconnect

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The Material theme of the app's Compose screens: light or dark after the night mode in force
 * (the display mode chosen in the preferences, else the system's).
 */
@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // Slots not listed here, such as secondaryVariant and onError, keep the darkColors or
    // lightColors defaults.
    val colors = if (darkTheme) {
        darkColors(
            primary = Color(0xFF4D82FF),
            primaryVariant = Color(0xFF2F6BFF),
            secondary = Color(0xFF4D82FF),
            background = Color(0xFF121214),
            surface = Color(0xFF121214),
            error = Color(0xFFFF6369),
            onPrimary = Color.White,
            onSecondary = Color.White,
            onBackground = Color(0xFFF2F2F5),
            onSurface = Color(0xFFF2F2F5),
        )
    } else {
        lightColors(
            primary = Color(0xFF2F6BFF),
            primaryVariant = Color(0xFF2457D6),
            secondary = Color(0xFF2F6BFF),
            background = Color.White,
            surface = Color.White,
            error = Color(0xFFE5484D),
            onPrimary = Color.White,
            onSecondary = Color.White,
            onBackground = Color(0xFF1B1B1F),
            onSurface = Color(0xFF1B1B1F),
        )
    }
    MaterialTheme(colors = colors, content = content)
}
