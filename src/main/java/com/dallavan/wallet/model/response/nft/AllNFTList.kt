/*
 * Holds an NFT balance response split into newly received and owned item lists, with a count of
 * new ones.
 */
package com.dallavan.wallet.model.response.nft

data class AllNFTList(
    val new_balance_count: Int,
    /**
     * 新获得
     */
    val new_balance: List<NFTBalanceItem>,
    /**
     * 拥有
     */
    val has_balance: List<NFTBalanceItem>
)
