// Stand-in for imToken token-core's org.consenlabs.tokencore.wallet.keystore.IMTKeystore (the library is not
// served): the keystore of one wallet of the stand-in Identity, with the members the app calls. The app's
// keystore file (wallet.core.jni.StoredKey) holds the keys; what token-core keeps beside them (the address in
// use) is kept by WalletManager under the wallet's id.
package org.consenlabs.tokencore.wallet.keystore;

import org.consenlabs.tokencore.wallet.Wallet;
import org.consenlabs.tokencore.wallet.WalletManager;
import org.consenlabs.tokencore.wallet.model.Metadata;

public class IMTKeystore {
    protected final Wallet wallet;

    public IMTKeystore(Wallet wallet) {
        this.wallet = wallet;
    }

    public Metadata getMetadata() {
        return wallet.getMetadata();
    }

    public String getAddress() {
        return wallet.getAddress();
    }

    /** Makes the given address the wallet's address in use (what Wallet.getAddress answers from now on). */
    public void setAddress(String address) {
        WalletManager.setAddress(wallet.getId(), address);
    }
}
