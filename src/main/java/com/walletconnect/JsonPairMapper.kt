/*
 * Joins two HTTP results into a pair of their data, and fails unless both codes are 0.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult

object JsonPairMapper : (HttpResult<JsonObject>, HttpResult<JsonObject>) -> Pair<JsonObject, JsonObject> {
    override fun invoke(t1: HttpResult<JsonObject>, t2: HttpResult<JsonObject>): Pair<JsonObject, JsonObject> {
        if (t1.code != 0 || t2.code != 0) {
            // Both messages are joined with " & ", so the error shows whichever side failed.
            throw IllegalArgumentException("${t1.message} & ${t2.message}")
        }
        return Pair(t1.data, t2.data)
    }
}
