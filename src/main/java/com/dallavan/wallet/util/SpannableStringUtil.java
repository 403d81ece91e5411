/*
 * Builds styled text for TextViews by joining the given parts and laying spans over the character
 * range each part occupies: a leading icon, per-part colors, a clickable middle part, a FontSpan
 * typeface and absolute text sizes. Span ranges come from the lengths of the parts, so each method
 * works on the joined string it creates and relies on the parts being non-null.
 */
package com.dallavan.wallet.util;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.dallavan.wallet.R;
import com.walletconnect.FontSpan;
import com.walletconnect.IconSpan;

public class SpannableStringUtil {
    public static SpannableStringBuilder getSpannableIconString(Context context, String text, @DrawableRes int rId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Five leading spaces leave room for the icon; the span covers indices 0 to 3, so the icon
        // replaces the first three spaces and two remain as a gap before the text.
        builder.append("     " + text);
        Drawable d = context.getResources().getDrawable(rId);
        // Bounds must be set before the drawable goes into a span, or it would draw with zero
        // size; here it uses the drawable's minimum width and height.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        IconSpan imageSpan = new IconSpan(d);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at index 3 join the icon span.
        builder.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Splits the text into three ranges by length: for "Agree to " (9), "Terms" (5) and "." the
     * ranges are 0 to 9 in firstColor, 9 to 14 in secondColor and clickable, and 14 to 15 in
     * firstColor. The clickable span only fires if the TextView has a movement method such as
     * LinkMovementMethod set.
     */
    public static SpannableString getSpannableStringWithTwoColorAndClickable(String firstStr, String ClickableStr, String lastStr, @ColorInt int firstColor, @ColorInt int secondColor, ClickableSpan clickableSpan) {
        String descText = firstStr + ClickableStr + lastStr;
        SpannableString descString = new SpannableString(descText);
        // Add color and click events to descString
        descString.setSpan(new ForegroundColorSpan(firstColor), 0, firstStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Set the color of the text
        descString.setSpan(new ForegroundColorSpan(secondColor), firstStr.length(), firstStr.length() + ClickableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Set the color of the text
        descString.setSpan(new ForegroundColorSpan(firstColor), firstStr.length() + ClickableStr.length(), firstStr.length() + ClickableStr.length() + lastStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Set the color of the text
        descString.setSpan(clickableSpan, firstStr.length(), firstStr.length() + ClickableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return descString;
    }

    public static SpannableString getSpannableStringWithTwoFonts(Context context, String firstStr, String secondStr) {
        String descText = firstStr + secondStr;
        SpannableString descString = new SpannableString(descText);
        FontSpan variableFontSpan = new FontSpan(FontUtil.getTypeface(context));
        // Only the second part gets the FontSpan typeface; the first keeps the TextView's own
        // font.
        descString.setSpan(variableFontSpan, firstStr.length(), descString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return descString;
    }

    public static SpannableString getSpannableStringWithTwoFontsAndColor(Context context, String firstStr, String secondStr) {
        String descText = firstStr + secondStr;
        SpannableString descString = new SpannableString(descText);
        FontSpan variableFontSpan = new FontSpan(FontUtil.getTypeface(context));
        descString.setSpan(variableFontSpan, firstStr.length(), descString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text color depends on whether the prefix is "-"
        ForegroundColorSpan colorSpan =
                firstStr.equals("-") ? new ForegroundColorSpan(context.getColor(R.color.color_E4513F)) : new ForegroundColorSpan(context.getColor(R.color.color_491DCB));
        // One color over the whole string, so both parts share the red or purple shade chosen by
        // the prefix; any firstStr other than exactly "-" gets the second color.
        descString.setSpan(colorSpan,
                0, descString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);//Set the color of the text
        return descString;
    }

    public static SpannableString getSpannableStringWithTwoFontsAndSizeAndColor(
            Context context,
            String firstStr, String secondStr,
            @ColorInt int firstColor, @ColorInt int secondColor,
            int firstSize, int secondSize) {

        String descText = firstStr + secondStr;
        SpannableString descString = new SpannableString(descText);
        FontSpan variableFontSpanFirst = new FontSpan(FontUtil.getTypeface(context));
        // Unlike the other font helpers, the FontSpan here covers the first part, and the second
        // part keeps the TextView's font.
        descString.setSpan(variableFontSpanFirst, 0, firstStr.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpanFirst =
                new ForegroundColorSpan(firstColor);
        descString.setSpan(colorSpanFirst,
                0, firstStr.length(), SPAN_EXCLUSIVE_EXCLUSIVE);//Set the color of the text

        ForegroundColorSpan colorSpanSecond =
                new ForegroundColorSpan(secondColor);
        descString.setSpan(colorSpanSecond,
                firstStr.length(), (descText).length(), SPAN_EXCLUSIVE_EXCLUSIVE);//Set the color of the text

        // The true flag makes firstSize and secondSize dip values, so they scale with screen
        // density but not with the user's font size setting.
        AbsoluteSizeSpan sizeSpanFirst = new AbsoluteSizeSpan(firstSize, true);
        descString.setSpan(sizeSpanFirst,
                0, firstStr.length(),
                SPAN_EXCLUSIVE_EXCLUSIVE);//Set text size

        AbsoluteSizeSpan sizeSpanSecond = new AbsoluteSizeSpan(secondSize, true);
        descString.setSpan(sizeSpanSecond,
                firstStr.length(), (firstStr + secondStr).length(),
                SPAN_EXCLUSIVE_EXCLUSIVE);//Set text size

        return descString;
    }
}
