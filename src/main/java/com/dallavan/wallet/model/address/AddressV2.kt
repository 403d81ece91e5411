/*
 * Holds one saved address entry; every field defaults to an empty string, and the entry can be
 * serialized and shown as a list item.
 */
package com.dallavan.wallet.model.address

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

data class AddressV2(
    var _id: String = "",
    var type: String = "",
    var symbol: String = "",
    var address: String = "",
    var name: String = "",
    var memo: String = ""
):
    MultiHolderAdapter.IRecyclerItem,
    Serializable {

    /**
     * Every instance reports view type 0.
     */
    override fun getItemType(): Int {
        return 0
    }
}
