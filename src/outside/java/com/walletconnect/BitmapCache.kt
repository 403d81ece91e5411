package com.walletconnect

import android.graphics.Bitmap

/**
 * Cache of bitmaps mapped against their keys.
 */
interface BitmapCache {
    /**
     * The nullable result allows a key to have no cached value.
     */
    fun get(key: MemoryCache.Key): MemoryCache.Value?
    fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int)
    fun trimMemory(level: Int)
}
