// Stand-in for imToken token-core's org.consenlabs.tokencore.wallet.model.Metadata (the library is not
// served): the wallet's network, the members the app reads. The app's keystore holds main-net accounts.
package org.consenlabs.tokencore.wallet.model;

public class Metadata {
    private final boolean mainNet;

    public Metadata(boolean mainNet) {
        this.mainNet = mainNet;
    }

    public boolean isMainNet() {
        return mainNet;
    }

    public String getNetwork() {
        return mainNet ? "MAINNET" : "TESTNET";
    }
}
