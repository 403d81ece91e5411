package com.dallavan.wallet.module.find.staking.node

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.staking.node.NodeDetail
import com.dallavan.wallet.model.response.staking.node.NodeDetailData
import com.dallavan.wallet.model.response.staking.transactions.TransactionWithNode
import com.walletconnect.qm4
import com.walletconnect.NetworkBoundResource
import java.lang.reflect.Type

// node detail data call
class NodeDetailDataCall(
    private val nodeDetailObs: qm4<HttpResult<NodeDetail>>,
    private val transactionObs: qm4<HttpResult<TransactionWithNode>>,
) : NetworkBoundResource<NodeDetailData>() {
    /**
     * The two requests are paired into one result, and it only comes out once both have produced a
     * value.
     */
    override fun createCall(): qm4<NodeDetailData> {
        return qm4.zip<HttpResult<NodeDetail>, HttpResult<TransactionWithNode>, NodeDetailData>(
            nodeDetailObs, transactionObs, NodeDetailZipper()
        )
    }

    override fun getType(): Type {
        return NodeDetailDataType().type
    }
}
