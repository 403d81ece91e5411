package com.dallavan.wallet.util.wallet;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Hex and number conversions used when building and reading transactions.
 */
public class Numeric {

    private static final String HEX_PREFIX = "0x";
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean containsHexPrefix(String input) {
        return input != null && input.length() > 1 && input.charAt(0) == '0'
                && (input.charAt(1) == 'x' || input.charAt(1) == 'X');
    }

    /**
     * Drops a leading "0x" and, for values read straight from JSON text, surrounding quotes and
     * blanks.
     */
    public static String cleanHexPrefix(String input) {
        if (input == null) {
            return "";
        }
        String value = input.trim();
        if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1).trim();
        }
        return containsHexPrefix(value) ? value.substring(2) : value;
    }

    public static String toHexString(byte[] input) {
        return toHexString(input, true);
    }

    public static String toHexString(byte[] input, boolean withPrefix) {
        StringBuilder sb = new StringBuilder(withPrefix ? HEX_PREFIX : "");
        if (input != null) {
            for (byte b : input) {
                sb.append(HEX_CHARS[(b >> 4) & 0x0f]).append(HEX_CHARS[b & 0x0f]);
            }
        }
        return sb.toString();
    }

    /**
     * An odd number of digits is read as if it had one more leading zero.
     */
    public static byte[] hexStringToByteArray(String input) {
        String clean = cleanHexPrefix(input);
        int len = clean.length();
        if (len == 0) {
            return new byte[0];
        }
        int start = len % 2;
        byte[] data = new byte[(len + 1) / 2];
        if (start == 1) {
            data[0] = (byte) Character.digit(clean.charAt(0), 16);
        }
        for (int i = start; i < len; i += 2) {
            data[(i + 1) / 2] = (byte) ((Character.digit(clean.charAt(i), 16) << 4)
                    + Character.digit(clean.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * @return the value of a hex string, or null when it is empty or not hex
     */
    public static BigInteger hexToBigInteger(String hex) {
        String clean = cleanHexPrefix(hex);
        if (clean.isEmpty()) {
            return null;
        }
        try {
            return new BigInteger(clean, 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return the decimal text of a hex string; "0" when it is empty or not hex
     */
    public static String hexToDecimal(String hex) {
        BigInteger value = hexToBigInteger(hex);
        return value == null ? "0" : value.toString();
    }

    /**
     * @return the hex digits (no prefix) of a decimal string; "0" when it is empty
     */
    public static String decimalToHex(String decimal) {
        if (decimal == null || decimal.trim().isEmpty()) {
            return "0";
        }
        return new java.math.BigDecimal(decimal.trim()).toBigInteger().toString(16);
    }

    public static String toHex(String decimal) {
        return decimalToHex(decimal);
    }

    public static String bigIntegerToHex(BigInteger value) {
        return value.toString(16);
    }

    public static String bigIntegerToHexWithZeroPadded(BigInteger value, int size) {
        return zeroPadded(value.toString(16), size);
    }

    public static String hexWithZeroPadded(String hex, int size) {
        return zeroPadded(cleanHexPrefix(hex), size);
    }

    private static String zeroPadded(String digits, int size) {
        if (digits.length() > size) {
            throw new IllegalArgumentException("Value " + digits + " is larger than " + size + " hex digits");
        }
        StringBuilder sb = new StringBuilder(size);
        for (int i = digits.length(); i < size; i++) {
            sb.append('0');
        }
        return sb.append(digits).toString();
    }

    public static byte[] reverseByteArray(byte[] input) {
        byte[] out = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            out[i] = input[input.length - 1 - i];
        }
        return out;
    }

    /**
     * Reverses big-endian bytes into a little-endian array of the given size; the high end is
     * zero-filled, and bytes past the size are dropped.
     */
    public static byte[] reverseByteArray(byte[] input, int size) {
        byte[] out = new byte[size];
        for (int i = 0; i < input.length && i < size; i++) {
            out[i] = input[input.length - 1 - i];
        }
        return out;
    }

    /**
     * @return a random number from min to max, both included
     */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
