/*
 * Holds a mutable era number and hint flag with no defaults, so both must be supplied.
 */
package com.dallavan.wallet.mode.response.transfer.polkadot

data class PolkadotReplayResp(var era: Int,
                              var hint: Boolean)
