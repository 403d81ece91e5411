/*
 * Checks and edits strings with regular expressions, building each pattern anew on every call.
 */
package com.dallavan.wallet.util

object RegexUtil {
    const val TAG = "RegexUtil"

    // can both integer and decimal
    const val REGEX_INTEGER_OR_DECIMAL = "^[+-]?[0-9]+(\\.[0-9]+)?$"

    @JvmStatic
    fun isIntegerOrDecimal(str: String): Boolean {
        val p = Regex(REGEX_INTEGER_OR_DECIMAL)
        return p.matches(str)
    }

    private const val REGEX_CHINESE = "[\\u4E00-\\u9FA5]+"

    fun filterChinese(text: String): String {
        val p = Regex(REGEX_CHINESE)
        return p.replace(text, "")
    }

    fun isDomain(text: String): Boolean {
        // A lookahead limits the whole text to 3–255 characters. Each dot-separated label starts
        // with a letter or digit and has at most 63 characters, and at least one dot is required,
        // so "a.io" matches and "localhost" does not.
        val regex = "^(?=^.{3,255}$)[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$"
        val p = Regex(regex)
        return p.matches(text)
    }

    /**
     * matches() requires the whole string to be digits, so "0" and "007" pass while "" and "-1"
     * fail.
     */
    const val REGEX_POSITIVE_INTEGER = "[0-9]+"
    fun isPositiveInteger(str: String): Boolean {
        val p = Regex(REGEX_POSITIVE_INTEGER)
        return p.matches(str)
    }

    fun isURL(text: String): Boolean {
        val regex = "(http://).+|(https://).+"
        val p = Regex(regex)
        return p.matches(text)
    }

    fun replaceLast(text: String, regex: String, replacement: String): String {
        // The greedy (.*) under (?s) spans line breaks and consumes up to the last match of regex,
        // so only that match is replaced: "a-b-c" with "-" and "+" gives "a-b+c".
        val pattern = Regex("(?s)(.*)$regex")
        return pattern.replaceFirst(text, "$1$replacement")
    }
}
