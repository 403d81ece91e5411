/*
 * Gson-mapped NFT details such as contract, token id, image, count and link, used as a
 * Serializable recycler row.
 */
package com.dallavan.wallet.model.response.nft

import com.google.gson.annotations.SerializedName
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

/**
 * txId and is1155 are var with defaults, so callers can set them after parsing; is1155 has no
 * serialized name.
 */
data class NFTInfo(
    @SerializedName("contract")
    val contract: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("token_id")
    val tokenId: String,
    @SerializedName("count")
    val count: String,
    @SerializedName("opensea_url")
    val openseaUrl: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("tx_id")
    var txId: String = "",
    var is1155: Boolean = false,
) : Serializable, MultiHolderAdapter.IRecyclerItem {
    /**
     * Returns 0, the same type value that TokenItemNFT reports.
     */
    override fun getItemType(): Int {
        return 0
    }
}
