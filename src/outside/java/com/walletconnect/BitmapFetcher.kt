/*
 * Serves an already-decoded Bitmap as an image result with no loading step: fetch wraps it in a
 * BitmapDrawable built with the context's resources and marks it as unsampled and from memory.
 */
package com.walletconnect

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

class BitmapFetcher(
    private val bitmap: Bitmap,
    private val options: Options
) : ImageRequestSource {

    override suspend fun fetch(): AbstractBase {
        return FetchResult(
            drawable = BitmapDrawable(options.context.resources, bitmap),
            isSampled = false,
            dataSource = DataSource.MEMORY
        )
    }

    class Factory : ImageRequestSource.Factory<Bitmap> {

        override fun create(data: Bitmap, options: Options, imageLoader: ScopeHolder): ImageRequestSource {
            return BitmapFetcher(data, options)
        }
    }

}
