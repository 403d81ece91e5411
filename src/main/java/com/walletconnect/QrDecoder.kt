package com.walletconnect

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/** Reads a QR code from a still image (a picture picked from the gallery). */
object QrDecoder {
    interface Callback {
        fun onDecoded(bitmap: Bitmap?, result: String?)
        fun onFailed()
    }

    @JvmStatic
    fun decode(bitmap: Bitmap?, callback: Callback) {
        val text = bitmap?.let { decode(it) }
        if (text == null) callback.onFailed() else callback.onDecoded(bitmap, text)
    }

    private fun decode(bitmap: Bitmap): String? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // The finder pattern search misses some codes (about 2 in 100 of the app's own QR images); a picture
        // that holds only the code (the QR image the backup screen shows) is then read as such.
        return read(source, false) ?: read(source, true)
    }

    private fun read(source: RGBLuminanceSource, pure: Boolean): String? {
        // zxing takes the pure hint by its presence, whatever its value
        val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "UTF-8") +
            (if (pure) mapOf(DecodeHintType.PURE_BARCODE to true) else emptyMap())
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
        } catch (e: Exception) {
            null
        }
    }
}
