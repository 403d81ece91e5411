/*
 * Pairs an integer era with a boolean hint; both fields are mutable.
 */
package com.dallavan.wallet.model.response.transfer.polkadot

data class PolkadotReplayResp(var era: Int, var hint: Boolean)
