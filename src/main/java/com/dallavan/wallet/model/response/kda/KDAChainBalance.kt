/*
 * Holds one chain's balance entry, read by Gson through its @SerializedName keys, and can be shown
 * as a MultiHolderAdapter row; selected has no annotation, so it matches a "selected" key.
 */
package com.dallavan.wallet.model.response.kda

import com.google.gson.annotations.SerializedName
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

data class KDAChainBalance(
    @SerializedName("account")
    val account: String = "",
    @SerializedName("balance")
    val balance: String = "0",
    @SerializedName("chain_id")
    val chainId: Int,
    @SerializedName("exist")
    val exist: Boolean,
    @SerializedName("keys")
    val keys: List<Any>,
    @SerializedName("pred")
    val pred: String,
    var selected: Boolean
) : Serializable, MultiHolderAdapter.IRecyclerItem {
    /**
     * Always returns 0, so every chain balance is handled as the same row kind.
     */
    override fun getItemType(): Int {
        return 0
    }
}
