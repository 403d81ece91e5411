/*
 * Does decimal arithmetic and formatting on numbers held as strings, for coin amounts, gas units
 * and display text. Most entry points first pass input through safeValue, which turns empty text,
 * "null" or text that RegexUtil rejects into "0". The varargs overloads, pow and abs use
 * safeValue4BigDecimal instead, which maps only empty text and "null", so malformed text throws.
 * Results are usually cut rather than rounded to a scale, 8 by default, and are returned as plain
 * strings without an exponent. The NoScale variants keep the exact BigDecimal scale, and the coin
 * conversions scale by a power of ten taken from a token's configured decimals.
 */
package com.dallavan.wallet.util;

import android.content.Context;
import android.text.TextUtils;

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BigDecimalUtil {
    public static final int DEFAULT_SCALE = 8;
    public static final int MAX_SCALE = 30;
    /**
     * ROUND_DOWN truncates toward zero, so at 8 places 1.123456789 becomes 1.12345678 and
     * -1.123456789 becomes -1.12345678.
     */
    public static final int ROUNDING_MODE = BigDecimal.ROUND_DOWN;

    public static BigDecimal pow(String a, int n) {
        return safeValue4BigDecimal(a).pow(n);
    }

    public static String add(String a, String b) {
        return add(a, b, DEFAULT_SCALE);
    }

    public static String add(int scale, String... values) {
        // The sum starts from zero, so a call with no values gives zero at the scale; for example,
        // add(2) gives "0.00".
        BigDecimal bigDecimal = new BigDecimal("0");
        for (String value : values) {
            bigDecimal = bigDecimal.add(safeValue4BigDecimal(value));
        }
        return bigDecimal.setScale(scale, BigDecimal.ROUND_DOWN).toPlainString();
    }

    public static String add(String... values) {
        return add(DEFAULT_SCALE, values);
    }

    public static String add(String a, String b, int scale) {
        a = safeValue(a);
        b = safeValue(b);
        return new BigDecimal(a).add(new BigDecimal(b))
                .setScale(scale, ROUNDING_MODE)
                .toPlainString();
    }

    public static String addNoScale(String a, String b) {
        a = safeValue(a);
        b = safeValue(b);
        return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
    }

    public static String sub(String a, String b) {
        return sub(a, b, DEFAULT_SCALE);
    }

    public static String sub(int scale, String... values) {
        // values[0] is the minuend and must exist, so an empty call throws
        // ArrayIndexOutOfBoundsException.
        BigDecimal bigDecimal = safeValue4BigDecimal(values[0]);
        for (int i = 1; i < values.length; i++) {
            bigDecimal = bigDecimal.subtract(safeValue4BigDecimal(values[i]));
        }
        return bigDecimal.setScale(scale, BigDecimal.ROUND_DOWN).toPlainString();
    }

    public static String sub(String... values) {
        return sub(DEFAULT_SCALE, values);
    }

    public static String sub(String a, String b, int scale) {
        a = safeValue(a);
        b = safeValue(b);
        return new BigDecimal(a).subtract(new BigDecimal(b))
                .setScale(scale, ROUNDING_MODE)
                .toPlainString();
    }

    public static String subNoScale(String a, String b) {
        a = safeValue(a);
        b = safeValue(b);
        return new BigDecimal(a).subtract(new BigDecimal(b)).toPlainString();
    }

    public static String mul(String a, String b) {
        return mul(a, b, DEFAULT_SCALE);
    }

    public static String mul(int scale, String... values) {
        // The product starts from one, so a call with no values gives "1" at the scale.
        BigDecimal bigDecimal = new BigDecimal("1");
        for (String value : values) {
            bigDecimal = bigDecimal.multiply(safeValue4BigDecimal(value));
        }
        return bigDecimal.setScale(scale, BigDecimal.ROUND_DOWN).toPlainString();
    }

    public static String mul(String... values) {
        return mul(DEFAULT_SCALE, values);
    }

    public static String mul(String a, String b, int scale) {
        a = safeValue(a);
        b = safeValue(b);
        return new BigDecimal(a).multiply(new BigDecimal(b))
                .setScale(scale, ROUNDING_MODE)
                .toPlainString();
    }

    public static String mulNoScale(String a, String b) {
        a = safeValue(a);
        b = safeValue(b);
        return new BigDecimal(a).multiply(new BigDecimal(b)).toPlainString();
    }

    public static String mulNoScale(String... values) {
        BigDecimal bigDecimal = new BigDecimal("1");
        for (String value : values) {
            bigDecimal = bigDecimal.multiply(safeValue4BigDecimal(value));
        }
        return bigDecimal.toPlainString();
    }

    public static String mul(String a, String b, int scale, int roundingMode) {
        a = safeValue(a);
        b = safeValue(b);
        return new BigDecimal(a).multiply(new BigDecimal(b))
                .setScale(scale, roundingMode)
                .toPlainString();
    }

    public static String div(int scale, String... values) {
        BigDecimal bigDecimal = safeValue4BigDecimal(values[0]);
        for (int i = 1; i < values.length; i++) {
            String value = values[i];
            // A divisor that reads as zero, including malformed text, stops the chain and returns
            // the quotient so far without rescaling. For example, div(2, "10", "4", "0", "5")
            // gives "2.50". Each step is cut to the scale before the next one runs.
            if (compareWithZero(value) == 0) {
                return bigDecimal.toPlainString();
            }
            bigDecimal = bigDecimal.divide(new BigDecimal(value), scale, ROUNDING_MODE);
        }
        return bigDecimal.toPlainString();
    }

    public static String div(int scale, int mode, String... values) {
        BigDecimal bigDecimal = safeValue4BigDecimal(values[0]);
        for (int i = 1; i < values.length; i++) {
            String value = values[i];
            if (compareWithZero(value) == 0) {
                return bigDecimal.toPlainString();
            }
            bigDecimal = bigDecimal.divide(new BigDecimal(value), scale, mode);
        }
        return bigDecimal.toPlainString();
    }

    public static String div(String a, String b) {
        return div(a, b, DEFAULT_SCALE);
    }

    public static String div(String a, String b, int scale) {
        // 1 is the value of BigDecimal.ROUND_DOWN, so this overload truncates like the rest of the
        // class.
        return div(a, b, scale, 1);
    }

    public static String div(String a, String b, int scale, int roundingMode) {
        a = safeValue(a);
        b = safeValue(b);
        // A zero divisor returns the sanitized dividend unchanged, so div("5", "0") gives "5".
        if (compareWithZero(b) == 0) {
            return a;
        }
        return new BigDecimal(a).divide(new BigDecimal(b), scale, roundingMode).toPlainString();
    }

    public static String divNoScale(String a, String b) {
        a = safeValue(a);
        b = safeValue(b);
        if (compareWithZero(b) == 0) {
            return a;
        }
        // Exact division throws ArithmeticException when the quotient has no finite decimal form,
        // as with 1 / 3.
        return new BigDecimal(a).divide(new BigDecimal(b)).toPlainString();
    }

    public static String setScale(BigDecimal a, int scale) {
        return safeValue(a).setScale(scale, BigDecimal.ROUND_DOWN)
                .toPlainString();
    }

    public static String setScale(String a) {
        return setScale(a, DEFAULT_SCALE);
    }

    public static String setScale(String a, int scale) {
        a = safeValue(a);
        return new BigDecimal(a).setScale(scale, ROUNDING_MODE).toPlainString();
    }

    public static String setScale(String a, int scale, int roundingMode) {
        a = safeValue(a);
        return new BigDecimal(a).setScale(scale, roundingMode).toPlainString();
    }

    /**
     * Rounded half up (not cut) to the given places, e.g. ("2.345", 2) gives "2.35"; text that is
     * no number counts as zero.
     */
    public static String round(String a, int scale) {
        return setScale(safeValue(a), scale, BigDecimal.ROUND_HALF_UP);
    }

    private static BigDecimal safeValue(BigDecimal value) {
        return value == null ? new BigDecimal("0") : value;
    }

    public static String safeValue(String value) {
        if (isEmpty(value)) {
            return "0";
        }
        // Text rejected here becomes "0" instead of making new BigDecimal throw further on.
        if (!RegexUtil.isIntegerOrDecimal(value)) {
            return "0";
        }
        return value;
    }

    private static BigDecimal safeValue4BigDecimal(String value) {
        if (isEmpty(value)) {
            return new BigDecimal("0");
        }
        // There is no pattern check here, so malformed text throws NumberFormatException.
        return new BigDecimal(value);
    }

    private static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static String max(String a, String b) {
        // When the two values are equal, max returns b and min returns a.
        if (compare(a, b) > 0) {
            return a;
        }
        return b;
    }

    public static String min(String a, String b) {
        if (compare(a, b) > 0) {
            return b;
        }
        return a;
    }

    public static int compareWithZero(String a) {
        return compare(a, "0");
    }

    public static int compare(String a, String b) {
        a = safeValue(a);
        b = safeValue(b);
        return new BigDecimal(a).compareTo(new BigDecimal(b));
    }

    public static String GweiToWei(String gwei) {
        // The result is cut to a whole number of wei, so "1.5" gives "1500000000".
        return mul(gwei, pow("10", 9).toPlainString(), 0);
    }

    public static String weiToGwei(String wei) {
        // Rounds half up to two places, so "1234567890" wei gives 1.23456789, shown as "1.23".
        return div(wei, pow("10", 9).toPlainString(), 2, BigDecimal.ROUND_HALF_UP);
    }

    public static String weiToGwei(String wei, int scale) {
        return div(wei, pow("10", 9).toPlainString(), scale, BigDecimal.ROUND_HALF_UP);
    }

    public static String abs(String value) {
        return safeValue4BigDecimal(value).abs().toPlainString();
    }

    public static String formatVolume(Context context, String amount) {
        amount = safeValue(amount);
        String resUnit = "";
        // The two unit strings come from Android resources, and units[i] pairs with the threshold
        // starts[i].
        String[] units = {"", context.getString(2131887602), context.getString(2131887601)};
        String[] starts = null;
        // Only Chinese and English get thresholds; for any other language the sanitized amount
        // comes back unscaled and without a unit.
        if (LanguageUtil.INSTANCE.isChinese()) {
            starts = new String[]{"1", "10000", "100000000"};
        } else if (LanguageUtil.INSTANCE.isEnglish()) {
            starts = new String[]{"1", "1000000", "1000000000"};
        }
        if (starts != null) {
            // Scans from the largest threshold down and divides by the first one the amount
            // reaches. For example, English "2500000" gives 2.5 and then "2.50" plus units[1].
            // Amounts below 1 reach no threshold, so they are only cut to two places.
            for (int i = starts.length - 1; i >= 0; i--) {
                String start = starts[i];
                if (BigDecimalUtil.compare(amount, start) >= 0) {
                    amount = BigDecimalUtil.div(amount, start, 12);
                    resUnit = units[i];
                    break;
                }
            }
            amount = BigDecimalUtil.setScale(amount, 2) + resUnit;
        }
        return amount;
    }

    /** The number without exponent, e.g. "1E-8" as "0.00000001"; text that is no number gives "0". */
    public static String toPlainString(String value) {
        try {
            return safeValue4BigDecimal(value).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** A price cut (not rounded) to the given decimals, e.g. ("0.012345", 4) gives "0.0123". */
    public static String formatPrice(String price, int decimal) {
        return setScale(safeValue(price), decimal);
    }

    public static String formatAmount(String amount, int decimal) {
        amount = setScale(safeValue(amount), decimal);
        // Zero and negative amounts, and amounts cut to zero, such as "0.001" at 2 places, all
        // give "0".
        if (compareWithZero(amount) <= 0) {
            return "0";
        }
        int dot = amount.indexOf(".");
        if (dot == -1) {
            return amount;
        }
        int len = amount.length();
        // For amounts above 1, when the length minus one exceeds 9, the amount is cut to 9 - dot
        // decimals. For example, "12.3456789012" at 10 places has length 13 and dot 2, which gives
        // "12.3456789".
        if (compare(amount, "1") > 0) {
            if ((len - dot - 1 + dot) > 9) {
                amount = setScale(amount, Math.max(0, 9 - dot));
            }
        } else {
            // Amounts above 0 and up to 1, including exactly 1, are cut or padded to 8 places, so
            // "0.5" with decimal 2 gives "0.50000000".
            amount = setScale(amount, 8);
        }
        return amount;
    }

    public static String formatLegal(String amount, int decimal) {
        amount = safeValue(amount);
        if (compareWithZero(amount) <= 0) {
            return setScale(amount, decimal);
        }
        if (compare(amount, "1") < 0) {
            // Counts the zeros right after the point by multiplying by 10 until the value reaches
            // 1, then keeps decimal places past them. For example, "0.000123" with decimal 2 takes
            // three steps before 1.23, so it is cut to 5 places as "0.00012".
            int scale = getScale(amount);
            int zeroNum = 0;
            String newBalance = amount;
            for (int i = 0; i < scale; i++) {
                newBalance = mulNoScale(newBalance, "10");
                if (BigDecimalUtil.compare(newBalance, "1") >= 0) {
                    break;
                }
                zeroNum++;
            }
            return setScale(amount, zeroNum + decimal);
        } else {
            return setScale(amount, decimal);
        }
    }

    public static int getScale(String numberic) {
        numberic = safeValue(numberic);
        BigDecimal bigDecimal = new BigDecimal(numberic);
        // This is the BigDecimal scale, so "1.50" gives 2 and "7" gives 0, while rejected text
        // gives the scale of "0".
        return bigDecimal.scale();
    }

    public static String parseDecimal2Coin(String decimal, int coinDecimal) {
        // Whole base units, cut toward zero, so "1.5" at 18 decimals gives "1500000000000000000".
        return mul(decimal, pow("10", coinDecimal).toPlainString(), 0);
    }

    public static String parseCoin2Decimal(String coinValue, int coinDecimal) {
        // Divides to exactly coinDecimal places and strips trailing zeros, so
        // "1500000000000000000" at 18 decimals gives "1.5".
        return subZeroAndDot(div(coinValue, pow("10", coinDecimal).toPlainString(), coinDecimal));
    }

    public static String parseCoin2DecimalCanShowZero(String coinValue, int coinDecimal) {
        // Same computation as parseCoin2Decimal.
        return subZeroAndDot(div(coinValue, pow("10", coinDecimal).toPlainString(), coinDecimal));
    }

    public static long parseDecimal2Sato(String decimal) {
        decimal = safeValue(decimal);
        // longValue drops the fraction, and past the long range it keeps only the low-order bits
        // instead of throwing.
        return new BigDecimal(decimal).multiply(new BigDecimal("100000000")).longValue();
    }

    public static long parseDecimal2Sato(String decimal, TokenItem asset) {
        // Uses 8 decimals unless the asset has a type whose coin config is found.
        int decimals = DEFAULT_SCALE;
        if (asset != null && !TextUtil.isEmpty(asset.getType())) {
            CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(asset.getType());
            if (coinConfigInfo != null) {
                decimals = coinConfigInfo.getDecimals();
            }
        }
        BigDecimal satoshiDec = pow("10", decimals);
        // Empty or malformed input counts as zero; the fraction is dropped and amounts beyond the long range throw.
        decimal = safeValue(decimal);
        return new BigDecimal(decimal).multiply(satoshiDec).setScale(0, BigDecimal.ROUND_DOWN).longValueExact();
    }

    public static String parseDecimal2Sato4String(String decimal) {
        decimal = safeValue(decimal);
        return new BigDecimal(decimal).multiply(new BigDecimal("100000000"))
                .setScale(0, BigDecimal.ROUND_DOWN)
                .toPlainString();
    }

    public static String parseDecimal2Sato4String(String decimal, TokenItem asset) {
        int decimals = DEFAULT_SCALE;
        if (asset != null && !TextUtil.isEmpty(asset.getType())) {
            CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(asset.getType());
            if (coinConfigInfo != null) {
                decimals = coinConfigInfo.getDecimals();
            }
        }
        BigDecimal satoshiDec = pow("10", decimals);
        decimal = safeValue(decimal);
        return new BigDecimal(decimal).multiply(satoshiDec)
                .setScale(0, BigDecimal.ROUND_DOWN)
                .toPlainString();
    }

    public static String parseSato2Decimal(String satoshi) {
        satoshi = safeValue(satoshi);
        // Cut to 8 places and stripped of trailing zeros, so "150000000" gives "1.5".
        return subZeroAndDot(div(satoshi, "100000000"));
    }

    public static String parseSato2Decimal(String satoshi, TokenItem asset) {
        int decimals = DEFAULT_SCALE;
        if (asset != null && !TextUtil.isEmpty(asset.getType())) {
            CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(asset.getType());
            if (coinConfigInfo != null) {
                decimals = coinConfigInfo.getDecimals();
            }
        }
        BigDecimal satoshiDec = pow("10", decimals);
        satoshi = safeValue(satoshi);
        // Divides to the coin's own number of decimals, so no precision is lost.
        return subZeroAndDot(new BigDecimal(satoshi).divide(satoshiDec, decimals, BigDecimal.ROUND_DOWN).toPlainString());
    }

    public static String formatCoinAmount(String amount) {
        // Cut to 8 places, then trailing zeros are stripped, so "3.1000000009" gives "3.1".
        return subZeroAndDot(setScale(amount));
    }

    public static String formatCoinAmount(String amount, int scale) {
        return subZeroAndDot(setScale(amount, scale));
    }

    // 加dot格式化数字
    public static String dotMode(String value, int scale) {
        // At 1000 and above, the value goes through double with grouping and two decimals, and
        // scale is ignored, so "1234.5" gives "1,234.50"; the separators follow the default
        // locale.
        if (compare(value, "1000") >= 0) {
            return new DecimalFormat("#,###.00").format(Double.parseDouble(value));
        } else {
            return formatLegal(subZeroAndDot(value), scale);
        }
    }

    public static String subZeroAndDot2(String string) {
        // Any parse failure is swallowed, and the input comes back unchanged.
        try {
            if (TextUtil.isEmpty(string)) {
                return "0";
            }
            string = new BigDecimal(string).toPlainString();
            // The regex is anchored at the end and strips every trailing zero and then a bare dot,
            // so "12.3400" gives "12.34" and "5.000" gives "5"; numbers without a dot, such as
            // "100", are left as they are.
            if (string.indexOf(".") > 0) {
                string = string.replaceAll("0+?$", "");
                string = string.replaceAll("[.]$", "");
            }
        } catch (Exception ignore) {
        }
        return string;
    }

    public static String subZeroAndDot(String str) {
        if (TextUtil.isEmpty(str)) {
            return "0";
        }
        // Only "--" passes through untouched, and other non-numeric text makes new BigDecimal
        // throw NumberFormatException.
        if (str.equals("--")) return str;
        str = new BigDecimal(str).toPlainString();
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");
            str = str.replaceAll("[.]$", "");
        }
        return str;
    }
}
