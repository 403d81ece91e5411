/*
 * Decides which of seven UI languages the app shows and maps that choice to a java.util.Locale and
 * to the locale tag sent to the API. getAppLanguage is the single source for the other getters. It
 * returns the stored choice when one exists. Otherwise it works a choice out from the device
 * locale, saves a matching legal currency unit through MMKVUtil, and stores the choice through
 * setLanguage so later reads return it. Every mapping falls back to English for a value it does
 * not recognise.
 */
package com.dallavan.wallet.util

import java.util.Locale

object LanguageUtil {
    private const val KEY_FOR_LANGUAGE = "key4Language"

    /**
     * Source-only marker whose companion holds the stored language strings; it checks nothing at
     * run time and only tags the setLanguage parameter.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LanguageDef {
        companion object {
            const val DEFAULT = "default"
            const val SIMPLE_CHINESE = "simple_chinese"
            const val TRADITIONAL_CHINESE = "traditional_chinese"
            const val ENGLISH = "english"
            const val SPANISH = "spanish"
            const val JAPANESE = "japanese"
            const val RUSSIA = "russia"
            const val GERMAN = "german"
        }
    }

    fun getAppLanguage(): String {
        // "none" is the sentinel for "never chosen". DEFAULT is not one of the values this method
        // produces.
        var languageFlag: String = getDataStore(
            KEY_FOR_LANGUAGE,
            "none"
        )
        // Device detection happens only here, when nothing is stored; it also writes
        // key4LegalUnit, so the currency unit is set once, together with the first language
        // choice.
        if ("none" == languageFlag) {
            val locale = Locale.getDefault()
            val language = locale.language
            val country = locale.country
            languageFlag = if ("zh".equals(language, ignoreCase = true)) {
                // Chinese is split by country: zh_TW and zh_HK give Traditional and every other zh
                // locale gives Simplified. Both set the unit to CNY.
                if ("TW".equals(country, ignoreCase = true)
                    || "HK".equals(country, ignoreCase = true)
                ) {
                    LanguageDef.TRADITIONAL_CHINESE
                } else {
                    LanguageDef.SIMPLE_CHINESE
                }.also {
                    MMKVUtil.saveString("key4LegalUnit", "CNY")
                }
            }  else if ("ru".equals(language, ignoreCase = true)
                || "es".equals(language, ignoreCase = true)
                || "ja".equals(language, ignoreCase = true)
                || "de".equals(language, ignoreCase = true)) {
                // Russian, Spanish, Japanese and German keep their own language and use USD. For
                // example, a ja_JP device gives JAPANESE with unit USD.
                MMKVUtil.saveString("key4LegalUnit", "USD")
                when {
                    "ru".equals(language, ignoreCase = true) -> LanguageDef.RUSSIA
                    "es".equals(language, ignoreCase = true) -> LanguageDef.SPANISH
                    "ja".equals(language, ignoreCase = true) -> LanguageDef.JAPANESE
                    else -> LanguageDef.GERMAN
                }
            } else {
                // Any other device language, such as fr, falls back to English with USD.
                MMKVUtil.saveString("key4LegalUnit", "USD")
                LanguageDef.ENGLISH
            }.also {
                // The derived choice is saved under the same key read above, so the next call
                // skips detection.
                setLanguage(it)
            }
        }
        return languageFlag
    }

    @JvmStatic
    fun getCurrentLocale(): Locale {
        // Spanish, Japanese, Russian and German get locales that include their country; DEFAULT or
        // any unknown stored value drops through to Locale.ENGLISH.
        when (getAppLanguage()) {
            LanguageDef.SIMPLE_CHINESE -> {
                return Locale.SIMPLIFIED_CHINESE
            }
            LanguageDef.TRADITIONAL_CHINESE -> {
                return Locale.TRADITIONAL_CHINESE
            }
            LanguageDef.ENGLISH -> {
                return Locale.ENGLISH
            }
            LanguageDef.SPANISH -> {
                return Locale("es", "ES")
            }
            LanguageDef.JAPANESE -> {
                return Locale("ja", "JP")
            }
            LanguageDef.RUSSIA -> {
                return Locale("ru", "RU")
            }
            LanguageDef.GERMAN -> {
                return Locale("de", "DE")
            }
        }
        return Locale.ENGLISH
    }

    // Get language configuration for API usage
    fun getLanguage4Api(): String {
        // Traditional Chinese always maps to the HK tag, even when the device locale was zh_TW.
        when (getAppLanguage()) {
            LanguageDef.SIMPLE_CHINESE -> {
                return "zh_Hans_CN"
            }
            LanguageDef.TRADITIONAL_CHINESE -> {
                return "zh_Hant_HK"
            }
            LanguageDef.ENGLISH -> {
                return "en_US"
            }
            LanguageDef.SPANISH -> {
                return "es_ES"
            }
            LanguageDef.JAPANESE -> {
                return "ja_JP"
            }
            LanguageDef.RUSSIA -> {
                return "ru_RU"
            }
            LanguageDef.GERMAN -> {
                return "de_DE"
            }
        }
        return "en_US"
    }

    fun isChinese(): Boolean {
        val appLanguage = getAppLanguage()
        return appLanguage == LanguageDef.SIMPLE_CHINESE || appLanguage == LanguageDef.TRADITIONAL_CHINESE
    }

    fun isEnglish(): Boolean {
        return getAppLanguage() == LanguageDef.ENGLISH
    }
    fun isJapanese(): Boolean {
        return getAppLanguage() == LanguageDef.JAPANESE
    }

    /**
     * Writes synchronously, so a getAppLanguage call made right afterwards sees the new value.
     */
    fun setLanguage(@LanguageDef lang: String) {
        dataStoreWriteSync(KEY_FOR_LANGUAGE, lang)
    }
}
