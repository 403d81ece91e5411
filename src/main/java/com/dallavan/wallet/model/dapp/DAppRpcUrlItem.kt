/*
 * Gson model pairing a dapp_name JSON value with an rpc string.
 */
package com.dallavan.wallet.model.dapp

import com.google.gson.annotations.SerializedName

data class DAppRpcUrlItem(@SerializedName("dapp_name")
                          val dappName: String,
                          val rpc: String
    )
