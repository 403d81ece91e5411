package com.dallavan.wallet.util

import android.content.Context
import android.content.SharedPreferences

/**
 * A SharedPreferences file: the app's default one, or one by name. MMKVUtil falls back to it for
 * values saved before the move to MMKV.
 */
class Sp private constructor(private val preferences: SharedPreferences) {

    fun read(): SharedPreferences = preferences

    fun writer(): SharedPreferences.Editor = preferences.edit()

    companion object {
        @JvmStatic
        fun from(context: Context): Sp = from(context, context.packageName + "_preferences")

        @JvmStatic
        fun from(context: Context, name: String): Sp =
            Sp(context.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
