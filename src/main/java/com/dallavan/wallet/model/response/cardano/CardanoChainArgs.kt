/*
 * Mutable holder of the Cardano parameters used to build a transaction; every field is a required
 * Int with no default.
 */
package com.dallavan.wallet.model.response.cardano

data class CardanoChainArgs(
    var a: Int,                           //最小交易手续费参数a
    var b: Int,                           //最小交易手续费参数b
    var ttl: Int,                         //交易生存时间
    var min_utxo: Int,                    //最小接收资产
    var decimals: Int,                    //币种小数点
)
