package com.dallavan.wallet.main.wallet.assetdetail.address

/** The message type the backend estimates the gas of an alias change for. */
object AliasTxType {
    @JvmStatic
    fun getType(): String = "alias/MsgAliasUpdate"
}
