/*
 * Bundles a node's detail with its page of transactions; either one may be null.
 */
package com.dallavan.wallet.model.response.staking.node

import com.dallavan.wallet.model.response.staking.transactions.TransactionWithNode

class NodeDetailData(
    var nodeDetail: NodeDetail?,
    var transactionWithNode: TransactionWithNode?
)
