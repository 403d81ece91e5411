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
import com.walletconnect.gb6
import com.walletconnect.m05
import com.walletconnect.sc7
import com.walletconnect.xx4

val darkColorScheme = darkColorScheme(
    primary = xx4.C(),
    onPrimary = xx4.h(),
    secondary = xx4.C(),
    onSecondary = xx4.j(),
    tertiary = xx4.C(),
    onTertiary = xx4.l(),
    primaryContainer = xx4.C(),
    background = xx4.z(),
    onBackground = xx4.e(),
    outline = xx4.C(),
    surface = xx4.z(),
)

val lightColorScheme = lightColorScheme(
    primary = xx4.C(),
    onPrimary = xx4.g(),
    secondary = xx4.C(),
    onSecondary = xx4.i(),
    tertiary = xx4.C(),
    onTertiary = xx4.k(),
    primaryContainer = xx4.z(),
    background = xx4.e(),
    onBackground = xx4.g(),
    outline = xx4.C(),
    surface = xx4.e(),
)

@Composable
fun WalletTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic color applies only when requested and on Android 12 or later; otherwise the
        // fixed schemes below are used.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> darkColorScheme
        else -> lightColorScheme
    }

    // The effect is keyed on the theme, so it restarts whenever dark mode flips, though its
    // dispose step does nothing.
    DisposableEffect(!darkTheme) {
        onDispose {
        }
    }
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = gb6.a(),
        typography = sc7.d(),
    ) {
        // Content is wrapped once more inside the theme, so it sees the colour scheme, shapes and
        // typography set above.
        m05.a { content() }
    }
}
