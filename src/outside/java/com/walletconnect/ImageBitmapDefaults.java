/*
 * Static bridge that fills in omitted readPixels arguments from a bit mask, then reads pixels from
 * the bitmap.
 */
package com.walletconnect;

import androidx.compose.ui.graphics.ImageBitmap;

public final class ImageBitmapDefaults {

// Fills in defaulted arguments according to the bits set in mask
public static void readPixels(ImageBitmap imageBitmap, int[] pixels, int x, int y, int width, int height, int offset, int stride, int mask, Object superMarker) {
    // Only a null superMarker is handled; any other value throws UnsupportedOperationException.
    if (superMarker == null) {
        if ((mask & 2) != 0) {
            x = 0;
        }
        if ((mask & 4) != 0) {
            y = 0;
        }
        if ((mask & 8) != 0) {
            width = imageBitmap.getWidth();
        }
        if ((mask & 16) != 0) {
            height = imageBitmap.getHeight();
        }
        if ((mask & 32) != 0) {
            offset = 0;
        }
        // Stride takes width after width may already have been defaulted. For example, mask 72 (8
        // plus 64) on a 100-pixel-wide bitmap sets both width and stride to 100.
        if ((mask & 64) != 0) {
            stride = width;
        }
        imageBitmap.readPixels(pixels, x, y, width, height, offset, stride);
        return;
    }
    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: readPixels");
}

static {
    ImageBitmap.Companion companion = ImageBitmap.Companion_2;
}
}
