/*
 * Scores password strength as the sum of four parts: length, letter case mix, digit count and
 * count of other characters. Only getScore is public, and each private counter runs its own regex
 * over the whole text. The highest possible score is 90.
 */
package com.dallavan.wallet.util

import android.text.TextUtils
import java.util.regex.Pattern

object PasswordCheckUtil {

    private fun hasLetter(text:String):Boolean{
        val regex = Pattern.compile("[a-zA-Z]+")
        val matcher = regex.matcher(text)
        var test = ""
        while (matcher.find()) {
            test += matcher.group(0)
        }
        return !TextUtils.isEmpty(test)
    }
    //判断是否小写字母
    private fun isLetterAllLower(text:String):Boolean{
        // This returns true whenever no uppercase letter appears, even for text without letters,
        // which is why getScore also checks hasLetter.
        val regExp = "[A-Z]+"
        val p =  Pattern.compile(regExp)
        val m =  p.matcher(text)
        var count = 0
        while(m.find()){
            count++
        }
        return count <= 0
    }
    //判断是否是大写字母
    private fun isLetterAllUpper(text:String):Boolean{
        // This returns true whenever no lowercase letter appears.
        val regExp = "[a-z]+"
        val p =  Pattern.compile(regExp)
        val m =  p.matcher(text)
        var count = 0
        while(m.find()){
            count++
        }
        return count <= 0
    }
    //判断数字
    private fun numberCount(text:String):Int{
        val regex = Pattern.compile("[0-9]")
        val matcher = regex.matcher(text)
        var count = 0
        while (matcher.find()) {
            count++
        }
        return count
    }
    //判断特殊字符
    private fun specialCharCount(text:String):Int{
        // Counts by subtraction: length minus ASCII digits and letters, so spaces, punctuation and
        // non-ASCII letters all count.
        val regex = Pattern.compile("[0-9]")
        val matcher = regex.matcher(text)
        var count = 0
        var count1 = 0
        while (matcher.find()) {
            count1++
        }
        val regex2 = Pattern.compile("[a-zA-Z]")
        val matcher2 = regex2.matcher(text)
        while (matcher2.find()) {
            count++
        }
        return text.length - count1 - count
    }
    fun getScore(encryptPwd:String):Int{
        var score = 0;
        //1、密码长度判断

        val pwdLength = encryptPwd.length;
        // A length above 32 adds nothing.
        if (pwdLength in 1..7) {
            score += 5;
        } else if (pwdLength in 8..10) {
            score += 10;
        } else if (pwdLength in 11..32) {
            score += 25;
        }

        //2、字母，数字，特殊字符混合
        if (hasLetter(encryptPwd)&&!isLetterAllUpper(encryptPwd)&&!isLetterAllLower(encryptPwd)) {
            score += 20;
        } else if (hasLetter(encryptPwd)&&(isLetterAllUpper(encryptPwd)||isLetterAllLower(encryptPwd)))  {
            score += 10;
        }
        val numberCount = numberCount(encryptPwd)
        if (numberCount in 1..2 ) {
            score += 10;
        } else if (numberCount in 3..32) {
            score += 20;
        }

        val specialCharCount = specialCharCount(encryptPwd)
        if (specialCharCount in 1..2 ) {
            score += 10;
        } else if (specialCharCount in 3..32 ) {
            score += 25;
        }

        // "Abc12345!" scores 10 for length 9, 20 for mixed case, 20 for five digits and 10 for one
        // special character, 60 in all.
        return score
    }
}
