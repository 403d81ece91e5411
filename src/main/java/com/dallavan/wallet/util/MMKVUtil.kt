/*
 * Wraps MMKV key-value storage with a fallback to SharedPreferences, which is read through Sp. The
 * getters ending in 2 check MMKV first and read SharedPreferences only when the key is absent
 * there. The overloads of those getters that take a name also copy that whole file into MMKV and
 * clear it, so later reads are served by MMKV alone. A blank name selects the default MMKV
 * instance. The plain getters, the savers and removeData touch MMKV only, so a value held only in
 * SharedPreferences is invisible to them.
 */
package com.dallavan.wallet.util

import android.content.Context
import com.tencent.mmkv.MMKV

object MMKVUtil {

    /**
     * With no name, the fallback only reads SharedPreferences. Nothing is copied into MMKV, so a
     * key found only there is looked up in both stores on every call.
     */
    @JvmStatic
    fun getString2(key: String, defaultValue: String?): String? {
        var result = defaultValue
        if (MMKV.defaultMMKV().containsKey(key)) {
            result = MMKV.defaultMMKV().decodeString(key)
        } else if (Sp.from(AppModule.provideContext()).read().contains(key)) {
            result = Sp.from(AppModule.provideContext()).read().getString(key, result)
        }
        return result
    }


    @JvmStatic
    fun getBoolean2(key: String, defaultValue: Boolean): Boolean {
        var result = defaultValue
        if (MMKV.defaultMMKV().containsKey(key)) {
            result = MMKV.defaultMMKV().decodeBool(key, result)
        } else if (Sp.from(AppModule.provideContext()).read().contains(key)) {
            result = Sp.from(AppModule.provideContext()).read().getBoolean(key, result)
        }
        return result
    }


    @JvmStatic
    fun getLong2(key: String, defaultValue: Long = 0L): Long {
        var result = defaultValue
        if (MMKV.defaultMMKV().containsKey(key)) {
            result = MMKV.defaultMMKV().decodeLong(key, result)
        } else if (Sp.from(AppModule.provideContext()).read().contains(key)) {
            result = Sp.from(AppModule.provideContext()).read().getLong(key, result)
        }
        return result
    }

    /**
     * A null value writes nothing and leaves any earlier value for the key in place; saveBool and
     * saveInt behave the same way.
     */
    @JvmStatic
    fun saveLong(key: String, value: Long?) {
        value?.let {
            MMKV.defaultMMKV().encode(key, it)
        }
    }

    @JvmStatic
    fun saveBool(key: String, value: Boolean?) {
        value?.let {
            MMKV.defaultMMKV().encode(key, it)
        }
    }

    @JvmStatic
    fun saveString(key: String, value: String?) {
        MMKV.defaultMMKV().encode(key, value)
    }

    /**
     * If the key is in neither store, defaultValue is returned and nothing is migrated.
     */
    @JvmStatic
    fun getString2(key: String, defaultValue: String?, name: String): String? {
        var result = defaultValue
        val mmkv = getMMKV(name)
        result = if (mmkv.containsKey(key)) {
            mmkv.decodeString(key)
        } else if (Sp.from(AppModule.provideContext(), name).read().contains(key)) {
            // The value is read before the file is cleared. The import copies every entry of the
            // file into this MMKV instance, not just this key, so a single miss migrates the whole
            // file.
            val value = Sp.from(AppModule.provideContext(), name).read().getString(key, result)
            val sp = AppModule.provideContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            mmkv.importFromSharedPreferences(sp)
            // Clearing after the import sends the next call for any imported key down the MMKV
            // branch; apply() writes the cleared file asynchronously.
            sp.edit().clear().apply()
            value
        } else {
            defaultValue
        }
        return result
    }


    /**
     * Example: MMKV "prefs" lacks "k", SharedPreferences "prefs" holds k=true and the default is
     * false. The call returns true, moves all of "prefs" into MMKV and empties the file. A second
     * call finds "k" in MMKV and returns true from there.
     */
    @JvmStatic
    fun getBoolean2(key: String, defaultValue: Boolean, name: String = ""): Boolean {
        var result = defaultValue
        val mmkv = getMMKV(name)
        result = if (mmkv.containsKey(key)) {
            mmkv.decodeBool(key, result)
        } else if (Sp.from(AppModule.provideContext(), name).read().contains(key)) {
            val value = Sp.from(AppModule.provideContext(), name).read().getBoolean(key, result)
            val sp = AppModule.provideContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            mmkv.importFromSharedPreferences(sp)
            sp.edit().clear().apply()
            value
        } else {
            defaultValue
        }
        return result
    }


    @JvmStatic
    fun getLong2(key: String, defaultValue: Long = 0L, name: String = ""): Long {
        var result = defaultValue
        val mmkv = getMMKV(name)
        result = if (mmkv.containsKey(key)) {
            mmkv.decodeLong(key, result)
        } else if (Sp.from(AppModule.provideContext(), name).read().contains(key)) {
            val value = Sp.from(AppModule.provideContext(), name).read().getLong(key, result)
            val sp = AppModule.provideContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            mmkv.importFromSharedPreferences(sp)
            sp.edit().clear().apply()

            value
        } else {
            defaultValue
        }
        return result
    }

    @JvmStatic
    fun saveLong(key: String, value: Long?, name: String = "") {
        value?.let {
            getMMKV(name).encode(key, it)
        }
    }

    @JvmStatic
    fun saveBool(key: String, value: Boolean?, name: String = "") {
        value?.let {
            getMMKV(name).encode(key, it)
        }
    }

    @JvmStatic
    fun saveString(key: String, value: String?, name: String) {
        getMMKV(name).encode(key, value)
    }

    /**
     * Empties both the MMKV instance and the SharedPreferences file for the name, so no fallback
     * read can bring cleared values back.
     */
    @JvmStatic
    fun clearData2(name: String) {
        getMMKV(name).clear()
        Sp.from(AppModule.provideContext(), name).writer().clear().apply()
    }

    /**
     * Blank names, including whitespace-only ones, map to the default instance; any other name
     * opens the MMKV instance with that ID.
     */
    private fun getMMKV(name: String): MMKV {
        return if (name.isBlank()) {
            MMKV.defaultMMKV()
        } else {
            MMKV.mmkvWithID(name)
        }
    }


    /**
     * Unlike the getters ending in 2, this method, getInt, getLong and getString read MMKV only. A
     * key still held only in SharedPreferences yields the given default.
     */
    @JvmStatic
    fun getBool(key: String, value: Boolean, name: String = ""): Boolean {
        return getMMKV(name).decodeBool(key, value)
    }

    @JvmStatic
    fun getInt(key: String, value: Int, name: String = ""): Int {
        return getMMKV(name).decodeInt(key, value)
    }

    /**
     * Same lookup order as getString2 without a name: the default MMKV first, then the default
     * SharedPreferences, with no migration.
     */
    @JvmStatic
    fun getInt2(key: String, defaultValue: Int = 0): Int {
        var result = defaultValue
        if (MMKV.defaultMMKV().containsKey(key)) {
            result = MMKV.defaultMMKV().decodeInt(key, result)
        } else if (Sp.from(AppModule.provideContext()).read().contains(key)) {
            result = Sp.from(AppModule.provideContext()).read().getInt(key, result)
        }
        return result
    }


    @JvmStatic
    fun getLong(key: String, value: Long, name: String = ""): Long {
        return getMMKV(name).decodeLong(key, value)
    }

    /**
     * Returns an empty string rather than null when MMKV yields null, even when the given default
     * is null.
     */
    @JvmStatic
    fun getString(
        key: String,
        value: String?,
        name: String = ""
    ): String {
        return getMMKV(name).decodeString(key, value) ?: ""
    }

    @JvmStatic
    fun removeData(key: String, name: String = "") {
        getMMKV(name).remove(key)
    }

    /**
     * Removes the key from the default MMKV instance and the default SharedPreferences, so
     * afterwards the unnamed getters ending in 2 return their default for it.
     */
    @JvmStatic
    fun removeData2(key: String) {
        MMKV.defaultMMKV().remove(key)
        if (Sp.from(AppModule.provideContext()).read().contains(key)) {
            Sp.from(AppModule.provideContext()).writer().remove(key).apply()
        }
    }

    @JvmStatic
    fun saveInt(key: String, value: Int?) {
        value?.let {
            MMKV.defaultMMKV().encode(key, it)
        }
    }

    fun contains(key: String, name: String = ""): Boolean {
        // The named MMKV store is checked, then the SharedPreferences file of the same name, or
        // the default file when the name is blank.
        return getMMKV(name).contains(key)
                || (if (name.isBlank()) Sp.from(AppModule.provideContext())
                else Sp.from(AppModule.provideContext(), name)).read().contains(key)
    }
}
