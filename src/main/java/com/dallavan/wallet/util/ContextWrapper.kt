/*
 * Builds a Context whose resources use a chosen locale, by setting the locale on the base
 * configuration and wrapping the context that createConfigurationContext returns.
 */
package com.dallavan.wallet.util

import android.content.Context
import android.os.Build
import android.os.LocaleList

import java.util.Locale

open class ContextWrapper(base: Context?) : android.content.ContextWrapper(base) {
    companion object {
        fun wrap(context: Context, newLocale: Locale?): ContextWrapper {
            val sdkInt = Build.VERSION.SDK_INT
            val configuration = context.resources.configuration
            configuration.setLocale(newLocale)
            // On API 24 and later it also sets the locale list and makes it the process-wide
            // default list.
            if (sdkInt >= Build.VERSION_CODES.N) {
                val localeList: LocaleList = LocaleList(newLocale)
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
            }
            val localeContext = context.createConfigurationContext(configuration)
            return ContextWrapper(localeContext)
        }
    }
}
