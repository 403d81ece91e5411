/*
 * Copies non-empty text to the system clipboard as a plain-text clip, using the context from
 * AppModule. Null or empty text, or a missing clipboard service, leaves the clipboard unchanged.
 */
package com.dallavan.wallet.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class CopyUtil {

    public static void copy(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) AppModule.provideContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        ClipData mClipData = ClipData.newPlainText("Label", str);
        cm.setPrimaryClip(mClipData);
    }
}
