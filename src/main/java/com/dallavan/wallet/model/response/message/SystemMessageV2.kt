/*
 * Holds one message as a list row for MultiHolderAdapter. Every parameter has a default. Only r,
 * newDate and showDivider are var, so they can change after the object is built.
 */
package com.dallavan.wallet.model.response.message

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

data class SystemMessageV2(
    val _id: String = "",
    val device_id: String = "",
    val lang: String = "",
    val title: String = "",
    val msg: String = "",
    val url: String = "",

    val type: Int = 1,
    val time: Long = 0,
    val page: String = "",
    var r: Boolean = false,

    var newDate: Boolean = false,
    var showDivider: Boolean = true,


    ) : MultiHolderAdapter.IRecyclerItem {

    /**
     * Every instance reports item type 0.
     */
    override fun getItemType(): Int = 0
}
