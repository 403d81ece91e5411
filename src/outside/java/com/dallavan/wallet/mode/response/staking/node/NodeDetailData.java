/*
 * Bundles a NodeDetail with a TransactionWithNode page so the two travel as one value; the
 * constructor takes both, and either can be replaced later through its setter.
 */
package com.dallavan.wallet.mode.response.staking.node;

import com.dallavan.wallet.mode.response.staking.transactions.TransactionWithNode;

public final class NodeDetailData {
    private NodeDetail nodeDetail;
    private TransactionWithNode transactionWithNode;

    /**
     * Neither argument is checked, so either may be null, and the matching getter will then return
     * null.
     */
    public NodeDetailData(NodeDetail nodeDetail, TransactionWithNode transactionWithNode) {
        this.nodeDetail = nodeDetail;
        this.transactionWithNode = transactionWithNode;
    }

    public final NodeDetail getNodeDetail() {
        return this.nodeDetail;
    }

    public final TransactionWithNode getTransactionWithNode() {
        return this.transactionWithNode;
    }

    public final void setNodeDetail(NodeDetail nodeDetail) {
        this.nodeDetail = nodeDetail;
    }

    public final void setTransactionWithNode(TransactionWithNode transactionWithNode) {
        this.transactionWithNode = transactionWithNode;
    }
}
