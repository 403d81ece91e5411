package com.dallavan.wallet.util

import android.content.Context
import android.graphics.Typeface

object FontUtil {

    /** The typeface of amounts and prices; the project ships no font of its own, so the bold default. */
    @JvmStatic
    fun getTypeface(context: Context): Typeface = Typeface.DEFAULT_BOLD
}
