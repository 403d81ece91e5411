/*
 * Extends StringUtilsBase with a static StringBuilder helper that appends strings.
 */
package com.walletconnect

open class StringUtils : StringUtilsBase() {

    companion object {
        @JvmStatic
        fun StringBuilder.appendAll(vararg value: String): StringBuilder {
            for (s in value) this.append(s)
            return this
        }
    }
}
