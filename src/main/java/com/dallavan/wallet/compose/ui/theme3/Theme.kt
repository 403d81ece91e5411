/*
 * Sets up the app's Material 3 theme. It defines fixed dark and light colour schemes that share
 * one blue accent. WalletTheme picks the system's dynamic colours or one of these two fixed
 * schemes, then wraps its content in MaterialTheme with default shapes and typography. Callers can
 * override darkTheme, which defaults to the system setting.
 */
package com.dallavan.wallet.compose.ui.theme3

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color

/**
 * White text and icons on the blue accent, over a near-black background and surface.
 */
val darkColorScheme = darkColorScheme(
    primary = Color(0xFF2F6BFF),
    onPrimary = Color.White,
    secondary = Color(0xFF2F6BFF),
    onSecondary = Color.White,
    tertiary = Color(0xFF2F6BFF),
    onTertiary = Color.White,
    primaryContainer = Color(0xFF2F6BFF),
    background = Color(0xFF121214),
    onBackground = Color.White,
    outline = Color(0xFF2F6BFF),
    surface = Color(0xFF121214),
)

/**
 * Dark text on the same blue accent, over white background and surface.
 */
val lightColorScheme = lightColorScheme(
    primary = Color(0xFF2F6BFF),
    onPrimary = Color(0xFF1B1B1F),
    secondary = Color(0xFF2F6BFF),
    onSecondary = Color(0xFF1B1B1F),
    tertiary = Color(0xFF2F6BFF),
    onTertiary = Color(0xFF1B1B1F),
    primaryContainer = Color(0xFF121214),
    background = Color.White,
    onBackground = Color(0xFF1B1B1F),
    outline = Color(0xFF2F6BFF),
    surface = Color.White,
)

@Composable
fun WalletTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Checks run in order. Dynamic colour wins only when it is requested and the device runs API
    // 31 (S) or later. For example, dynamicColor=true on API 30 in dark mode falls through to
    // darkColorScheme.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> darkColorScheme
        else -> lightColorScheme
    }

    DisposableEffect(!darkTheme) {
        onDispose {
        }
    }
    // Default Shapes() and Typography() are built here, so only the colours differ between themes.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = Shapes(),
        typography = Typography(),
    ) {
        // Content sees the colour scheme, shapes and typography set above.
        content()
    }
}
