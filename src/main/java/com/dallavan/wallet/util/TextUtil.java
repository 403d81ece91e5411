/*
 * Shortens wallet addresses and other strings for display, either keeping a head and a tail around
 * "..." or cutting the tail, and trims decimal input in an Editable. Each shortening method first
 * checks isEmpty, so null, empty or "null" text comes back unchanged, and otherwise cuts only past
 * its own length limit. Also builds a SpannableStringBuilder with a 12dp dot drawable.
 */
package com.dallavan.wallet.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dallavan.wallet.R;

/**
 * This class provides etc util for text.
 */

public class TextUtil {
    /**
     * @param address wallet address
     * @return string
     */
    public static String ellipsisMiddle(String address) {
        // Keeps the first and last 10 characters: a 42-character address becomes 23 characters,
        // and anything of 20 characters or fewer is returned as is.
        if (!isEmpty(address) && address.length() > 20) {
            address = address.substring(0, 10) + "..." + address.substring(address.length() - 10);
        }
        return address;
    }

    public static String ellipsisMiddle(String address, int minLength) {
        // A minLength of 20 or less turns shortening off; above that the cut still keeps 10
        // characters on each side, so with minLength 30 a 31-character input becomes 23
        // characters.
        if (minLength <= 20) {
            return address;
        }
        if (!isEmpty(address) && address.length() > minLength) {
            address = address.substring(0, 10) + "..." + address.substring(address.length() - 10);
        }
        return address;
    }

    public static SpannableStringBuilder dotText(String... host) {
        Drawable drawable = ContextCompat.getDrawable(AppModule.provideContext(), R.drawable.dot);
        int size = ScreenUtil.dp2px(12);
        drawable.setBounds(0, 0, size, size);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        for (String value : host) {

        }
        return spannable;
    }

    public static String ellipsisEnd(String address) {
        // Keeps the first 8 characters, so an 11-character input becomes 8 characters plus "...",
        // also 11 long.
        if (!isEmpty(address) && address.length() > 10) {
            address = address.substring(0, 8) + "...";
        }
        return address;
    }

    public static String ellipsisEnd20(String address) {
        if (!isEmpty(address) && address.length() > 20) {
            address = address.substring(0, 20) + "...";
        }
        return address;
    }

    public static String ellipsisMiddle5(String address) {
        if (!isEmpty(address) && address.length() > 10) {
            // The result is always 13 characters, 5 plus "..." plus 5, whatever the input length
            // past 10.
            address = address.substring(0, 5) + "..." + address.substring(address.length() - 5);
        }
        return address;
    }

    public static String ellipsisMiddle8(String address) {
        if (!isEmpty(address) && address.length() > 16) {
            address = address.substring(0, 8) + "..." + address.substring(address.length() - 8);
        }
        return address;
    }

    public static String ellipsisMiddle9(String address) {
        // The result is always 9 characters, 3 plus "..." plus 3; a 10-character input shrinks by
        // one.
        if (!isEmpty(address) && address.length() > 9) {
            address = address.substring(0, 3) + "..." + address.substring(address.length() - 3);
        }
        return address;
    }

    public static String ellipsisMiddleAuto(String txt, int maxLen) {
        if (maxLen <= 20) {
            return txt;
        }
        if (!isEmpty(txt) && txt.length() > maxLen) {
            // Integer division keeps the result within maxLen: maxLen 25 gives len 11 and a
            // 25-character result, while maxLen 24 gives len 10 and 23 characters.
            int len = (maxLen - 3) / 2;
            txt = txt.substring(0, len) + "..." + txt.substring(txt.length() - len);
        }
        return txt;
    }

    public static void formatDecimal(@Nullable Editable text, int maxDecimal) {
        if (text == null) {
            return;
        }
        String str = text.toString();
        if (str.startsWith(".")) {
            text.delete(0, 1);
        }
        // The dot index comes from the text as it was before any leading dot was removed. With
        // maxDecimal 2, "1.234" has fraction "234" of length 3, so its last character is deleted
        // to give "1.23"; only one character is removed per call.
        int i = str.indexOf(".");
        if (i > 0) {
            String input = str.substring(i + 1);
            if (input.length() > maxDecimal) {
                text.delete(str.length() - 1, str.length());
            }
        }
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        // The text "null" in any letter case also counts as empty, so null values that were turned
        // into strings are treated as missing.
        return str == null || TextUtils.isEmpty(str)|| "null".equalsIgnoreCase(str.toString());
    }

    public static boolean isEmptyOrZero(@Nullable String num) {
        // The isEmpty check runs first, so the equals calls never see null; only "0", "0x" and
        // "0x0" count as zero, while "0.0" or "00" do not.
        return isEmpty(num) || num.equals("0") || num.equalsIgnoreCase("0x") || num.equalsIgnoreCase("0x0");
    }
}
