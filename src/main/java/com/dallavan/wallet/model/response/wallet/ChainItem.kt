/*
 * Serializable chain record of display and connection strings, whose coinBalance reads "--" until
 * it is set.
 */
package com.dallavan.wallet.model.response.wallet

import java.io.Serializable

data class ChainItem(
    var coinSymbol: String = "",
    var chainFullName: String = "",
    var rpc: String = "",
    var chainId: String = "",
    var browser: String = "",
    var isCustom: Boolean = false,
    var logo: String = "",
    var coinBalance: String = "--",
) : Serializable {

}
