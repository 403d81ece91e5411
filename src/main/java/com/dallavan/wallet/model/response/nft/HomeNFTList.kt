/*
 * Pairs a wallet id and new-NFT count with a nullable, reassignable NFT list.
 */
package com.dallavan.wallet.model.response.nft

data class HomeNFTList(val wid: String, val new_nft_count: Int, var nft_list: List<NFTBalanceItem>?)
