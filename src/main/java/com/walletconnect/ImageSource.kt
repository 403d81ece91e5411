/*
 * Lists the ways an image can be referenced: asset name, file name, content URI, URL, JSON text or
 * raw resource id. Each is an inline value class, so it wraps a single value.
 */
package com.walletconnect

import android.net.Uri

sealed interface ImageSource {
    @JvmInline
    value class Asset(val assetName: String) : ImageSource

    @JvmInline
    value class File(val fileName: String) : ImageSource

    @JvmInline
    value class ContentProvider(val uri: Uri) : ImageSource

    @JvmInline
    value class Url(val url: String) : ImageSource

    @JvmInline
    value class JsonString(val jsonString: String) : ImageSource

    /**
     * The annotation makes lint accept only raw resource ids here.
     */
    @JvmInline
    value class RawRes(@androidx.annotation.RawRes val resId: Int) : ImageSource
}
