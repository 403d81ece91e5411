/*
 * Joins a node-detail response and a transaction-page response into NodeDetailData when both codes
 * are 0. Otherwise it throws IllegalArgumentException, which ends the zipped stream with an error.
 */
package com.dallavan.wallet.module.find.staking.node

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.staking.node.NodeDetail
import com.dallavan.wallet.model.response.staking.node.NodeDetailData
import com.dallavan.wallet.model.response.staking.transactions.TransactionWithNode
import io.reactivex.functions.BiFunction

// node detail zipper
class NodeDetailZipper : BiFunction<HttpResult<NodeDetail>, HttpResult<TransactionWithNode>, NodeDetailData> {
    /**
     * The node detail is checked first, so if both codes are non-zero, only r1's message is
     * thrown.
     */
    override fun apply(r1: HttpResult<NodeDetail>, r2: HttpResult<TransactionWithNode>): NodeDetailData {
        if (r1.code == 0 && r2.code == 0) {
            // success result
            return NodeDetailData(r1.data, r2.data)
        } else if (r1.code != 0) {
            // throw r1 error
            throw IllegalArgumentException(r1.message)
        } else {
            // throw r2 error
            throw IllegalArgumentException(r2.message)
        }
    }
}
