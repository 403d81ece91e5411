/*
 * Mutable pair of share and vote strings, with share starting at "0".
 */
package com.dallavan.wallet.model.response.proposal

data class Voting(
    var share: String = "0",
    var vote: String = ""
) {
}
