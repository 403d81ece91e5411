package com.dallavan.wallet.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.dallavan.wallet.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving pictures the app makes (e.g. the receipt QR card) to a file it can share.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Writes the bitmap as a JPEG named after the current time into the app's files directory,
     * which the app's FileProvider shares. Returns the file's path, or "" when it could not be
     * written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return "";
            }
        } catch (IOException e) {
            LogUtil.e("ImageUtils", e.getMessage());
            return "";
        }
        return file.getAbsolutePath();
    }
}
