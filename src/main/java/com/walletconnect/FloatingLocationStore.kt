/*
 * Stores a single Point in MMKV as JSON under one fixed key. The floatingLocation property reads
 * and writes through getLocation and saveLocation. Saving null removes the key rather than storing
 * a JSON null, and reading a missing key returns null.
 */
package com.walletconnect

import android.graphics.Point
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.util.MMKVUtil

object FloatingLocationStore {

    private val gson = GsonBuilder().serializeNulls().create()
    private val KEY = "dallavan_floating_location"

    var floatingLocation: Point?
        get() = getLocation()
        set(location) = saveLocation(location)

    fun getLocation(): Point? {
        return MMKVUtil.getString2(KEY, null)?.let {
            gson.fromJson(it, object : TypeToken<Point>() {}.type)
        }
    }

    fun saveLocation(location: Point?) {
        if (location != null) {
            MMKVUtil.saveString(KEY, gson.toJson(location))
        } else {
            MMKVUtil.removeData2(KEY)
        }
    }

}
