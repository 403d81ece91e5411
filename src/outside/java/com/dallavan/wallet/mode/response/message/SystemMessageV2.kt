/*
 * Message list item for MultiHolderAdapter; every field has a default, so it can be built without
 * arguments.
 */
package com.dallavan.wallet.mode.response.message

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

/**
 * Only r, newDate and showDivider are var, so only they can change after construction.
 */
data class SystemMessageV2(val _id: String = "",
                           val device_id: String = "",
                           val lang: String = "",
                           val title: String = "",
                           val msg: String = "",
                           val url: String = "",
                           val type: Int = 1,
                           val time: Long = 0L,
                           val page: String = "",
                           var r: Boolean = false,
                           var newDate: Boolean = false,
                           var showDivider: Boolean = true) : MultiHolderAdapter.IRecyclerItem {
    /**
     * Returns 0 for every instance, so all report one item type.
     */
    override fun getItemType() = 0
}
