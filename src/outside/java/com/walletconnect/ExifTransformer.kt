/*
 * Reads EXIF orientation from an image and redraws a bitmap to undo it. readExifData peeks the
 * buffered source, so the bytes stay available for decoding, and returns ExifData.DEFAULT when
 * shouldReadExif rejects the policy and mime type. applyExifTransform builds a matrix that mirrors
 * and then rotates about the center, shifts the result back to the origin, and draws into a new
 * bitmap.
 */
package com.walletconnect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.graphics.createBitmap
import androidx.exifinterface.media.ExifInterface

internal object ExifTransformer {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun readExifData(mimeType: String, source: BufferedSource, policy: ExifPolicy): ExifData {
        return if (shouldReadExif(policy, mimeType)) {
            val input = ExifInterface(ExifStreamSource(source.peek().inputStream()))
            ExifData(input.isFlipped, input.rotationDegrees)
        } else {
            ExifData.DEFAULT
        }
    }

    fun applyExifTransform(inBitmap: Bitmap, exifData: ExifData): Bitmap {
        // With no flip and no rotation, the input bitmap is returned as it is, without a copy.
        if (!exifData.isFlipped && !hasRotation(exifData)) {
            return inBitmap
        }

        val matrix = Matrix()
        val centerX = inBitmap.width / 2f
        val centerY = inBitmap.height / 2f

        if (exifData.isFlipped) {
            matrix.postScale(-1f, 1f, centerX, centerY)
        }
        if (hasRotation(exifData)) {
            matrix.postRotate(exifData.rotationDegrees.toFloat(), centerX, centerY)
        }

        val srcRect = RectF(0f, 0f, inBitmap.width.toFloat(), inBitmap.height.toFloat())
        matrix.mapRect(srcRect)
        // Example: rotating a 100x50 bitmap by 90 degrees about (50,25) moves its bounds to left
        // 25, top -25. Translating by (-25, 25) places the image in the 50x100 output.
        if (srcRect.left != 0f || srcRect.top != 0f) {
            matrix.postTranslate(-srcRect.left, -srcRect.top)
        }

        val outWidth = if (swapsDimensions(exifData)) inBitmap.height else inBitmap.width
        val outHeight = if (swapsDimensions(exifData)) inBitmap.width else inBitmap.height

        val outBitmap = createBitmap(outWidth, outHeight, inBitmap.safeConfig)
        Canvas(outBitmap).drawBitmap(inBitmap, matrix, paint)
        // The input bitmap is recycled here, so callers must use only the returned bitmap.
        inBitmap.recycle()
        return outBitmap
    }
}
