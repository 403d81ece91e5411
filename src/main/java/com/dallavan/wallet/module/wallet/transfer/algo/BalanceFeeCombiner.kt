/*
 * Merges a balance response and a fee response into one JsonObject with the keys balance,
 * base_reserve and fee. The transfer screen uses it as the zip function and reads those keys on
 * success.
 */
package com.dallavan.wallet.module.wallet.transfer.algo

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.algo.AlgoArgs
import io.reactivex.functions.BiFunction

class BalanceFeeCombiner : BiFunction<HttpResult<JsonObject>,
        HttpResult<AlgoArgs>,
        JsonObject> {

    override fun apply(balanceResult: HttpResult<JsonObject>,
                       feeReuslt: HttpResult<AlgoArgs>):
        JsonObject {

        // If either response has a nonzero code, throwing here fails the zipped stream and carries
        // both messages.
        if (balanceResult.code != 0 || feeReuslt.code != 0) {
            throw IllegalArgumentException(balanceResult.message +
                    " & " + feeReuslt.message)
        }

        // A missing balance becomes "0", and a missing base reserve becomes "0.1".
        var balance = balanceResult.data.get("balance")?.asString
        if (balance == null) {
            balance = "0"
        }

        var baseReserve = balanceResult.data.get("base_reserve")?.asString
        if (baseReserve == null) {
            baseReserve = "0.1"
        }

        // The fee stays in base units; the transfer screen converts it.
        val fee = feeReuslt.data.suggested_txn_fee

        val result = JsonObject()
        result.addProperty("balance", balance)
        result.addProperty("base_reserve", baseReserve)
        result.addProperty("fee", fee)
        return result

    }
}
