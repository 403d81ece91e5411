/*
 * Formats numeric strings for display, mostly by cutting and padding the text itself rather than
 * by rounding. The numberSpecification variants parse the input with tranToFloat only to pick a
 * case. They then pass the original string, or a scaled Float's toString, to the show* helpers,
 * which truncate or pad digits after the point, and to show3Comma, which groups the integer part
 * through setThreeStyle. Text that tranToFloat cannot parse comes back unchanged.
 */
package com.dallavan.wallet.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

object NumberUtils {
    fun tranToFloat(str: String): Float {
        // -1f doubles as the failure marker, so callers that compare against it treat a real input
        // of -1 like unparsable text.
        var value = -1f
        try {
            value = str.toFloat()
        } catch (e: NumberFormatException) {
        }
        return value
    }

    /**
     * Negative values fall into the num < 1 branch and are below 0.00000001, so they come back as
     * "0".
     */
    fun numberSpecification(numString: String): String {
        if (numString == "--") {
            return numString
        }
        val num = tranToFloat(numString)
        if (num == -1f) {
            return numString
        }
        if (num == 0f) {
            return "0"
        }
        if (num < 1) {
            if (num < 0.00000001) {
                return "0"
            } else if (num < 0.0001) {
                return show1Valid(numString)
            } else {
                return show4Decimal(numString)
            }
        }
        // Large values are divided as Float and the quotient's toString is trimmed, so "2500000"
        // gives 2.5 and then "2.50M".
        if (num > 1000000000000L) {
            return show2Decimal((num / 1000000000000L).toString()) + "T"
        } else if (num > 1000000000) {
            return show2Decimal((num / 1000000000).toString()) + "B"
        } else if (num > 1000000L) {
            return show2Decimal((num / 1000000).toString()) + "M"
        }
        // "12345.678" is truncated to "12345.67" and then grouped to "12,345.67".
        return show3Comma(show2Decimal(numString))
    }

    /**
     * Unlike numberSpecification, zero keeps its input spelling here, and values below 0.0001,
     * negatives included, go to scienceNum.
     */
    fun numberSpecification2(numString: String): String {
        val num = tranToFloat(numString)
        if (num == -1f) {
            return numString
        }
        if (num == 0f) {
            return numString
        }
        if (num >= 1) {
            return show3Comma(show2Decimal(numString))
        } else {
            if (num < 0.0001) {
                // "0.0000123" becomes "0.0{4}123", while "0.01234567" reaches show4Valid and
                // becomes "0.01234".
                return scienceNum(numString)
            }
            return show4Valid(numString)
        }
    }

    /**
     * Values up to one million are only comma-grouped, with their fraction left as written, and
     * only the T branch also groups the scaled quotient.
     */
    fun numberSpecification3(numString: String): String {
        val num = tranToFloat(numString)
        if (num == 0f) {
            return numString
        }
        if (num == -1f) {
            return numString
        }
        if (num > 1000000000000L) {
            return show3Comma(show2Decimal((num / 1000000000000L).toString())) + "T"
        } else if (num > 1000000000) {
            return show2Decimal((num / 1000000000).toString()) + "B"
        } else if (num > 1000000L) {
            return show2Decimal((num / 1000000).toString()) + "M"
        }
        return show3Comma(numString)
    }

    /**
     * Appends characters from the end backwards, adding a comma after every third one, then
     * reverses the builder. No comma goes before the first character or before a leading minus, so
     * "-123456" gives "-123,456" rather than "-,123,456".
     */
    fun setThreeStyle(str: String): String {
        if (str.isEmpty()) {
            return str
        }
        val result = StringBuilder()
        var count = 0
        for (i in str.indices) {
            result.append(str[str.length - 1 - i])
            if (count == 2) {
                if (i < str.length - 1 && str[str.length - 2 - i] != '-') {
                    result.append(",")
                    count = 0
                }
            } else {
                count++
            }
        }
        return result.reverse().toString()
    }

    /**
     * Truncates or pads to exactly two decimals, so "5" gives "5.00", "5.1" gives "5.10" and
     * "5.129" gives "5.12".
     */
    fun show2Decimal(numString: String): String {
        if (numString == "0") {
            return numString
        }
        var result = numString
        if (numString.contains(".")) {
            val index = numString.indexOf(".")
            if (numString.length > index + 3) {
                result = numString.substring(0, index + 3)
            } else {
                if (numString.length == index + 3) {
                    result = numString
                } else {
                    result = "${numString}0"
                }
            }
        } else {
            result = "$numString.00"
        }
        return result
    }

    /**
     * At 1 or below it keeps two digits from the first non-zero decimal digit, padding one zero if
     * needed, so "0.003456" gives "0.0034" and "0.005" gives "0.0050".
     */
    fun show2Valid(numString: String): String {
        if (numString == "0") {
            return numString
        }
        val num = tranToFloat(numString)
        if (num == -1f) {
            return numString
        }
        if (num > 1) {
            return show2Decimal(numString)
        }

        val indexPoint = numString.indexOf(".")
        for (i in indexPoint + 1 until numString.length) {
            if (numString[i] != '0') {
                return if (i + 1 < numString.length) {
                    numString.substring(0, i + 2)
                } else {
                    "${numString.substring(0, i + 1)}0"
                }
            }
        }
        return numString
    }

    /**
     * Only the part before the point is grouped, so "1234.5678" gives "1,234.5678".
     */
    fun show3Comma(numString: String): String {
        if (numString == "0") {
            return numString
        }
        var result = numString
        if (numString.contains(".")) {
            val index = numString.indexOf(".")
            result = setThreeStyle(numString.substring(0, index)) + numString.substring(index)
        } else {
            result = setThreeStyle(numString)
        }
        return result
    }

    /**
     * "0.5" gives "0.5000" and "0.123456" gives "0.1234".
     */
    fun show4Decimal(numString: String): String {
        if (numString == "0") {
            return numString
        }
        var result = numString
        if (numString.contains(".")) {
            val index = numString.indexOf(".")
            if (numString.length > index + 5) {
                result = numString.substring(0, index + 5)
            } else {
                if (numString.length == index + 5) {
                    result = numString
                } else {
                    if (numString.length == index + 4) {
                        result = numString + "0"
                    } else if (numString.length == index + 3) {
                        result = numString + "00"
                    } else if (numString.length == index + 2) {
                        result = numString + "000"
                    }
                }
            }
        } else {
            result = "$numString.0000"
        }
        return result
    }

    fun showNotDecimal(numString: String): String {
        if (numString == "0") {
            return numString
        }

        var result = numString
        if (numString.contains(".")) {
            val index = numString.indexOf(".")
            result = numString.substring(0, index)
        } else {
            result = numString.toString()
        }
        return result
    }

    /**
     * This only truncates and never pads, so "3.1" stays "3.1".
     */
    fun showMost2Decimal(numString: String): String {
        if (numString == "0") {
            return numString
        }
        var result = numString
        if (numString.contains(".")) {
            val index = numString.indexOf(".")
            if (numString.length > index + 3) {
                result = numString.substring(0, index + 3)
            }
        } else {
            result = numString.toString()
        }
        return result
    }

    //percentage
    fun convertFromPercentage(num: String): String {
        // Non-numeric input throws NumberFormatException to the caller, since nothing catches it
        // here.
        val percentage = num.toDouble()
        // 将百分数转换为小数
        val result = percentage / 100
        // 转换为字符串输出
        val formattedResult = String.format(Locale.ROOT, "%.2f", result)
        // "5" gives "0.05", but "0.4" gives 0.004, which prints as "0.00".
        return formattedResult.toString()
    }

    /**
     * The percent format multiplies by 100 and keeps up to two fraction digits, so "0.1234" gives
     * "12.34%". Unparsable input is logged and yields "".
     */
    fun convertToPercentage(input: String): String {
        try {
            val m: Double = input.toDouble()
            val format: NumberFormat = NumberFormat.getPercentInstance(Locale.ROOT)
            format.maximumFractionDigits = 2
            return format.format(m)
        } catch (e: NumberFormatException) {
            // 处理转换异常的情况
            LogUtil.e("无法将字符串转换为Double: $input")
        }
        return ""
    }

    // Writes leading zeros after the decimal point as "0.0{count}" followed by the remaining digits
    private fun scienceNum(numString: String): String {
        if (numString == "0") {
            return numString
        }
        var result = numString
        if (numString.startsWith("0")) {
            val index = numString.indexOf(".") + 1
            var num = 0
            for (i in index until numString.length) {
                if (numString[i] == '0') {
                    num++
                } else {
                    break
                }
            }
            // The cut at num + 2 relies on the point sitting at index 1, as in "0.000567", which
            // gives "0.0{3}567".
            result = "0.0{${num}}" + numString.substring(num + 2)
        }
        return result
    }

    fun formatDecimal(num: String, decimals: Int): String {
        if (num.toDoubleOrNull() == null) {
            return "0"
        }
        val bigDecimal = BigDecimal(num)
        val scaledValue = bigDecimal.setScale(decimals, RoundingMode.DOWN)
        return scaledValue.toPlainString()
    }

    /**
     * Keeps digits through the first non-zero one after the point; without one, the string returns
     * unchanged.
     */
    private fun show1Valid(numString: String): String {
        if (numString == "0") {
            return numString
        }

        val indexPoint = numString.indexOf(".")
        for (i in indexPoint + 1 until numString.length) {
            if (numString[i] != '0') {
                return numString.substring(0, i + 1)
            }
        }
        return numString
    }

    fun hasLetter(text:String):Boolean{
        val regex = Pattern.compile("[a-zA-Z]+")
        val matcher = regex.matcher(text)
        var test = ""
        while (matcher.find()) {
            test += matcher.group(0)
        }
        return !TextUtil.isEmpty(test)
    }

    // Keeps four digits starting at the first non-zero decimal digit, padding with zeros
    fun show4Valid(numString: String): String {
        if (numString == "0") {
            return numString
        }

        val indexPoint = numString.indexOf(".")
        for (i in indexPoint + 1 until numString.length) {
            if (numString[i] != '0') {
                return if (i + 3 < numString.length) {
                    numString.substring(0, i + 4)
                } else if (i + 2 < numString.length) {
                    numString.substring(0, i + 3) + "0"
                } else if (i + 1 < numString.length) {
                    numString.substring(0, i + 2) + "00"
                } else {
                    numString.substring(0, i + 1) + "000"
                }
            }
        }
        return numString
    }
}
