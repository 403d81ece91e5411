// Stand-in for imToken token-core's org.consenlabs.tokencore.wallet.WalletManager (the library is not
// served), with the members the app calls. The wallets are the accounts of the app's keystore
// (wallet.core.jni.StoredKey), which Identity.getCurrentIdentity reads each time; what token-core stores
// beside the keys (the receive/change indexes and the address in use) is kept here, per wallet id, for the
// life of the process.
package org.consenlabs.tokencore.wallet;

import org.consenlabs.tokencore.wallet.model.MnemonicAndPath;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WalletManager {
    private static final Map<String, int[]> INDEXES = new ConcurrentHashMap<>();
    private static final Map<String, String> ADDRESSES = new ConcurrentHashMap<>();

    /** token-core loads the keystore files here; Identity reads the app's keystore on each call, so there is nothing to load. */
    public static void scanWallets() {
    }

    /** The mnemonic of the current identity's wallet with this id and the wallet's account path. */
    public static MnemonicAndPath exportMnemonic(String id, String password) {
        Wallet wallet = find(id);
        if (wallet == null) {
            throw new IllegalArgumentException("wallet_not_found");
        }
        String mnemonic = password == null ? null
                : wallet.storedKey().decryptMnemonic(password.getBytes(StandardCharsets.UTF_8));
        if (mnemonic == null || mnemonic.isEmpty()) {
            throw new IllegalArgumentException("password_incorrect");
        }
        return new MnemonicAndPath(mnemonic, wallet.accountPath());
    }

    /** Stores the wallet's receive and change indexes (Wallet.getReceiveIndex/getChangeIndex answer them). */
    public static void updateIndex(String id, int receiveIndex, int changeIndex) {
        INDEXES.put(id, new int[]{receiveIndex, changeIndex});
    }

    static int[] indexes(String id) {
        int[] stored = INDEXES.get(id);
        return stored != null ? stored.clone() : new int[]{0, -1};
    }

    public static void setAddress(String id, String address) {
        if (address == null) {
            ADDRESSES.remove(id);
        } else {
            ADDRESSES.put(id, address);
        }
    }

    static String address(String id) {
        return ADDRESSES.get(id);
    }

    private static Wallet find(String id) {
        Identity identity = Identity.getCurrentIdentity();
        if (identity == null || id == null) {
            return null;
        }
        for (Wallet wallet : identity.getWallets()) {
            if (id.equals(wallet.getId())) {
                return wallet;
            }
        }
        return null;
    }
}
