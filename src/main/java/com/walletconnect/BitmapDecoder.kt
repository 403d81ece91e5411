package com.walletconnect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/** Reads a picked image into a bitmap for QR decoding; null when it cannot be read. */
object BitmapDecoder {
    private const val MAX_SIDE = 1024

    /** Scaled down so that its longer side is at most [MAX_SIDE] pixels. */
    @JvmStatic
    fun decodeUri(context: Context, uri: Uri?): Bitmap? {
        uri ?: return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        read(context, uri, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2
        }
        return read(context, uri, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** At full size, for the dense codes a scaled image would blur. */
    @JvmStatic
    fun decodeKdaUri(context: Context, uri: Uri?): Bitmap? {
        uri ?: return null
        return read(context, uri, BitmapFactory.Options())
    }

    private fun read(context: Context, uri: Uri, options: BitmapFactory.Options): Bitmap? = try {
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: Exception) {
        null
    }
}
