/*
 * Acts as the combiner for Observable.zip, merging the node detail response and the transaction
 * page response into one NodeDetailData. It passes the data on only when both codes are 0, and
 * otherwise throws so the zipped stream ends in an error.
 */
package com.dallavan.wallet.main.find.staking.node

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.staking.node.NodeDetail
import com.dallavan.wallet.mode.response.staking.node.NodeDetailData
import com.dallavan.wallet.mode.response.staking.transactions.TransactionWithNode
import io.reactivex.functions.BiFunction

class NodeDetailZipper internal constructor() : BiFunction<HttpResult<NodeDetail>, HttpResult<TransactionWithNode>, NodeDetailData> {
    override fun apply(nodeDetailHttpResult: HttpResult<NodeDetail>, transactionWithNodeHttpResult: HttpResult<TransactionWithNode>): NodeDetailData {
        if (nodeDetailHttpResult.code == 0 && transactionWithNodeHttpResult.code == 0) {
            return NodeDetailData(nodeDetailHttpResult.data, transactionWithNodeHttpResult.data)
        }
        // When both requests failed, the node detail message is the one thrown.
        if (nodeDetailHttpResult.code != 0) {
            throw IllegalArgumentException(nodeDetailHttpResult.message)
        } else {
            throw IllegalArgumentException(transactionWithNodeHttpResult.message)
        }
    }

}
