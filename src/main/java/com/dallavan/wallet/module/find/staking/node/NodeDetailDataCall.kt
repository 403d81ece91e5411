/*
 * Combines the validator-detail and transaction-page requests into one NodeDetailData stream for
 * NetworkBoundResource. getType supplies the Gson type token for the combined result.
 */
package com.dallavan.wallet.module.find.staking.node

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.staking.node.NodeDetail
import com.dallavan.wallet.model.response.staking.node.NodeDetailData
import com.dallavan.wallet.model.response.staking.transactions.TransactionWithNode
import io.reactivex.Observable
import com.walletconnect.NetworkBoundResource
import java.lang.reflect.Type

// node detail data call
class NodeDetailDataCall(
    private val nodeDetailObs: Observable<HttpResult<NodeDetail>>,
    private val transactionObs: Observable<HttpResult<TransactionWithNode>>,
) : NetworkBoundResource<NodeDetailData>() {
    /**
     * zip emits only once both observables have emitted, pairing them in order. NodeDetailZipper
     * decides between success and an error.
     */
    override fun createCall(): Observable<NodeDetailData> {
        return Observable.zip<HttpResult<NodeDetail>, HttpResult<TransactionWithNode>, NodeDetailData>(
            nodeDetailObs, transactionObs, NodeDetailZipper()
        )
    }

    override fun getType(): Type {
        return NodeDetailDataType().type
    }
}
