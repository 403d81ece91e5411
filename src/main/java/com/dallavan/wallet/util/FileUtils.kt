package com.dallavan.wallet.util

import android.content.Context
import java.io.IOException

object FileUtils {

    /** The text of an asset file; null when it can't be read. */
    @JvmStatic
    fun readAssetJsonData(context: Context, fileName: String): String? = try {
        context.assets.open(fileName).use { it.readBytes().toString(Charsets.UTF_8) }
    } catch (e: IOException) {
        null
    }
}
