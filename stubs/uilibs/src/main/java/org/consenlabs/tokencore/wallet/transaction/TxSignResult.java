// Stand-in for imToken token-core's org.consenlabs.tokencore.wallet.transaction.TxSignResult (the library
// is not served): a signed raw transaction (hex) and its id.
package org.consenlabs.tokencore.wallet.transaction;

public class TxSignResult {
    private final String signedTx;
    private final String txHash;

    public TxSignResult(String signedTx, String txHash) {
        this.signedTx = signedTx;
        this.txHash = txHash;
    }

    public String getSignedTx() {
        return signedTx;
    }

    public String getTxHash() {
        return txHash;
    }
}
