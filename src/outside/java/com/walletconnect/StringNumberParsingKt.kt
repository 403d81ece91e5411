/*
 * Parses strings into Int or Long in a given radix, returning null on an empty string, a lone or
 * unknown sign, a non-digit, or an out-of-range value. Both parsers build the value as a negative
 * number and negate it at the end, because the negative range reaches one further than the
 * positive range.
 */
package com.walletconnect

public fun throwNumberFormatException(input: String): Nothing {
    throw NumberFormatException("Invalid number format: '$input'")
}

public fun String.toIntOrNull(): Int? = toIntOrNull(10)

public fun String.toLongOrNull(): Long? = toLongOrNull(10)

public fun String.toIntOrNull(radix: Int): Int? {
    radix.checkRadix()

    val length = this.length
    if (length == 0) return null

    var index: Int
    var isNegative: Boolean
    val limit: Int

    val firstChar = this[0]
    // Of the characters below '0', only + and - are accepted.
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null // A single sign char is not a valid number

        index = 1
        when (firstChar) {
            '-' -> {
                isNegative = true
                limit = Int.MIN_VALUE
            }
            '+' -> {
                isNegative = false
                limit = -Int.MAX_VALUE
            }
            else -> return null
        }
    } else {
        index = 0
        isNegative = false
        limit = -Int.MAX_VALUE
    }

    val limitForMaxRadix = (-Int.MAX_VALUE) / 36
    // Narrowed to the actual radix only once the result gets close to overflowing
    var limitBeforeMul = limitForMaxRadix
    var result = 0

    while (index < length) {
        val digit = this[index].digitOf(radix)
        if (digit < 0) return null
        // Any result at or above -Int.MAX_VALUE / 36 (-59652323) can be multiplied by any radix up
        // to 36 without overflow. So the exact bound, limit / radix, is computed only on the first
        // crossing; for radix 10 it is -214748364, and a result still below it means overflow.
        if (result < limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = limit / radix
                if (result < limitBeforeMul) return null
            } else
                return null
        }
        result *= radix
        // This tests whether result - digit < limit without doing the subtraction, which could
        // overflow; limit + digit cannot overflow, because limit is negative and digit is
        // non-negative.
        if (result < limit + digit) return null
        result -= digit
        index++
    }
    // Negating a positive number is safe because its limit was -MAX_VALUE, and -2147483648 is
    // returned as built.
    return if (isNegative) result else -result
}

public fun String.toLongOrNull(radix: Int): Long? {
    radix.checkRadix()

    val length = this.length
    if (length == 0) return null

    var index: Int
    var isNegative: Boolean
    val limit: Long

    val firstChar = this[0]
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null // A single sign char is not a valid number

        index = 1
        when (firstChar) {
            '-' -> {
                isNegative = true
                limit = Long.MIN_VALUE
            }
            '+' -> {
                isNegative = false
                limit = -Long.MAX_VALUE
            }
            else -> return null
        }
    } else {
        index = 0
        isNegative = false
        limit = -Long.MAX_VALUE
    }

    // Same scheme with Long bounds: -Long.MAX_VALUE / 36, narrowed to limit / radix on the first
    // crossing.
    val limitForMaxRadix = (-Long.MAX_VALUE) / 36
    // Narrowed to the actual radix only once the result gets close to overflowing
    var limitBeforeMul = limitForMaxRadix
    var result = 0L

    while (index < length) {
        val digit = this[index].digitOf(radix)
        if (digit < 0) return null
        if (result < limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = limit / radix
                if (result < limitBeforeMul) return null
            } else
                return null
        }
        result *= radix
        if (result < limit + digit) return null
        result -= digit
        index++
    }
    return if (isNegative) result else -result
}
