package com.dallavan.wallet.module.walletconnect.models.ethereum

import java.io.Serializable

/**
 * A transaction a DApp asks the wallet to sign or send; quantities are hex strings.
 */
data class WCEthereumTransaction(
    val from: String,
    val to: String?,
    var nonce: String?,
    var gasPrice: String?,
    var gas: String?,
    val value: String?,
    var data: String?
) : Serializable
