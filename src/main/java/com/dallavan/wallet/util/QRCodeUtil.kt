/*
 * Renders a string as a QR code bitmap with the white margin removed. ZXing encodes the text into
 * a BitMatrix at the requested size, and deleteWhite crops it to the rectangle that holds the dark
 * modules. The cropped matrix is then copied pixel by pixel into an ARGB_8888 bitmap, so the
 * result can be smaller than w by h.
 */
package com.dallavan.wallet.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

object QRCodeUtil {
    @JvmStatic
    fun createQRImage(id: String?, w: Int, h: Int): Bitmap? {
        try {
            // Null or empty text yields null without calling the encoder.
            if (id == null || id.isEmpty()) {
                return null
            }
            // 配置参数
            val hints = Hashtable<EncodeHintType, Any>()
            // UTF-8 lets non-ASCII text such as Chinese characters be encoded.
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"

            // 生成二维码
            val matrix = QRCodeWriter().encode(
                id, BarcodeFormat.QR_CODE, w, h, hints
            )
            // 去掉白边
            val tmpMatrix = deleteWhite(matrix)

            // 二维矩阵转为一维像素数组
            val rectangle = tmpMatrix.enclosingRectangle
            // After deleteWhite the dark area starts at 0,0, and the rectangle is [left, top,
            // width, height]. The bitmap takes the width and height as they are, e.g. a width of
            // 25 gives 25.
            val nw = rectangle[2]
            val nh = rectangle[3]

            // Pixels are row-major: point (x, y) sits at y * nw + x, so with nw = 25 the point (3,
            // 2) is index 53.
            val pixels = IntArray(nw * nh)
            for (y in 0..<nh) {
                for (x in 0..<nw) {
                    if (tmpMatrix.get(x, y)) {
                        // Dark modules become opaque black and all others opaque white.
                        pixels[y * nw + x] = -0x1000000
                    } else {
                        pixels[y * nw + x] = -0x1
                    }
                }
            }

            val bitmap = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, nw, 0, 0, nw, nh)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            LogUtil.e("create qr code fail$e")
        }
        return null
    }

    /**
     * Copies the bits inside the enclosing rectangle [left, top, width, height] into a new matrix
     * anchored at 0,0; with left = top = 4, source (4, 4) becomes (0, 0).
     */
    private fun deleteWhite(matrix: BitMatrix): BitMatrix {
        val rec = matrix.enclosingRectangle
        val resWidth = rec[2]
        val resHeight = rec[3]
        val resMatrix = BitMatrix(resWidth, resHeight)
        resMatrix.clear()
        for (i in 0..<resWidth) {
            for (j in 0..<resHeight) {
                if (matrix.get(i + rec[0], j + rec[1])) resMatrix.set(i, j)
            }
        }
        return resMatrix
    }
}
