/*
 * Holds a name-lookup result read through Gson: address entries plus a source flag, with each
 * entry usable as a recycler item.
 */
package com.dallavan.wallet.model.nameservice

import com.google.gson.annotations.SerializedName
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

/**
 * Every parameter has a default, so a JSON key that is missing keeps its default.
 */
data class ResolvedName(
    @SerializedName("address_info")
    val addressInfo: List<AddressInfo> = arrayListOf(),
    @SerializedName("source_flag")
    val sourceFlag: String = ""
) {
    data class AddressInfo(
        @SerializedName("address")
        val address: String = "",
        @SerializedName("label")
        val label: String = "",
        val checked: Boolean = false
    ) : MultiHolderAdapter.IRecyclerItem {
        /**
         * Each entry returns the same item type, 0.
         */
        override fun getItemType(): Int = 0
    }
}
