/*
 * Adds per-transaction fields to BaseTransactionsItemData. The numbers start at 0 and the text
 * fields start at null until they are assigned.
 */
package com.dallavan.wallet.model.response.transaction.normal

import com.dallavan.wallet.model.response.transaction.BaseTransactionsItemData

class NormalTransactionsItemData : BaseTransactionsItemData() {
    var confirmations: Int = 0
    var size: String? = null
    var fee_rate: String? = null
    var other_address: String? = null
    var io: Int = 0
}
