/*
 * Gives character classification and locale-aware case conversion as static JVM methods. Each call
 * is passed to CharJvmExtensions, except getCharType, which uses the getType inherited from
 * CharExtensions.
 */
package com.walletconnect

import java.util.Locale

public object CharacterCompat : CharExtensions() {

    @JvmStatic
    public fun getCodePointType(codePoint: Int): Int {
        return CharJvmExtensions.getCodePointType(codePoint)
    }

    @JvmStatic
    public fun isSpaceChar(char: Char): Boolean {
        return CharJvmExtensions.isSpaceChar(char)
    }

    @JvmStatic
    public fun toUpperCaseChar(char: Char, locale: Locale): String {
        return CharJvmExtensions.toUpperCaseChar(char, locale)
    }

    @JvmStatic
    public fun toLowerCaseChar(char: Char, locale: Locale): String {
        return CharJvmExtensions.toLowerCaseChar(char, locale)
    }

    @JvmStatic
    public fun getCharType(char: Char): Int {
        return getType(char)
    }
}
