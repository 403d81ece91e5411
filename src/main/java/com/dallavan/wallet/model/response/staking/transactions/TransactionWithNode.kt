/*
 * Holds one page of transactions with paging counters; curr_page starts at 1.
 */
package com.dallavan.wallet.model.response.staking.transactions

class TransactionWithNode {
    var count: Int = 0
    var curr_page: Int = 1
    var has_next: Boolean = false
    var total: Int = 0
    var total_page: Int = 0
    var data: List<TransactionItem>? = null
}
