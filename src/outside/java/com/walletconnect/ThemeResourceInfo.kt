/*
 * Disk cache entry naming a drawable resource by package, id and density.
 */
package com.walletconnect

import androidx.annotation.DrawableRes

class ThemeResourceInfo(
    val packageName: String,
    @DrawableRes val resId: Int, val density: Int
) : DiskCache.DiskCacheEntryBase()
