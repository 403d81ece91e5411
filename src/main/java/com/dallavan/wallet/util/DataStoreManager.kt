/*
 * Wraps one Preferences DataStore, reached through AppModule.provideContext(), in read and write
 * helpers keyed by plain strings. Writes choose the typed key from the runtime type of the value,
 * and getDataStore chooses it from the runtime type of the default, so a value should be read back
 * with a default of the type it was written as. The blocking variants wrap the suspend edits in
 * runBlocking and hold the calling thread until the edit or read finishes. String maps are stored
 * as a single JSON string through a shared Moshi adapter.
 */
package com.dallavan.wallet.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

const val KEY_ID_TOKEN = "key_id_token"
const val KEY_SUPPORT_CURRENCY_UNIT = "key_support_currency_unit"
private const val VIA_WALLET_PREFERENCES_NAME = "via_wallet_preferences"

/**
 * The preferencesDataStore delegate yields one DataStore per process for this file name, so every
 * helper below shares the same store.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = VIA_WALLET_PREFERENCES_NAME
)

/**
 * Example: putDataStore(KEY_ID_TOKEN, "abc") matches the String branch and writes under
 * stringPreferencesKey(KEY_ID_TOKEN).
 */
suspend fun <T> putDataStore(key: String, value: T) {
    AppModule.provideContext().dataStore.edit { preference ->
        when (value) {
            is String -> preference[stringPreferencesKey(key)] = value
            is Long -> preference[longPreferencesKey(key)] = value
            is Int -> preference[intPreferencesKey(key)] = value
            is Boolean -> preference[booleanPreferencesKey(key)] = value
            is Float -> preference[floatPreferencesKey(key)] = value
            is Double -> preference[doublePreferencesKey(key)] = value
            is Set<*> -> try {
                preference[stringSetPreferencesKey(key)] = value as Set<String>
            } catch (e: Throwable) {
                throw java.lang.IllegalArgumentException("This type not support by DataStore")
            }
            else -> {
                throw java.lang.IllegalArgumentException("This type not support by DataStore")
            }
        }
    }
}

/**
 * Deletes the entry only when it is looked up as a String key; if the key is missing, the edit
 * changes nothing.
 */
suspend fun dataStoreClear(key: String) {
    AppModule.provideContext().dataStore.edit { preference ->
        if (preference.contains(stringPreferencesKey(key))) {
            preference.remove(stringPreferencesKey(key))
        }
    }
}

/**
 * Same removal as dataStoreClear, but the caller waits until the edit is committed.
 */
fun dataStoreClearSync(key: String) {
    runBlocking {
        AppModule.provideContext().dataStore.edit { preference ->
            if (preference.contains(stringPreferencesKey(key))) {
                preference.remove(stringPreferencesKey(key))
            }
        }
    }
}

/**
 * Takes only the first snapshot of the data flow, so it returns the value stored now instead of
 * watching for changes. An IOException is printed and replaced by empty preferences, which makes
 * every branch return the default. Any other exception is rethrown. Example:
 * getDataStore(KEY_ID_TOKEN, "") returns "" when no token is stored.
 */
fun <T> getDataStore(key: String, default: T): T = runBlocking {
    AppModule.provideContext().dataStore.data.catch { exception ->
        if (exception is IOException) {
            exception.printStackTrace()
            emit(emptyPreferences())
        } else {
            throw exception
        }
    }.map { preferences ->
        val result: T = when (default) {
            is String -> preferences[stringPreferencesKey(key)] ?: default
            is Long -> preferences[longPreferencesKey(key)] ?: default
            is Int -> preferences[intPreferencesKey(key)] ?: default
            is Boolean -> preferences[booleanPreferencesKey(key)] ?: default
            is Float -> preferences[floatPreferencesKey(key)] ?: default
            is Double -> preferences[doublePreferencesKey(key)] ?: default
            is Set<*> -> try {
                preferences[stringSetPreferencesKey(key)] ?: default
            } catch (e: Throwable) {
                throw java.lang.IllegalArgumentException("This type not support by DataStore")
            }
            else -> {
                throw java.lang.IllegalArgumentException("This type not support by DataStore")
            }
        } as T
        result
    }.first()
}

/**
 * Blocking form of putDataStore, with the same type rules and exceptions.
 */
fun <T> dataStoreWriteSync(key: String, value: T) = runBlocking {
    putDataStore(key, value)
}

/**
 * Removes every key in the store, including the JSON maps written by storeUnitSymbolMap.
 */
@Throws(InterruptedException::class)
fun clearAllData() = runBlocking {
    AppModule.provideContext().dataStore.edit {
        it.clear()
    }
}


/**
 * Built once and shared by storeUnitSymbolMap and getUnitSymbolMap, so both use the same JSON
 * shape.
 */
private val moshi: Moshi = Moshi.Builder().build()
private val mapType: ParameterizedType = Types.newParameterizedType(
    MutableMap::class.java, String::class.java, String::class.java
)
private val mapAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(mapType)

/**
 * Overwrites the String entry under key with the whole map as JSON, so the new map replaces any
 * map stored before and is not merged with it.
 */
suspend fun storeUnitSymbolMap(key: String, unitSymbolMap: MutableMap<String, String>) {
    mapAdapter.toJson(unitSymbolMap).also { jsonString ->
        AppModule.provideContext().dataStore.edit { preference ->
            preference[stringPreferencesKey(key)] = jsonString
        }
    }
}

/**
 * Reads the first snapshot with no IOException fallback. A missing key, or fromJson returning
 * null, gives an empty map.
 */
fun getUnitSymbolMap(key: String): Map<String, String> {
    return runBlocking {
        AppModule.provideContext().dataStore.data.first()[stringPreferencesKey(key)]
    }?.let {
        mapAdapter.fromJson(it)
    } ?: emptyMap()
}
