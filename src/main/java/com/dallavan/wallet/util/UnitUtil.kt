/*
 * Resolves the user's fiat currency code and its display symbol. legalUnit reads the saved code,
 * with a default based on the app language. getCurrentUnitSymbol prefers a symbol from the map
 * stored under key_support_currency_unit and falls back to the fixed table in legalUnitSymbol.
 */
package com.dallavan.wallet.util

object UnitUtil {
    const val CNY = "CNY" // chinese yuan
    const val USD = "USD" //  American dollars
    const val KRW = "KRW" // South Korean Won
    const val HKD = "HKD" // Hong Kong Dollar
    const val TWD = "TWD" // New Taiwan Dollar
    const val JPY = "JPY" // Japanese Yen
    const val GBP = "GBP" // pound Sterling
    const val CAD = "CAD" // Canadian Dollar
    const val AUD = "AUD" // Australian Dollar
    const val CHF = "CHF" // Swiss Franc

    @JvmStatic
    fun legalUnit(): String {
        // 默认值：中文返回人民币，其他语言默认返回USD
        val defaultSymbol = if (LanguageUtil.isChinese()) {
            CNY
        } else {
            USD
        }
        // The elvis fallback keeps the result non-null even if the store returns null.
        return MMKVUtil.getString2("key4LegalUnit", defaultSymbol) ?: defaultSymbol
    }

    @JvmStatic
    fun legalUnitSymbol(): String {
        // A code not in this table, such as a saved EUR, gives an empty symbol.
        return when (legalUnit()) {
            CNY, JPY -> "¥"
            USD, CAD, AUD, HKD, TWD -> "$"
            GBP -> "£"
            CHF -> "Fr"
            KRW -> "₩"
            else -> ""
        }
    }

    fun getCurrentUnitSymbol(): String {
        val map = getUnitSymbolMap("key_support_currency_unit")
        if (map.isNotEmpty()) {
            LogUtil.d("getUnitSymbolMap", "map = $map")
            // If the map has no entry for the current code, for example KRW, the fixed table
            // decides instead.
            return map[legalUnit()] ?: legalUnitSymbol()
        }
        return legalUnitSymbol()
    }
}
