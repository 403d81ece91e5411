/*
 * Pairs a balance JSON object with one page of transaction JSON objects; the constructor sets
 * both, and either may be null.
 */
package com.dallavan.wallet.model.response.wallet

import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.transaction.BasePageData

class SingleWalletData {
    var balance: JsonObject? = null
    var trans: BasePageData<JsonObject>? = null

    constructor(balance: JsonObject?, trans: BasePageData<JsonObject>?) {
        this.balance = balance
        this.trans = trans
    }

}
