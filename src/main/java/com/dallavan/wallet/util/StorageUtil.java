/*
 * Copies images between shared media storage and the app's private storage. A path is matched to a
 * MediaStore image id through its data column, decoded through a read-only file descriptor,
 * re-encoded as JPEG and written under a timestamp name in the files directory, or the cache
 * directory if that is absent; the source bitmap is then recycled. The other direction streams a
 * private file into a new Downloads entry on API 29 and above, and deletes that entry when the
 * copy does not finish. Caught I/O failures are printed and become null or empty results.
 */
package com.dallavan.wallet.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageUtil {
    /**
     * get app private path.
     *
     * @param context {@link Context}
     * @param path    image path
     * @return app private path
     */
    public static String getImagePrivatePath(Context context, String path) {
        // Gets null when no MediaStore image row has exactly this path or its data cannot be
        // decoded; the overload below turns that into an empty string.
        Bitmap srcBitmap = readExternalBitmap(context, path);
        return getImagePrivatePath(context, srcBitmap);
    }

    /**
     * Two failures give different results: a null bitmap gives an empty string, while a bitmap
     * that could not be written gives null. The copy step recycles the bitmap, so the caller must
     * not draw it after this call.
     */
    public static String getImagePrivatePath(Context context, Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return "";
        }
        File file = copyImageToPrivateStorage(context, srcBitmap);
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private static File copyImageToPrivateStorage(Context context, Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        // The name is the current time in milliseconds, so two calls in the same millisecond get
        // the same name and the second write replaces the first file.
        String fix_name = System.currentTimeMillis() + "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The whole image is encoded in memory at quality 100 before any file is opened, so memory
        // holds both the bitmap and its encoded bytes at once.
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // The cache directory is only a fallback; when both directories are null the method
        // returns before the bitmap is recycled.
        File privateSpaceDir = context.getFilesDir();
        if (privateSpaceDir == null) {
            privateSpaceDir = context.getCacheDir();
        }
        if (privateSpaceDir == null) {
            return null;
        }
        File file = new File(privateSpaceDir.getAbsolutePath(), fix_name + ".png");
        // A failed open or write is logged, the partial file is removed and null is returned.
        boolean saved = false;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());

                fileOutputStream.flush();
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Recycling runs whether or not the write succeeded, so the bitmap is unusable after this
        // method in both cases.
        if (!srcBitmap.isRecycled()) {
            srcBitmap.recycle(); // 回收bitmap空间
        }
        if (!saved) {
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * The Downloads collection and RELATIVE_PATH column exist only from API 29, hence the
     * annotation; fix_name becomes both the display name and the title, and the entry lands in the
     * Downloads folder.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    public static void copyPrivateImageToDownload(Context context, String srcPath, String fix_name) {
        ContentValues valuesImages = new ContentValues();
        valuesImages.put(MediaStore.Downloads.DISPLAY_NAME, fix_name);
        valuesImages.put(MediaStore.Downloads.MIME_TYPE, "image/jpeg");
        valuesImages.put(MediaStore.Images.Media.TITLE, fix_name);
        valuesImages.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        // The entry is inserted before the source is opened, so a missing srcPath leaves an
        // empty Downloads entry, which is removed again below.
        Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                valuesImages);
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        boolean copied = false;
        try {
            inputStream = new FileInputStream(new File(srcPath));
            if (uri != null) {
                outputStream = context.getContentResolver().openOutputStream(uri);
            }
            // openOutputStream may return null; then nothing is copied, copied stays false and the
            // entry is deleted below.
            if (outputStream != null) {
                // Copies in 4096-byte chunks until read returns -1, so the file is streamed rather
                // than loaded whole.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                // Set only after the loop completes, so an exception during the copy leaves it
                // false and the partly written entry is deleted.
                copied = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!copied && uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * read bitmap.
     *
     * @param context //应用程序上下文
     * @param uri     //文件对象的uri
     * @return //返回Bitmap，失败返回null
     */
    public static Bitmap readBitmap(Context context, Uri uri) {
        // readExternalBitmap passes null when no row matched, and this returns null without
        // touching the resolver.
        if (uri == null) {
            return null;
        }
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                // The return value is computed before the finally block closes the descriptor, so
                // decoding completes while it is still open; decodeFileDescriptor returns null for
                // data it cannot decode.
                return BitmapFactory.decodeFileDescriptor(fd);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * read bitmap from external.
     *
     * @param context {@link Context}
     * @param path    image path
     * @return bitmap
     */
    private static Bitmap readExternalBitmap(Context context, String path) {
        Uri mediaContentUri = null;
        Uri nativeUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Selects the _ID of images whose DATA column equals path exactly; with no sort order,
        // only the first row the provider returns is used.
        Cursor cursor = context.getContentResolver().query(nativeUri, new String[]{MediaStore
                        .Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            mediaContentUri = ContentUris.withAppendedId(nativeUri, id);
        }
        if (cursor != null) {
            cursor.close();
        }

        return readBitmap(context, mediaContentUri);
    }
}
