/*
 * Turns a hex string into bytes, two digits per byte. The input is lowercased first, so upper and
 * lower case digits give the same result.
 */
package com.dallavan.wallet.walletconnect.extensions;

import u9.Intrinsics;

import w9.IntProgression;
import w9.RangesKt;

import y9.StringsKt;

public final class StringKt {
    public static final byte[] hexStringToByteArray(String $this$hexStringToByteArray) {
        Intrinsics.checkNotNullParameter($this$hexStringToByteArray, "<this>");
        String s = $this$hexStringToByteArray.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(s, "(this as java.lang.String).toLowerCase()");
        // One byte per pair of characters, so the input is expected to have an even length and
        // hold only hex digits.
        byte[] ba = new byte[$this$hexStringToByteArray.length() / 2];
        IntProgression step = RangesKt.step(RangesKt.until(0, s.length()), 2);
        int first = step.getFirst();
        int last = step.getLast();
        int index;
        // An empty string yields an empty progression, and the empty array is returned at once.
        if (step.getStep() > 0 && first <= last || step.getStep() < 0 && last <= first) {
            index = first;
        } else {
            return ba;
        }
        // every pair of hex digits becomes one byte
        while (true) {
            // Each digit's value is its position in HEX_CHARS. For "a3", 'a' is 10, and shifting
            // it gives 160; '3' is 3; 160|3 is 163, which is stored as the byte -93.
            int c1 = StringsKt.indexOf$default(HEX_CHARS, s.charAt(index), 0, false, 6, null) << 4;
            int c2 = StringsKt.indexOf$default(HEX_CHARS, s.charAt(index + 1), 0, false, 6, null);
            // Halving the character index gives the byte slot, so characters 4 and 5 fill byte 2.
            ba[index >> 1] = (byte) (c1 | c2);
            if (index == last) {
                return ba;
            }
            index += 2;
        }
    }

    private static final String HEX_CHARS = "0123456789abcdef";
}
