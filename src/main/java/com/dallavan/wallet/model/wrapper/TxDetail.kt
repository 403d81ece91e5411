/*
 * Holds one transaction's details as an immutable, Java-serializable value. Fields without
 * defaults must be supplied, while the rest default to empty strings, 0, -1 or false, so callers
 * can omit them. Being a data class, equality, hashing and copy() cover every constructor
 * property.
 */
package com.dallavan.wallet.model.wrapper

import androidx.annotation.Keep
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import java.io.Serializable

/**
 * Keeps the class and its member names through code shrinking. Serializing an instance also
 * requires tokenItem's runtime class to be Serializable, or writing it throws
 * NotSerializableException.
 */
@Keep
data class TxDetail(
    val io: Int,
    val coin: String,
    val value: String,
    val fee: String,
    val time: Long,
    val memo: String,
    val address: String,
    val otherAddress: String,
    val txId: String,
    val statusDescribe: String,
    val statusIcon: Int,
    val explorerUrl: String,
    val tokenItem: TokenItem,
    val blockChain: String = "",
    val unlockTime: Long = 0,
    val fromAlias: String = "",
    val toAlias: String = "",
    val opId: String = "",
    val gasTip: String = "",
    val net: String = "",
    val energy: String = "",
    val chainId: String = "",
    val targetChainId: String = "",
    val ismem: Boolean = false,
    val success: Boolean = false,
    val token_id: String = "",
    val nft_name: String = "",
    val nft_image: String = "",
    val type: String = "",
    val is_risk: Boolean = false,
    val resouceCode: Int = -1,
    val _id: String = "",
    val tx_id: String = "",
    val token_addr: String = "",
    val addr: String = "",
    val o_addr: String = "",
    val height: String = "",
    val blockhash: String = ""
        , val explorer_url: String = ""
    , val tokenType: String = ""
) : Serializable
