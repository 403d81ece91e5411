/*
 * Serializable entry with chain id, id, coin type, link and RPC URL; unlike DAppItem, it keeps
 * reference equality.
 */
package com.dallavan.wallet.model.response.dapp

import java.io.Serializable

class DAppTypeItemListItem : Serializable {
        var chain_id: Int = 0
       var  id: String  = ""
        var coin_type: String = ""
        var link: String  = ""
        var rpc_url: String  = ""
}
