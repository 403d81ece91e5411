// Stand-in for imToken token-core's org.consenlabs.tokencore.wallet.keystore.HDMnemonicKeystore (the library
// is not served): the keystore of an HD (mnemonic) wallet. Receive addresses are account/0/i and change
// addresses account/1/i, derived from the account's extended public key, in the format of the wallet's own
// address; the indexes in use are the wallet's (WalletManager.updateIndex).
package org.consenlabs.tokencore.wallet.keystore;

import org.consenlabs.tokencore.wallet.Wallet;

import java.util.ArrayList;
import java.util.List;

import wallet.core.jni.Base58;
import wallet.core.jni.BitcoinAddress;
import wallet.core.jni.HDWallet;
import wallet.core.jni.PublicKey;

public class HDMnemonicKeystore extends IMTKeystore {
    /** token-core's common 128-bit key for the encrypted xpub (32 hex digits). */
    public static final String XPubCommonKey128 = "B888D25EC8C12BD5043777B1AC49F872";

    public HDMnemonicKeystore(Wallet wallet) {
        super(wallet);
    }

    public String getXpub() {
        return wallet.getXPub();
    }

    public String newReceiveAddress(int index) {
        return address(0, index);
    }

    public String newChangeAddress(int index) {
        return address(1, index);
    }

    /** The receive addresses 0 .. the wallet's receive index. */
    public List<String> reloadReceiveAddresses() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= wallet.getReceiveIndex(); i++) {
            list.add(newReceiveAddress(i));
        }
        return list;
    }

    /** The change addresses 0 .. the wallet's change index (none while it is below 0). */
    public List<String> reloadChangeAddresses() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= wallet.getChangeIndex(); i++) {
            list.add(newChangeAddress(i));
        }
        return list;
    }

    private String address(int change, int index) {
        PublicKey key = HDWallet.getPublicKeyFromExtended(getXpub(), wallet.coinType(),
                wallet.accountPath() + "/" + change + "/" + index);
        if (key == null) {
            return null;
        }
        // A Base58 (P2PKH) wallet address gives its version byte; any other format is the coin's default.
        byte[] own;
        try {
            own = Base58.decode(wallet.getAccountAddress());
        } catch (RuntimeException notBase58) {
            own = null;
        }
        if (own != null && own.length == 21) {
            return new BitcoinAddress(key, own[0]).description();
        }
        return wallet.coinType().deriveAddressFromPublicKey(key);
    }
}
