/*
 * Decodes images from content URIs with downsampling, renders views into bitmaps, and saves a
 * bitmap as a JPEG through MediaStore. URI decoding takes two passes through readBitmapByUri,
 * first reading only the bounds and then decoding with a sample size worked out from them. View
 * rendering either draws a view at its current size or measures and lays it out at a fixed size
 * first. Failures in decoding are logged and give null rather than throwing.
 */
package com.dallavan.wallet.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.dallavan.wallet.R
import java.io.InputStream

object BitmapUtil {
    /**
     * Opens a fresh stream on each call, because a stream used for the bounds pass cannot be
     * decoded again; returns null and logs on any error, and always tries to close the stream.
     */
    private fun readBitmapByUri(context: Context, uri: Uri, options: BitmapFactory.Options?): Bitmap? {
        var bitmap: Bitmap? = null
        var stream: InputStream? = null
        try {
            stream = context.contentResolver.openInputStream(uri)
            bitmap = BitmapFactory.decodeStream(stream, null, options)
        } catch (e: Exception) {
            LogUtil.e(e)
        } finally {
            try {
                stream?.close()
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }
        return bitmap
    }

    fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val options = BitmapFactory.Options()
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true
            readBitmapByUri(context, uri, options)
            // The height is halved before dividing by 400, so the sample size is height / 800. For
            // example, 2000 px becomes 1000, then 1000 / 400 = 2, giving inSampleSize 2. Any
            // height under 800 gives 0, which falls back to 1 (no downsampling).
            options.outHeight /= 2
            val scaleH = options.outHeight / 400
            options.inSampleSize = if (scaleH > 0) scaleH else 1
            options.inJustDecodeBounds = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            bitmap = readBitmapByUri(context, uri, options)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return bitmap
    }

    fun loadBitmapFromView(view: View, w: Float, h: Float): Bitmap {
        // w and h are in dp and are converted to pixels before the view is measured at exactly
        // that size.
        val dpWidth = ScreenUtil.dp2px(w).toInt()
        val dpHeight = ScreenUtil.dp2px(h).toInt()
        val width = View.MeasureSpec.makeMeasureSpec(dpWidth, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(dpHeight, View.MeasureSpec.EXACTLY)
        view.measure(width, height)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Fills the canvas with white first so transparent areas of the view come out white
        // instead of clear.
        val bgColor = view.context.getColor(R.color.color_FFFFFF)
        canvas.drawColor(bgColor)
        view.draw(canvas)
        return bitmap
    }

    /** Draws a view that is already laid out on screen into a bitmap of its size. */
    fun getViewBitmap(view: View): Bitmap {
        // The view needs a nonzero width and height, or createBitmap throws
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Lays out a view off screen at the given size in pixels and draws it into a bitmap. */
    fun getViewBitmap(view: View, widthPx: Int, heightPx: Int): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return getViewBitmap(view)
    }

    fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Uri? {
        val systemTime = System.currentTimeMillis()
        // The file name comes from the current time in milliseconds, and DATE_ADDED is stored in
        // seconds.
        val imageName = "${systemTime}.jpg"
        val resolver = context.contentResolver
        val imageContentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        }
        // Returns null if MediaStore refuses the insert.
        val imageUri = resolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageContentValues
        ) ?: return null
        resolver.openOutputStream(imageUri)?.use { outputStream ->
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)) {
                resolver.delete(imageUri, null, null)
                return null
            }
        }
        return imageUri
    }
}
