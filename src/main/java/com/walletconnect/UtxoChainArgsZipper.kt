/*
 * Merges the chain-args and UTXO responses used by estimateFee into one pair of payloads. Any
 * non-zero code throws IllegalArgumentException, and the chain-args message is preferred when both
 * responses fail.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.cardano.CardanoChainArgs
import com.dallavan.wallet.model.response.cardano.CardanoUtxo
import io.reactivex.functions.BiFunction

class UtxoChainArgsZipper : BiFunction<HttpResult<CardanoChainArgs>, HttpResult<List<CardanoUtxo>>, Pair<CardanoChainArgs, List<CardanoUtxo>>> {

    override fun apply(
        cardanoChainArgsHttp: HttpResult<CardanoChainArgs>, cardanoUtxoHttp: HttpResult<List<CardanoUtxo>>
    ): Pair<CardanoChainArgs, List<CardanoUtxo>> {
        if (cardanoChainArgsHttp.code != 0 || cardanoUtxoHttp.code != 0) {
            throw IllegalArgumentException(
                if (cardanoChainArgsHttp.code != 0) cardanoChainArgsHttp.message else cardanoUtxoHttp.message
            )
        }

        // Reached only when both codes are 0, and each data payload is returned as it stands.
        return Pair(cardanoChainArgsHttp.data, cardanoUtxoHttp.data)
    }
}
