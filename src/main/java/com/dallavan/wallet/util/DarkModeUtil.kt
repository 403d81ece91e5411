/*
 * Thin wrapper around AppCompatDelegate's default night mode, plus a check of the current
 * configuration for night mode.
 */
package com.dallavan.wallet.util

import android.app.Activity
import android.content.res.Configuration
import android.webkit.WebView

import androidx.appcompat.app.AppCompatDelegate

object DarkModeUtil {

    @JvmStatic
    fun setMode(mode: Int) {
        // Initializes a WebView before the night mode is applied
        try {
            WebView(AppModule.provideContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppCompatDelegate.setDefaultNightMode(mode)
    }

    @JvmStatic
    fun getMode() = AppCompatDelegate.getDefaultNightMode()

    @JvmStatic
    fun isSystemInDarkTheme(context: Activity): Boolean {
        // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES, so
        // "undefined" counts as not dark.
        return (context.resources.configuration.uiMode and
        Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
    }
}
