// Stand-in for imToken token-core's org.consenlabs.tokencore.wallet.model.MnemonicAndPath (the library is not
// served): an exported mnemonic and the account path of the wallet it was exported for.
package org.consenlabs.tokencore.wallet.model;

public class MnemonicAndPath {
    private final String mnemonic;
    private final String path;

    public MnemonicAndPath(String mnemonic, String path) {
        this.mnemonic = mnemonic;
        this.path = path;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public String getPath() {
        return path;
    }
}
