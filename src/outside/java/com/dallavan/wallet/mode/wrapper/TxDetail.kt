/*
 * Immutable transaction detail record: coin, value, fee, time, addresses, status and explorer link
 * plus its token item; later fields have empty or zero defaults.
 */
package com.dallavan.wallet.mode.wrapper

import androidx.annotation.Keep
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem

/**
 * Keep stops shrinking tools from removing or renaming this class.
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
    val unlockTime: Long = 0L,
    val fromAlias: String = "",
    val toAlias: String = "",
    val opId: String = "",
    val gasTip: String = "",
    val net: String = "",
    val energy: String = ""
)
