/*
 * Paged response holding a nullable list of DAppTypeItem; counters start at zero and has_next
 * starts false.
 */
package com.dallavan.wallet.model.response.dapp

class DappTypeItemListData {
    var count: Int = 0
    var curr_page: Int = 0
    var has_next: Boolean = false
    var total: Int = 0
    var total_page: Int = 0
    var data: List<DAppTypeItem>? = null
}
